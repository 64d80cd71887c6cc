/*
 * Registers /ai with confirm, cancel and a greedy free-text request, sends the request to the
 * current backend off-thread, and handles the reply back on the server thread. handleReply parses
 * the JSON, normalises and corrects each command, and shows it with its danger level. It then
 * either runs the list at once or parks it in PENDING for that player. confirm and cancel consume
 * the parked list, and runAll executes it as the source that typed /ai.
 */
package com.zennedex.aicommand.command;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.zennedex.aicommand.AICommandMod;
import com.zennedex.aicommand.ai.AIProviderRegistry;
import com.zennedex.aicommand.ai.AIRequestBuilder;
import com.zennedex.aicommand.ai.CommandCorrector;
import com.zennedex.aicommand.config.AIConfig;
import com.zennedex.aicommand.safety.CommandSafetyChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * /ai 服务端命令：把自然语言请求交给当前后端，生成指令后执行或等待确认。
 */
public class AICommand {

    // 等待确认的指令，按玩家名保存；只在服务器线程上读写
    private static final Map<String, List<String>> PENDING = new HashMap<>();

    private static MutableComponent t(String key) {
        return Component.translatable("ai-command.ai." + key);
    }

    private static MutableComponent t(String key, Object... args) {
        return Component.translatable("ai-command.ai." + key, args);
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("ai")

                        .then(Commands.literal("confirm")
                                .executes(ctx -> confirm(ctx.getSource())))

                        .then(Commands.literal("cancel")
                                .executes(ctx -> cancel(ctx.getSource())))

                        .then(Commands.argument("request", StringArgumentType.greedyString())
                                .executes(ctx -> request(ctx.getSource(), StringArgumentType.getString(ctx, "request"))))
        );
    }

    // ───── 发出请求 ─────
    private static int request(CommandSourceStack s, String request) {
        AIConfig c = AIConfig.getInstance();
        s.sendSystemMessage(t("thinking").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(c.getProviderDisplayName()).withStyle(ChatFormatting.GOLD)));
        if (c.isLogRequests()) AICommandMod.LOGGER.info("AI请求 [{}]: {}", s.getTextName(), request);
        // The command returns 1 at once; the reply arrives later and execute hands it to the
        // server thread, which keeps PENDING and chat output on that thread.
        AIProviderRegistry.createCurrentProvider()
                .generateCommand(request, AIRequestBuilder.buildSystemPrompt())
                .whenComplete((reply, err) -> s.getServer().execute(() -> {
                    if (err == null) { handleReply(s, reply); return; }
                    // A failure thrown inside a backend's future arrives wrapped in
                    // CompletionException, so its cause is shown instead of the wrapper.
                    Throwable e = err instanceof CompletionException && err.getCause() != null ? err.getCause() : err;
                    s.sendFailure(t("failed").append(Component.literal(e.getMessage() != null ? e.getMessage() : e.toString())));
                }));
        return 1;
    }

    // ───── 处理回复 ─────
    private static void handleReply(CommandSourceStack s, String reply) {
        AIConfig c = AIConfig.getInstance();
        if (c.isLogRequests()) AICommandMod.LOGGER.info("AI回复: {}", reply);
        JsonObject o = parseReply(reply);
        if (o == null) {
            // An unparseable reply is shown cut to its first 100 characters.
            s.sendFailure(t("bad_reply").append(Component.literal(reply.substring(0, Math.min(100, reply.length())))));
            return;
        }
        String explanation = o.has("explanation") ? o.get("explanation").getAsString() : "";
        List<String> cmds = new ArrayList<>();
        // A missing commands array is treated like an empty one and ends in the no-commands
        // message.
        if (o.has("commands"))
            for (JsonElement e : o.getAsJsonArray("commands")) {
                String cmd = e.getAsString().trim();
                // Each command gets a leading slash if the backend left it off and then goes
                // through CommandCorrector, so the same strings are shown, checked and run.
                cmds.add(CommandCorrector.fix(cmd.startsWith("/") ? cmd : "/" + cmd));
            }
        if (cmds.isEmpty()) {
            s.sendSystemMessage(t("no_commands").withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(explanation).withStyle(ChatFormatting.WHITE)));
            return;
        }

        s.sendSystemMessage(Component.literal("✦ " + explanation).withStyle(ChatFormatting.AQUA));
        for (String cmd : cmds) {
            // The danger level only colours the note here; whether to ask first is decided below
            // by needsConfirmation on the same strings.
            CommandSafetyChecker.DangerLevel level = CommandSafetyChecker.evaluate(cmd);
            MutableComponent line = Component.literal("  " + cmd).withStyle(ChatFormatting.WHITE);
            if (level != CommandSafetyChecker.DangerLevel.SAFE)
                line.append(Component.literal("  " + CommandSafetyChecker.getDangerMessage(level))
                        .withStyle(level == CommandSafetyChecker.DangerLevel.CAUTION ? ChatFormatting.YELLOW : ChatFormatting.RED));
            s.sendSystemMessage(line);
        }

        // Auto-execution needs both the config switch and no command needing confirmation, so one
        // risky command parks the whole list.
        if (c.isAutoExecuteSafe() && cmds.stream().noneMatch(CommandSafetyChecker::needsConfirmation)) {
            runAll(s, cmds);
            return;
        }
        // The list is keyed by the player's text name, so a new request replaces any list still
        // waiting for that player.
        PENDING.put(s.getTextName(), cmds);
        s.sendSystemMessage(t("confirm_needed").withStyle(ChatFormatting.GOLD));
        String method = c.getConfirmMethod();
        // confirmMethod "command" shows only the typed hint, "chat" shows only the click buttons,
        // and any other value shows both.
        if (!"command".equals(method))
            s.sendSystemMessage(Component.literal("  ")
                    .append(t("execute").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                            .withStyle(st -> st.withClickEvent(new ClickEvent.RunCommand("/ai confirm"))))
                    .append(Component.literal("  "))
                    .append(t("cancel").withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                            .withStyle(st -> st.withClickEvent(new ClickEvent.RunCommand("/ai cancel")))));
        if (!"chat".equals(method))
            s.sendSystemMessage(t("confirm_hint").withStyle(ChatFormatting.GRAY));
    }

    /** 取回复中第一个 { 到最后一个 } 之间的 JSON 对象；解析不了时返回 null。 */
    private static JsonObject parseReply(String reply) {
        // For example, prose followed by ```json {"commands":[...]} ``` parses from the first { to
        // the last }, so text around a single object is ignored.
        int start = reply.indexOf('{'), end = reply.lastIndexOf('}');
        // No brace, or a last closing brace before the first opening one, gives null.
        if (start < 0 || end < start) return null;
        try {
            return JsonParser.parseString(reply.substring(start, end + 1)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ───── 确认 / 取消 ─────
    private static int confirm(CommandSourceStack s) {
        // The list is removed before running, so a second confirm finds nothing and cannot repeat
        // it.
        List<String> cmds = PENDING.remove(s.getTextName());
        if (cmds == null) { s.sendFailure(t("nothing_pending").withStyle(ChatFormatting.RED)); return 0; }
        runAll(s, cmds);
        return 1;
    }

    private static int cancel(CommandSourceStack s) {
        if (PENDING.remove(s.getTextName()) == null) { s.sendFailure(t("nothing_pending").withStyle(ChatFormatting.RED)); return 0; }
        s.sendSystemMessage(t("cancelled").withStyle(ChatFormatting.YELLOW));
        return 1;
    }

    private static void runAll(CommandSourceStack s, List<String> cmds) {
        for (String cmd : cmds) {
            if (AIConfig.getInstance().isLogRequests()) AICommandMod.LOGGER.info("执行指令: {}", cmd);
            // Each command runs with the /ai caller's source, in list order.
            s.getServer().getCommands().performPrefixedCommand(s, cmd);
        }
        // The reported number is the list size, not a count of commands that succeeded.
        s.sendSystemMessage(t("executed", cmds.size()).withStyle(ChatFormatting.GREEN));
    }
}
