// Stand-in for Minecraft's client (not served by any registry): holds the open screen in a window of a fixed
// 400x300 (the host's size). The one made last is the instance.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public Screen screen;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Opens the screen at the window's size, or with null closes the open one. */
    public void setScreen(Screen screen) {
        // Skips the old screen's removed(), which Minecraft calls.
        this.screen = screen;
        if (screen != null) screen.init(this, 400, 300);
    }
}
