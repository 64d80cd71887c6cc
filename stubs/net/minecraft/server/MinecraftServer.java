// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: its commands and a "Server thread" that runs
// queued tasks in order.
package net.minecraft.server;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.commands.Commands;

public class MinecraftServer {
    private final Commands commands = new Commands();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread thread = new Thread(this::runTasks, "Server thread");
    private volatile boolean running = true;

    public MinecraftServer() {
        thread.setDaemon(true);
        thread.start();
    }

    private void runTasks() {
        while (running) {
            try {
                tasks.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public CompletableFuture<Void> submit(Runnable task) {
        return CompletableFuture.runAsync(task, this::execute);
    }

    public Commands getCommands() {
        return commands;
    }

    /** Stops the server thread once the tasks queued so far have run, and waits for it. */
    public void halt() {
        execute(() -> running = false);
        if (Thread.currentThread() != thread) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
