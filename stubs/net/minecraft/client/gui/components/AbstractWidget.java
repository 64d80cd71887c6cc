// Stand-in for Minecraft's AbstractWidget (not served by any registry): a box on a screen with a message; the
// screen hands it the mouse events that land on it and has it draw itself.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x, width, height;
    private int y;
    private final Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }

    public boolean isMouseOver(double mx, double my) {
        // Minecraft's check also needs the widget active and visible.
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    // A widget that does nothing with an event returns false, so the screen offers it to the next one.
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) { return false; }
    public boolean mouseReleased(MouseButtonEvent e) { return false; }
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) { return false; }
    public boolean mouseScrolled(double mx, double my, double dx, double dy) { return false; }

    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
        extractWidgetRenderState(g, mx, my, dt);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float dt);
}
