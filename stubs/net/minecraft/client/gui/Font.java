// Stand-in for Minecraft's Font (not served by any registry): the stand-in renderer measures no glyphs, so it
// only stands for the font the screens hand on.
package net.minecraft.client.gui;

public class Font {
}
