// Stand-in for Minecraft's Screen (not served by any registry): a titled screen of the window's size whose init
// adds its widgets; a mouse event goes to the widgets under the pointer until one takes it, and drawing the
// screen draws its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by Minecraft.setScreen: takes the window's size and builds the widgets afresh. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft; this.font = minecraft.font;
        this.width = width; this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        widgets.clear();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return widgets;
    }

    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        return toWidgetAt(e.x(), e.y(), w -> w.mouseClicked(e, doubleClick));
    }

    /**
     * Minecraft sends release and drag to the focused widget being dragged, not to the one under
     * the pointer.
     */
    public boolean mouseReleased(MouseButtonEvent e) {
        return toWidgetAt(e.x(), e.y(), w -> w.mouseReleased(e));
    }

    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        return toWidgetAt(e.x(), e.y(), w -> w.mouseDragged(e, dx, dy));
    }

    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        return toWidgetAt(mx, my, w -> w.mouseScrolled(mx, my, dx, dy));
    }

    // A copy is walked, as a widget's action may rebuild the screen's widgets.
    private boolean toWidgetAt(double x, double y, Predicate<AbstractWidget> handler) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.isMouseOver(x, y) && handler.test(w)) return true;
        }
        return false;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
        for (AbstractWidget w : widgets) w.extractRenderState(g, mx, my, dt);
    }

    /** Escape: back to no screen. */
    public void onClose() {
        minecraft.setScreen(null);
    }
}
