package com.zennedex.aicommand;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;

/**
 * Starts the mod the way the host does: onInitialize, then the command registration event with the
 * server's dispatcher. Chat sent to the player, an operator of level 4, lands in {@link #chat}, failures prefixed
 * "FAIL ".
 */
public class ModHarness implements AutoCloseable {

    public final MinecraftServer server = new MinecraftServer();
    public final List<String> chat = new CopyOnWriteArrayList<>();
    /**
     * Permission level 4, so operator-only commands run. Chat and failures both go to one list,
     * failures marked "FAIL ".
     */
    public final CommandSourceStack player = new CommandSourceStack("Steve", server,
            (c, failure) -> chat.add((failure ? "FAIL " : "") + c.getString())).withPermission(4);

    public static ModHarness start(Path gameDir) {
        // Set before onInitialize so the config file is read and written under the temporary
        // directory.
        System.setProperty("fabric.gameDir", gameDir.toString());
        new AICommandMod().onInitialize();
        ModHarness h = new ModHarness();
        // Raises the registration event the way the host does, so the mod's own listeners add the
        // commands.
        CommandRegistrationCallback.EVENT.invoker().register(h.dispatcher(), new CommandBuildContext(),
                Commands.CommandSelection.INTEGRATED);
        return h;
    }

    public CommandDispatcher<CommandSourceStack> dispatcher() {
        return server.getCommands().getDispatcher();
    }

    /** Runs a typed command on the server thread and waits for it and for what it queued at once. */
    public void run(String command) {
        server.submit(() -> server.getCommands().performPrefixedCommand(player, command)).join();
        server.submit(() -> { }).join();
    }

    public String awaitChat(String part) throws InterruptedException {
        // Polls every 50 ms, 200 times, giving up after about 10 seconds; meant for replies that
        // arrive from another thread.
        for (int i = 0; i < 200; i++) {
            for (String line : chat) if (line.contains(part)) return line;
            Thread.sleep(50);
        }
        throw new AssertionError("no chat line with \"" + part + "\" in " + chat);
    }

    public List<String> suggest(String typed) {
        CommandDispatcher<CommandSourceStack> d = dispatcher();
        // The leading slash is dropped because the dispatcher parses commands without it.
        return d.getCompletionSuggestions(d.parse(typed.substring(1), player)).join().getList().stream()
                .map(Suggestion::getText).collect(Collectors.toList());
    }

    @Override
    public void close() {
        server.halt();
    }
}
