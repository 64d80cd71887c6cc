// Mod Menu's part of the host (Mod Menu is served by no registry): ":config" opens the mod's config screen from
// its modmenu entrypoint's factory in a 400x300 window, the other ':' lines drive the open screen with the mouse
// and the keyboard, and after each the open screen is printed as it draws.
package host;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public class ModMenuHost {
    private static final Minecraft MINECRAFT = new Minecraft();

    public static void handle(String line, ModMenuApi modMenu, PrintStream out) {
        String[] a = line.substring(1).split(" ", 3);
        Screen s = MINECRAFT.screen;
        if (a[0].equals("config")) {
            // As Mod Menu does: the screen open now is the parent the config screen returns to.
            MINECRAFT.setScreen(modMenu.getModConfigScreenFactory().create(s));
        } else if (s == null) {
            out.println("  (no screen open: type :config)");
            return;
        } else if (a[0].equals("click") && a.length > 1) {
            AbstractWidget w = s.children().get(Integer.parseInt(a[1]));
            MouseButtonEvent e = new MouseButtonEvent(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
            s.mouseClicked(e, false);
            if (MINECRAFT.screen != null) MINECRAFT.screen.mouseReleased(e);
        } else if (a[0].equals("type") && a.length > 1) {
            ((EditBox) s.children().get(Integer.parseInt(a[1]))).setValue(a.length > 2 ? a[2] : "");
        } else if (a[0].equals("scroll") && a.length > 1) {
            s.mouseScrolled(s.width / 2.0, s.height / 2.0, 0, Double.parseDouble(a[1]));
        } else if (a[0].equals("drag") && a.length > 1) {
            // The bar is drawn at the right edge; its last fill there is the thumb, which is pressed at its centre.
            GuiGraphicsExtractor g = new GuiGraphicsExtractor();
            s.extractRenderState(g, 0, 0, 0);
            GuiGraphicsExtractor.Fill thumb = null;
            for (GuiGraphicsExtractor.Fill f : g.fills) if (f.x1() == s.width - 10) thumb = f;
            if (thumb == null) {
                out.println("  (no scroll bar)");
                return;
            }
            MouseButtonEvent press = new MouseButtonEvent(s.width - 9, (thumb.y1() + thumb.y2()) / 2.0);
            MouseButtonEvent to = new MouseButtonEvent(s.width - 9, Integer.parseInt(a[1]));
            s.mouseClicked(press, false);
            s.mouseDragged(to, 0, to.y() - press.y());
            s.mouseReleased(to);
        } else if (a[0].equals("close")) {
            s.onClose();
        } else {
            out.println("  :config, :click N, :type N text, :scroll D (negative: down), :drag Y, :close");
            return;
        }
        print(MINECRAFT.screen, out);
    }

    // The texts the screen draws itself, then each widget: its number (for :click and :type), kind, position and
    // size, and its text (a field's value in brackets), formatting codes dropped.
    static void print(Screen s, PrintStream out) {
        if (s == null) {
            out.println("  (no screen open)");
            return;
        }
        GuiGraphicsExtractor all = new GuiGraphicsExtractor();
        s.extractRenderState(all, 0, 0, 0);
        List<GuiGraphicsExtractor.Text> own = new ArrayList<>(all.texts);
        List<String> lines = new ArrayList<>();
        List<AbstractWidget> ws = s.children();
        for (int i = 0; i < ws.size(); i++) {
            AbstractWidget w = ws.get(i);
            GuiGraphicsExtractor g = new GuiGraphicsExtractor();
            w.extractRenderState(g, 0, 0, 0);
            StringBuilder text = new StringBuilder();
            for (GuiGraphicsExtractor.Text t : g.texts) {
                own.remove(t);
                text.append(' ').append(t.text());
            }
            lines.add(String.format("  %2d %s (%d,%d %dx%d)%s", i, w.getClass().getSimpleName(), w.getX(), w.getY(),
                    w.getWidth(), w.getHeight(), w instanceof EditBox e ? " [" + e.getValue() + "]" : text));
        }
        for (GuiGraphicsExtractor.Text t : own) out.printf("  %s (%d,%d)%n", t.text(), t.x(), t.y());
        for (String l : lines) out.println(l.replaceAll("\u00a7.", ""));
    }
}
