// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command; its chat goes to the
// host's or test's sink (Boolean: failure). Its permission level is 0, a player without operator rights, until
// withPermission gives another.
package net.minecraft.commands;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final String textName;
    private final MinecraftServer server;
    private final BiConsumer<Component, Boolean> chat;
    private final int permissionLevel;

    public CommandSourceStack(String textName, MinecraftServer server, BiConsumer<Component, Boolean> chat) {
        this(textName, server, chat, 0);
    }

    private CommandSourceStack(String textName, MinecraftServer server, BiConsumer<Component, Boolean> chat, int level) {
        this.textName = textName;
        this.server = server;
        this.chat = chat;
        this.permissionLevel = level;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(textName, server, chat, level);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSystemMessage(Component c) {
        chat.accept(c, false);
    }

    public void sendFailure(Component c) {
        chat.accept(c, true);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public String getTextName() {
        return textName;
    }
}
