/*
 * Registers a Mod Menu config screen that edits the shared AIConfig singleton. Every control
 * writes straight into the config and calls AIConfig.save, so changes persist as they are made,
 * not only on Done. Each screen lays out rows from a scroll offset and adds only the widgets that
 * overlap its visible band. Scrolling, cycling or toggling rebuilds the screen by clearing the
 * widgets and re-running init. DangerEditScreen edits the dangerous-command list with its own
 * scrolling, and Scrollbar, Label and RuleLabel are small widgets serving these screens.
 */
package com.zennedex.aicommand.config;

import com.zennedex.aicommand.ai.AIProviderRegistry;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the parent screen, which the constructor keeps so onClose can return to
        // it.
        return AIConfigScreen::new;
    }

    /**
     * Prefixes every key with ai-command.config. and forwards any format arguments.
     */
    private static Component tr(String key, Object... args) {
        return Component.translatable("ai-command.config." + key, args);
    }

    static class AIConfigScreen extends Screen {
        private final Screen parent;
        private final AIConfig config;
        /**
         * GAP is the vertical step between rows in pixels.
         */
        private static final int GAP = 25, BUTTON_HEIGHT = 20;
        /**
         * The selected provider and model live in fields rather than widgets, so they survive each
         * rebuild.
         */
        private String selectedProvider, selectedModel;
        /**
         * scroll is the pixel offset kept across rebuilds. contentH is the unscrolled content
         * height recorded by init and reused by mouseScrolled.
         */
        private int scroll, contentH;
        /**
         * Staging buffer: the row helpers fill it during init, and it is emptied once the visible
         * widgets have been added.
         */
        private final List<AbstractWidget> widgets = new ArrayList<>();
        private Scrollbar scrollbar;

        AIConfigScreen(Screen p) {
            super(Component.translatable("ai-command.config.title"));
            this.parent = p;
            this.config = AIConfig.getInstance();
            this.selectedProvider = config.getProvider();
            this.selectedModel = config.getModelForProvider(selectedProvider);
        }

        @Override
        protected void init() {
            super.init();
            // init also runs on resize and rebuild, so the buffer and the old scrollbar reference
            // are reset first.
            widgets.clear(); scrollbar = null;
            // l and r bound a 310-pixel column centred on the screen, and every row aligns to it.
            int l = width / 2 - 155, r = width / 2 + 155;
            // The top edge of the visible band is viewTop and the bottom is viewBottom. Content is
            // offset by scroll so rows move up as the user scrolls.
            int y = 35 - scroll, viewTop = 30, viewBottom = height - 45;

            section(y, tr("section_ai").getString()); y += GAP;
            // Each helper adds its widgets at y and returns the y for the next row.
            y = row(l, r, y, tr("provider").getString(), AIProviderRegistry.getDisplayName(selectedProvider), this::cycleProvider);
            y = row(l, r, y, tr("model").getString(), selectedModel, this::cycleModel);
            y += 8;
            section(y, tr("section_connect").getString()); y += GAP;
            // The typed key goes into both the shared apiKey and this provider's entry, so
            // getApiKeyForProvider returns it whichever path it takes.
            y = edit(l, r, y, tr("api_key").getString(), config.getApiKeyForProvider(selectedProvider), 512, v -> {
                config.setApiKey(v); config.setApiKeyForProvider(selectedProvider, v); save();
            });
            y = edit(l, r, y, tr("api_url").getString(), config.getApiUrlForProvider(selectedProvider), 512, v -> {
                config.setApiUrl(v); config.setApiUrlForProvider(selectedProvider, v); save();
            });
            y += 8;
            section(y, tr("section_behavior").getString()); y += GAP;
            // Each keystroke passes the parsed prefix to the clamping setter. Typing 4096 stores
            // 256, 256, 409, then 4096, while the box keeps showing the raw text.
            y = editNum(l, r, y, tr("max_tokens").getString(), config.getMaxTokens(), config::setMaxTokens);
            y = editNum(l, r, y, tr("timeout").getString(), config.getTimeoutSeconds(), config::setTimeoutSeconds);
            y = toggle(l, r, y, tr("auto_exec").getString(), config.isAutoExecuteSafe(), v -> {
                config.setAutoExecuteSafe(v); save(); rebuild();
            });
            y = row(l, r, y, tr("confirm_method").getString(), config.getConfirmMethod(), () -> {
                String[] m = {"chat", "command", "both"};
                // Advances through chat, command, both with wraparound. both (index 2) gives 3 % 3
                // = 0, chat. An unknown stored value has index -1 and also lands on chat.
                config.setConfirmMethod(m[(Arrays.asList(m).indexOf(config.getConfirmMethod()) + 1) % m.length]);
                save(); rebuild();
            });
            y = toggle(l, r, y, tr("log_requests").getString(), config.isLogRequests(), v -> {
                config.setLogRequests(v); save(); rebuild();
            });
            y += 8;
            section(y, tr("section_safety").getString()); y += GAP;
            y = dangerBtn(l, r, y);

            // Adding scroll back gives the unscrolled height plus 20 pixels of padding. If y ends
            // at 300 with scroll 50, contentH is 370.
            contentH = y + scroll + 20;
            // The viewport height is the screen height minus 70 pixels of header and footer. If
            // the content fits, maxScroll is 0 and no scrollbar is shown.
            int maxScroll = Math.max(0, contentH - (height - 70));
            // Pulls scroll back in range when the content shrank or the window grew since the last
            // layout.
            scroll = Math.min(scroll, maxScroll);

            addRenderableWidget(Button.builder(tr("done"), b -> onClose())
                .pos(width / 2 - 50, height - 28).size(100, BUTTON_HEIGHT).build());

            // Only widgets inside the visible band are added
            for (AbstractWidget w : widgets) {
                // Any partial overlap with viewTop..viewBottom counts, so rows clipped at the
                // edges are still added. Rows fully outside are never added and cannot be clicked.
                if (w.getY() + w.getHeight() > viewTop && w.getY() < viewBottom) addRenderableWidget(w);
            }
            widgets.clear();

            if (maxScroll > 0) {
                // The callback's rebuild replaces the scrollbar field with a new instance. Setting
                // dragging afterwards marks that new instance, so the drag continues across
                // rebuilds.
                scrollbar = new Scrollbar(width - 10, viewTop, viewBottom - viewTop, () -> scroll, maxScroll, v -> { scroll = v; rebuild(); scrollbar.dragging = true; });
                addRenderableWidget(scrollbar);
            }
        }

        public boolean mouseScrolled(double mx, double my, double dx, double dy) {
            // Uses contentH from the last init, so it must run after at least one layout.
            int maxScroll = Math.max(0, contentH - (height - 70));
            // Each wheel notch moves 20 pixels. Scroll is clamped to 0..maxScroll.
            scroll = Math.max(0, Math.min(maxScroll, scroll - (int)(dy * 20)));
            rebuild(); return true;
        }

        @Override public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
            // The drag goes straight to the current scrollbar, because the instance created by a
            // rebuild may not be the one that saw the click.
            if (scrollbar != null && scrollbar.dragging) { scrollbar.mouseDragged(e, dx, dy); return true; }
            return super.mouseDragged(e, dx, dy);
        }
        /**
         * Ends any drag on release, before normal release handling.
         */
        @Override public boolean mouseReleased(MouseButtonEvent e) { if (scrollbar != null) scrollbar.dragging = false; return super.mouseReleased(e); }

        @Override public void extractRenderState(GuiGraphicsExtractor dc, int mx, int my, float dt) {
            super.extractRenderState(dc, mx, my, dt);
            // Draws the title, then a faint one-pixel separator at y=25 under the header.
            dc.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
            dc.fill(RenderPipelines.GUI, 0, 25, width, 26, 0x22FFFFFF);
        }

        void section(int y, String t) {
            widgets.add(new Label(font, width / 2 - 155, y, Component.literal(t).withStyle(ChatFormatting.GRAY)));
        }
        /**
         * The label sits 5 pixels lower to centre it on the 20-pixel button. A click runs the
         * action and then rebuilds, so the button shows the new value.
         */
        int row(int l, int r, int y, String k, String v, Runnable a) {
            widgets.add(new Label(font, l, y + 5, Component.literal(k).withStyle(ChatFormatting.GRAY)));
            Button b = Button.builder(Component.literal(v), btn -> { a.run(); rebuild(); })
                .pos(r - 120, y).size(120, BUTTON_HEIGHT).build();
            b.setY(y); widgets.add(b); return y + GAP;
        }
        /**
         * v is captured when the row is built, and the click passes !v. Callers rebuild, so the
         * next click sees the updated value.
         */
        int toggle(int l, int r, int y, String k, boolean v, Consumer<Boolean> s) {
            widgets.add(new Label(font, l, y + 5, Component.literal(k).withStyle(ChatFormatting.GRAY)));
            Button b = Button.builder(tr(v ? "on" : "off"), btn -> s.accept(!v))
                .pos(r - 120, y).size(120, BUTTON_HEIGHT).build();
            b.setY(y); widgets.add(b); return y + GAP;
        }
        /**
         * The label sits on top and a full-width box sits 18 pixels below, so the row takes GAP +
         * 16 = 41 pixels. A null value shows as empty.
         */
        int edit(int l, int r, int y, String k, String v, int max, Consumer<String> s) {
            widgets.add(new Label(font, l, y + 5, Component.literal(k).withStyle(ChatFormatting.GRAY)));
            EditBox e = new EditBox(font, l, y + 18, r - l, 20, Component.literal(k));
            e.setMaxLength(max); e.setValue(v != null ? v : ""); e.setResponder(t -> { s.accept(t); save(); });
            e.setY(y + 18); widgets.add(e); return y + GAP + 16;
        }
        int editNum(int l, int r, int y, String k, int v, IntConsumer s) {
            widgets.add(new Label(font, l, y + 5, Component.literal(k).withStyle(ChatFormatting.GRAY)));
            EditBox e = new EditBox(font, l, y + 18, r - l, 20, Component.literal(k));
            e.setMaxLength(6); e.setValue(String.valueOf(v));
            // Empty text maps to 1, which the setters clamp up (256 tokens, 5 seconds). Text that
            // isn't a number is ignored and nothing is saved. The 6-character limit keeps parsed
            // values within int range.
            e.setResponder(t -> { try { s.accept(t.isEmpty() ? 1 : Integer.parseInt(t)); save(); } catch (NumberFormatException ignored) {} });
            e.setY(y + 18); widgets.add(e); return y + GAP + 16;
        }
        int dangerBtn(int l, int r, int y) {
            // The label shows the current rule count, and the click opens the list editor with
            // this screen as its parent.
            Button b = Button.builder(Component.translatable("ai-command.config.danger_edit", config.getDangerousCommands().size()),
                btn -> minecraft.setScreen(new DangerEditScreen(this)))
                .pos(l, y).size(r - l, BUTTON_HEIGHT).build();
            b.setY(y); widgets.add(b); return y + GAP;
        }

        void cycleProvider() {
            var k = new ArrayList<>(AIProviderRegistry.getAllProviders().keySet());
            // Moves to the next registry id in key-set order, wrapping at the end. An unknown
            // current id has index -1 and gives the first id.
            selectedProvider = k.get((k.indexOf(selectedProvider) + 1) % k.size());
            config.setProvider(selectedProvider);
            // Switching provider resets its stored model and URL to the registry defaults,
            // overwriting any per-provider custom values.
            config.setModelForProvider(selectedProvider, AIProviderRegistry.getDefaultModel(selectedProvider));
            config.setApiUrlForProvider(selectedProvider, AIProviderRegistry.getProvider(selectedProvider).defaultApiUrl());
            selectedModel = config.getModelForProvider(selectedProvider); save();
        }
        void cycleModel() {
            var m = AIProviderRegistry.getProvider(selectedProvider).availableModels();
            // Cycles the provider's model list with wraparound. A model not in the list gives
            // index -1 and moves to the first entry.
            selectedModel = m.get((m.indexOf(selectedModel) + 1) % m.size());
            config.setModelForProvider(selectedProvider, selectedModel); save();
        }
        void save() { AIConfig.save(); }
        /**
         * Re-running init rebuilds every widget from the current fields, keeping scroll.
         */
        void rebuild() { clearWidgets(); init(); }
        public void onClose() {
            // Writes once more before returning to the parent screen, which is skipped when the
            // client is absent.
            save();
            if (minecraft != null) {
                minecraft.setScreen(parent);
            }
        }
        /**
         * Keeps the game running while this screen is open.
         */
        public boolean isPauseScreen() { return false; }
    }

    static class DangerEditScreen extends Screen {
        private final Screen parent; private final AIConfig config;
        /**
         * maxScroll is stored because the mouse handlers use it between rebuilds. dragging tracks
         * this screen's own drawn scrollbar.
         */
        private int scroll, maxScroll, contentH; private EditBox addField;
        private boolean dragging;
        /**
         * LIST_TOP is the unscrolled y of the first rule row. CLIP_Y is the upper cutoff below
         * which scrolled rows may still be shown.
         */
        private static final int LIST_TOP = 90, CLIP_Y = 68;

        DangerEditScreen(Screen p) {
            super(Component.translatable("ai-command.danger.title"));
            this.parent = p; this.config = AIConfig.getInstance();
        }

        @Override protected void init() {
            super.init();
            addField = new EditBox(font, width / 2 - 150, 38, 230, 20, Component.translatable("ai-command.danger.add_rule"));
            addField.setMaxLength(200); addField.setHint(Component.translatable("ai-command.danger.input_hint"));
            addRenderableWidget(addField);
            addRenderableWidget(Button.builder(Component.translatable("ai-command.danger.add_btn"), b -> {
                String v = addField.getValue().trim();
                // Input is trimmed, and empty text or an exact duplicate is rejected. On success
                // the field is cleared and the list redrawn.
                if (!v.isEmpty() && !config.getDangerousCommands().contains(v)) {
                    config.getDangerousCommands().add(v); AIConfig.save(); addField.setValue(""); rebuildWidgets();
                }
            }).pos(width / 2 + 90, 38).size(60, 20).build());

            int listBottom = height - 50;
            int y = LIST_TOP - scroll;
            // Iterates a snapshot. Each remove button captures its own cmd string and removes the
            // first equal entry when clicked.
            for (String cmd : new ArrayList<>(config.getDangerousCommands())) {
                // Rows overlapping CLIP_Y..listBottom are shown, so scrolled rows may sit above
                // LIST_TOP. With scroll 20 the first row is at y=70.
                if (y + 20 > CLIP_Y && y < listBottom) {
                    addRenderableWidget(Button.builder(Component.literal("§c✕"), b -> {
                        config.getDangerousCommands().remove(cmd); AIConfig.save(); rebuildWidgets();
                    }).pos(width / 2 - 150, y).size(20, 20).build());
                    addRenderableWidget(new RuleLabel(font, width / 2 - 125, y + 5, Component.literal(cmd).withStyle(ChatFormatting.WHITE)));
                }
                // Rows are 24 pixels apart: a 20-pixel button plus 4 pixels of spacing.
                y += 24;
            }
            // Subtracting LIST_TOP and adding scroll back leaves the total row height, so 10 rules
            // give 240.
            contentH = y + scroll - LIST_TOP;
            // The visible list height is listBottom minus LIST_TOP. For example, with height 300 it
            // is 160, so 240 of content gives maxScroll 80.
            maxScroll = Math.max(0, contentH - (listBottom - LIST_TOP));
            // Keeps scroll in range after a removal shortens the list.
            scroll = Math.min(scroll, maxScroll);

            addRenderableWidget(Button.builder(Component.translatable("ai-command.danger.back"), b -> onClose())
                .pos(width / 2 - 50, height - 28).size(100, 20).build());
        }

        public boolean mouseScrolled(double mx, double my, double dx, double dy) {
            // Each wheel notch moves 20 pixels, clamped to 0..maxScroll, and the rows are then
            // rebuilt at the new offset.
            scroll = Math.max(0, Math.min(maxScroll, scroll - (int)(dy * 20)));
            rebuildWidgets(); return true;
        }

        @Override public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
            int listBottom = height - 50;
            // A press on the 4-pixel strip at the right edge, within the track, starts a drag. The
            // scroll position moves only on the following drag events.
            if (maxScroll > 0 && e.x() >= width - 10 && e.x() <= width - 6 && e.y() >= LIST_TOP && e.y() <= listBottom) {
                dragging = true; return true;
            }
            return super.mouseClicked(e, dbl);
        }
        @Override public boolean mouseReleased(MouseButtonEvent e) { dragging = false; return super.mouseReleased(e); }
        @Override public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
            if (!dragging) return super.mouseDragged(e, dx, dy);
            int listBottom = height - 50, trackH = listBottom - LIST_TOP;
            // The thumb height is proportional to the visible fraction, with a 10-pixel minimum.
            // For example, with trackH=160 and maxScroll=80 the thumb is 106 pixels.
            int thumbH = Math.max(10, trackH * trackH / Math.max(1, trackH + maxScroll));
            // Maps the pointer, centred on the thumb, to a 0..1 fraction of the free track. With
            // trackH 160 and thumbH 106, a pointer at y=143 gives 0 and scroll 0.
            float t = (float)(e.y() - LIST_TOP - thumbH / 2.0f) / (trackH - thumbH);
            scroll = Math.max(0, Math.min(maxScroll, (int)(t * maxScroll)));
            rebuildWidgets(); return true;
        }

        @Override public void extractRenderState(GuiGraphicsExtractor dc, int mx, int my, float dt) {
            super.extractRenderState(dc, mx, my, dt);
            dc.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
            dc.text(font, Component.translatable("ai-command.danger.add_rule"), width / 2 - 150, 28, 0xFFAAAAAA);
            dc.text(font, Component.translatable("ai-command.danger.existing", config.getDangerousCommands().size()), width / 2 - 150, CLIP_Y, 0xFFAAAAAA);
            dc.fill(RenderPipelines.GUI, 0, CLIP_Y - 5, width, CLIP_Y - 4, 0x22FFFFFF);
            dc.fill(RenderPipelines.GUI, 0, 24, width, 25, 0x22FFFFFF);
            if (maxScroll > 0) {
                int listBottom = height - 50, trackH = listBottom - LIST_TOP;
                int thumbH = Math.max(10, trackH * trackH / Math.max(1, trackH + maxScroll));
                // Long arithmetic keeps the product from overflowing. With trackH 160, thumbH 106,
                // scroll 40 and maxScroll 80, thumbY = 90 + 54 * 40 / 80 = 117.
                int thumbY = LIST_TOP + (int)((long)(trackH - thumbH) * scroll / Math.max(1, maxScroll));
                int barX = width - 10;
                dc.fill(RenderPipelines.GUI, barX, LIST_TOP, barX + 3, listBottom, 0x18FFFFFF);
                // The thumb draws opaque while being dragged and translucent otherwise.
                dc.fill(RenderPipelines.GUI, barX, thumbY, barX + 3, thumbY + thumbH, dragging ? 0xFFFFFFFF : 0x66FFFFFF);
            }
        }
        public void onClose() {
            // Every edit has already been saved, so closing only returns to the parent screen.
            if (minecraft != null) {
                minecraft.setScreen(parent);
            }
        }
        public boolean isPauseScreen() { return false; }
    }

    /**
     * Draws a track and thumb but stores no scroll value. It reads the position through getScroll
     * and reports new positions through setScroll. maxScroll is fixed at construction, so the
     * owning screen creates a new one on each layout.
     */
    static class Scrollbar extends AbstractWidget {
        final int trackH, maxScroll;
        final IntSupplier getScroll;
        final IntConsumer setScroll;
        boolean dragging;
        Scrollbar(int x, int y, int h, IntSupplier g, int max, IntConsumer s) {
            super(x, y, 4, h, Component.empty());
            this.trackH = h; this.maxScroll = max; this.getScroll = g; this.setScroll = s;
        }
        protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
            if (maxScroll <= 0) return;
            // Thumb height is proportional to the visible fraction, with a 10-pixel minimum. With
            // trackH 200 and maxScroll 100 it is 40000 / 300 = 133.
            int s = getScroll.getAsInt(), thumbH = Math.max(10, (int)((long)trackH * trackH / (trackH + maxScroll)));
            int thumbY = getY() + (int)((long)(trackH - thumbH) * s / Math.max(1, maxScroll));
            g.fill(RenderPipelines.GUI, getX(), getY(), getX() + 3, getY() + trackH, 0x18FFFFFF);
            g.fill(RenderPipelines.GUI, getX(), thumbY, getX() + 3, thumbY + thumbH, dragging ? 0xFFFFFFFF : 0x66FFFFFF);
        }
        /**
         * Only presses inside its 4-pixel-wide bounds start a drag. Other presses return false and
         * pass to other widgets.
         */
        public boolean mouseClicked(MouseButtonEvent e, boolean dbl) { if (isMouseOver(e.x(), e.y())) { dragging = true; return true; } return false; }
        /**
         * Returns false so the screen's own release handling still runs.
         */
        public boolean mouseReleased(MouseButtonEvent e) { dragging = false; return false; }
        public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
            if (!dragging) return false;
            int thumbH = Math.max(10, (int)((long)trackH * trackH / (trackH + maxScroll)));
            // Maps the pointer, centred on the thumb, to 0..maxScroll. If thumbH equals trackH the
            // division by zero gives a float infinity or NaN, and the clamp or the int cast
            // absorbs it.
            setScroll.accept(Math.max(0, Math.min(maxScroll, (int)((float)(e.y() - getY() - thumbH / 2.0f) / (trackH - thumbH) * maxScroll))));
            return true;
        }
        protected void updateWidgetNarration(NarrationElementOutput out) {}
    }

    static class Label extends AbstractWidget {
        private final Font font;
        Label(Font f, int x, int y, Component m) { super(x, y, 200, 15, m); this.font = f; }
        /**
         * Draws the message at the widget position within fixed 200x15 bounds, with no interaction
         * of its own.
         */
        protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float d) {
            g.text(font, getMessage(), getX(), getY(), 0xFFAAAAAA);
        }
        protected void updateWidgetNarration(NarrationElementOutput out) {}
    }
    static class RuleLabel extends AbstractWidget {
        private final Font font;
        /**
         * Same as Label with 300x12 bounds, sized for one rule line in the list editor.
         */
        RuleLabel(Font f, int x, int y, Component m) { super(x, y, 300, 12, m); this.font = f; }
        protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float d) {
            g.text(font, getMessage(), getX(), getY(), 0xFFAAAAAA);
        }
        protected void updateWidgetNarration(NarrationElementOutput out) {}
    }
}
