// Stand-in for Minecraft's net.minecraft.network.chat.ClickEvent: what clicking a chat part does.
package net.minecraft.network.chat;

public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {}
}
