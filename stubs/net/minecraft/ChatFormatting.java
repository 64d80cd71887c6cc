// Stand-in for Minecraft's net.minecraft.ChatFormatting (the game is not served by any registry):
// only the colours and formats the mod uses.
package net.minecraft;

public enum ChatFormatting {
    RED, GREEN, GOLD, YELLOW, GRAY, DARK_GRAY, WHITE, AQUA, DARK_PURPLE, BOLD, UNDERLINE
}
