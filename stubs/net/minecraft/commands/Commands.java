// Stand-in for Minecraft's net.minecraft.commands.Commands: the server's command dispatcher. The game's own
// commands are not rebuilt: one that no registered node knows is printed as run by the game and logged.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<String> gameCommandLog = new CopyOnWriteArrayList<>();

    /** The permission level of game masters, the operators who may use cheat commands. */
    public static final int LEVEL_GAMEMASTERS = 2;

    public enum CommandSelection { INTEGRATED }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return s -> s.hasPermission(level);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public void performPrefixedCommand(CommandSourceStack s, String command) {
        String c = command.startsWith("/") ? command.substring(1) : command;
        if (dispatcher.getRoot().getChild(c.split(" ", 2)[0]) != null) {
            // Only syntax errors are caught; Minecraft also turns other exceptions into a failure
            // message.
            try {
                dispatcher.execute(c, s);
            } catch (CommandSyntaxException e) {
                s.sendFailure(Component.literal(e.getMessage()));
            }
            return;
        }
        System.out.println("[server] /" + c);
        gameCommandLog.add("/" + c);
    }

    public List<String> getGameCommandLog() {
        return gameCommandLog;
    }
}
