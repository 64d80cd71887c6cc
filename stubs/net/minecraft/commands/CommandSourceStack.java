// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command; its chat goes to the
// host's or test's sink (Boolean: failure).
package net.minecraft.commands;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final String textName;
    private final MinecraftServer server;
    private final BiConsumer<Component, Boolean> chat;

    public CommandSourceStack(String textName, MinecraftServer server, BiConsumer<Component, Boolean> chat) {
        this.textName = textName;
        this.server = server;
        this.chat = chat;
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
