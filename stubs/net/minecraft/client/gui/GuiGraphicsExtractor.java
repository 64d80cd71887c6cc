// Stand-in for Minecraft's GuiGraphicsExtractor (not served by any registry): draws nothing, but records each
// text and each filled rectangle with where it goes, for the host and the tests to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y) {}
    public record Fill(int x1, int y1, int x2, int y2) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();

    /**
     * Font and colour are dropped, though Minecraft draws with both.
     */
    public void text(Font font, Component text, int x, int y, int color) {
        texts.add(new Text(text.getString(), x, y));
    }

    /** x is the centre of the text. */
    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add(new Text(text.getString(), x, y));
    }

    public void fill(RenderPipelines pipeline, int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2));
    }
}
