// Stand-in for Minecraft's EditBox (not served by any registry): a text field whose value keeps to maxLength
// and goes to the responder on every change. ChatLengthMixin targets maxLength, setMaxLength and the
// constructor by these names.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private int maxLength = 32;
    private String value = "";
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * Unlike Minecraft's, this does not cut a longer current value down.
     */
    public void setMaxLength(int length) { this.maxLength = length; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setHint(Component hint) { this.hint = hint; }
    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
        // The hint shows while the field is empty.
        g.text(font, value.isEmpty() && hint != null ? hint : Component.literal(value), getX() + 4, getY() + 6, 0xFFE0E0E0);
    }
}
