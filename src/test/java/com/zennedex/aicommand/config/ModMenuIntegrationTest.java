/*
 * Drives the Mod Menu config screen and its danger-rule editor by sending mouse, scroll and text
 * input to the current Screen, then checks AIConfig and the saved JSON. Each test points
 * fabric.gameDir at a fresh temp directory, loads the config and opens the screen from
 * ModMenuIntegration's factory. Widgets are found by their shown text. click presses and releases
 * at a widget's centre, wheel scrolls the list and drag moves it by pointer.
 */
package com.zennedex.aicommand.config;

import static org.junit.jupiter.api.Assertions.*;

import com.zennedex.aicommand.ai.AIProviderRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the Mod Menu screens through the stand-in Screen's input handlers, as the host does. */
class ModMenuIntegrationTest {

    @TempDir Path dir;
    final Minecraft mc = new Minecraft();
    AIConfig c;

    @BeforeEach
    void open() {
        // Set before load, so the config and its saved file live in this test's directory.
        System.setProperty("fabric.gameDir", dir.toString());
        AIConfig.load();
        c = AIConfig.getInstance();
        // The parent screen is null, so closing the screen leaves mc.screen null.
        mc.setScreen(new ModMenuIntegration().getModConfigScreenFactory().create(null));
    }

    List<AbstractWidget> ws() { return mc.screen.children(); }
    /**
     * The text of each widget in order, used both for content checks and as the failure message.
     */
    String shown() { return ws().stream().map(w -> w.getMessage().getString()).toList().toString(); }
    String saved() throws Exception { return Files.readString(dir.resolve("config/ai-command.json")); }

    void click(String text) {
        AbstractWidget b = ws().stream().filter(w -> w.getMessage().getString().equals(text)).findFirst().orElseThrow();
        // Aims at the widget's centre, so the press lands inside its bounds.
        MouseButtonEvent e = new MouseButtonEvent(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0);
        Screen s = mc.screen;
        s.mouseClicked(e, false);
        s.mouseReleased(e);
    }
    void type(String field, String v) {
        ((EditBox) ws().stream().filter(w -> w instanceof EditBox && w.getMessage().getString().equals(field))
                .findFirst().orElseThrow()).setValue(v);
    }
    /**
     * Scrolls at a point inside the list, where a negative amount moves the view down.
     */
    void wheel(double d) { mc.screen.mouseScrolled(200, 150, 0, d); }
    void drag(int y) {
        Screen s = mc.screen;
        // Presses at x 391, y 100 and drags vertically to y, giving a delta of y minus 100.
        // drag(0) brings the top section back and drag(250) reaches the end of the rule list.
        s.mouseClicked(new MouseButtonEvent(391, 100), false);
        s.mouseDragged(new MouseButtonEvent(391, y), 0, y - 100);
        s.mouseReleased(new MouseButtonEvent(391, y));
    }

    @Test
    void configScreen() throws Exception {
        assertTrue(shown().contains("AI Back-end, Provider, 本地规则引擎"), shown());
        assertTrue(shown().contains("Connection") && shown().contains("Behaviour"));
        type("API Key", "sk-1");
        wheel(-20);
        // Scrolling down reveals the safety section, whose button shows the rule count, 36 by
        // default.
        assertTrue(shown().contains("Safety, Edit danger rules (36)"), shown());
        drag(0);
        assertTrue(shown().contains("AI Back-end"));
        click("Done");
        assertNull(mc.screen);
        // Typing the key sets both the global key and the key of the current provider,
        // rule_engine.
        assertTrue(saved().contains("\"apiKey\": \"sk-1\"") && saved().contains("\"rule_engine\": \"sk-1\""));
    }

    @Test
    void dangerEditor() throws Exception {
        Screen config = mc.screen;
        wheel(-20);
        click("Edit danger rules (36)");
        assertTrue(shown().contains("✕, /kill @e"), shown());
        // The trailing space is trimmed, and the new rule is appended last.
        type("Add a rule", "/foo ");
        click("Add");
        wheel(-50);
        assertTrue(shown().endsWith("/summon fireball, §c✕, /foo, Back]"), shown());
        assertTrue(saved().contains("\"/foo\""));
        click("Back");
        assertSame(config, mc.screen);
    }

    @Test
    void buttonsCycleAndToggle() throws Exception {
        c.setApiUrlForProvider("claude", "http://own");
        List<String> ids = new ArrayList<>(AIProviderRegistry.getAllProviders().keySet());
        for (int i = 1; i <= ids.size(); i++) {
            // Each click moves to the next id in registry order and wraps after the last, so click
            // i leaves ids[i % size].
            click(AIProviderRegistry.getDisplayName(c.getProvider()));
            assertEquals(ids.get(i % ids.size()), c.getProvider());
        }
        click("本地规则引擎");
        // The loop ends back at the first id, so this click lands on claude and resets claude's
        // own URL to its default.
        assertEquals("https://api.anthropic.com/v1/messages", c.getApiUrlForProvider("claude"));
        click("claude-sonnet-4-6");
        click("claude-haiku-4-5");
        // Two clicks from the default model cycle claude's list to claude-fable-5.
        assertEquals("claude-fable-5", c.getModelForProvider("claude"));

        wheel(-20);
        click("both");
        click("chat");
        // Two clicks move the confirm method from both to chat to command.
        assertEquals("command", c.getConfirmMethod());
        // click takes the first widget with matching text. The first ON turns auto-execute off,
        // the second ON is then the log toggle, and OFF finds auto-execute again and turns it back
        // on.
        click("ON");
        click("ON");
        click("OFF");
        assertTrue(c.isAutoExecuteSafe());
        assertFalse(c.isLogRequests());
        assertTrue(saved().contains("\"logRequests\": false"));
    }

    @Test
    void numbersAreClamped() throws Exception {
        wheel(-20);
        type("Max tokens", "100");
        assertEquals(256, c.getMaxTokens());
        // Text that is not a whole number leaves max tokens unchanged, while an empty timeout ends
        // at the minimum of 5.
        type("Max tokens", "12x");
        type("Timeout (s)", "");
        assertEquals(256, c.getMaxTokens());
        assertEquals(5, c.getTimeoutSeconds());
        assertTrue(saved().contains("\"timeoutSeconds\": 5"));
    }

    @Test
    void rulesAddAndRemove() throws Exception {
        wheel(-20);
        click("Edit danger rules (36)");
        // A blank rule and a duplicate of /stop are both ignored, so the count stays 36.
        type("Add a rule", " ");
        click("Add");
        type("Add a rule", "/stop");
        click("Add");
        assertEquals(36, c.getDangerousCommands().size());
        // The first remove button deletes the first rule, /kill @e.
        click("§c✕");
        assertEquals(35, c.getDangerousCommands().size());
        assertFalse(saved().contains("\"/kill @e\""));
        // Dragging down brings the later rules into view.
        drag(250);
        assertTrue(shown().contains("/summon fireball"), shown());
    }
}
