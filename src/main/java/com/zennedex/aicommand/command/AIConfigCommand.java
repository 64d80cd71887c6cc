/*
 * Implements the operator-only /ai-config server command, which reads and changes the shared
 * AIConfig singleton and reports back in chat. The register method builds one Brigadier tree, and
 * each subcommand leaf calls one static handler with parsed arguments. Every handler that changes
 * a value writes it into AIConfig.getInstance() and then calls AIConfig.save(), so changes are
 * kept beyond the current session. Provider metadata, such as default model and URL, available
 * models and cloud flag, comes from AIProviderRegistry. The test subcommand sends one small chat
 * request off the server thread and reports the HTTP outcome back on it.
 */
package com.zennedex.aicommand.command;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.zennedex.aicommand.ai.AIProviderRegistry;
import com.zennedex.aicommand.config.AIConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * /ai-config 服务端命令：配置管理。
 */
public class AIConfigCommand {

    /**
     * Builds a translatable chat component under the ai-command.config. prefix, so t("model_set")
     * resolves the key ai-command.config.model_set.
     */
    private static MutableComponent t(String key) {
        return Component.translatable("ai-command.config." + key);
    }

    /**
     * Same prefixing as the single-argument form, but also passes args into the translation's
     * format placeholders.
     */
    private static MutableComponent t(String key, Object... args) {
        return Component.translatable("ai-command.config." + key, args);
    }

    /**
     * Only sources at gamemaster permission level see or run any branch, because the requires
     * check sits on the root literal. A bare /ai-config falls through to showConfig. Numeric and
     * boolean bounds are enforced by the argument types before any handler runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("ai-config")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> showConfig(ctx.getSource()))

                        .then(Commands.literal("provider")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .suggests((ctx, b) -> { AIProviderRegistry.getAllProviders().keySet().forEach(b::suggest); return b.buildFuture(); })
                                        .executes(ctx -> setProvider(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))

                        .then(Commands.literal("apikey")
                                .then(Commands.argument("key", StringArgumentType.greedyString())
                                        .executes(ctx -> setApiKey(ctx.getSource(), StringArgumentType.getString(ctx, "key")))))

                        .then(Commands.literal("apiurl")
                                .then(Commands.argument("url", StringArgumentType.greedyString())
                                        .executes(ctx -> setApiUrl(ctx.getSource(), StringArgumentType.getString(ctx, "url")))))

                        .then(Commands.literal("model")
                                .then(Commands.argument("model", StringArgumentType.greedyString())
                                        .suggests((ctx, b) -> {
                                            // Model suggestions are read from the provider
                                            // configured at the moment of typing, so they change
                                            // right after /ai-config provider switches providers.
                                            AIProviderRegistry.getProvider(AIConfig.getInstance().getProvider())
                                                    .availableModels().forEach(b::suggest);
                                            return b.buildFuture();
                                        })
                                        .executes(ctx -> setModel(ctx.getSource(), StringArgumentType.getString(ctx, "model")))))

                        .then(Commands.literal("models")
                                .executes(ctx -> listModels(ctx.getSource())))

                        .then(Commands.literal("providers")
                                .executes(ctx -> listProviders(ctx.getSource())))

                        .then(Commands.literal("maxtokens")
                                .then(Commands.argument("tokens", IntegerArgumentType.integer(256, 32768))
                                        .executes(ctx -> setMaxTokens(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "tokens")))))

                        .then(Commands.literal("timeout")
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(5, 120))
                                        .executes(ctx -> setTimeout(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "seconds")))))

                        .then(Commands.literal("autoexecute")
                                .then(Commands.argument("value", BoolArgumentType.bool())
                                        .executes(ctx -> setAutoExecute(ctx.getSource(), BoolArgumentType.getBool(ctx, "value")))))

                        .then(Commands.literal("confirmmethod")
                                .then(Commands.argument("method", StringArgumentType.word())
                                        .suggests((ctx, b) -> { b.suggest("chat"); b.suggest("command"); b.suggest("both"); return b.buildFuture(); })
                                        .executes(ctx -> setConfirmMethod(ctx.getSource(), StringArgumentType.getString(ctx, "method")))))

                        .then(Commands.literal("danger")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("pattern", StringArgumentType.greedyString())
                                                .executes(ctx -> addDangerPattern(ctx.getSource(), StringArgumentType.getString(ctx, "pattern")))))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("pattern", StringArgumentType.greedyString())
                                                .executes(ctx -> removeDangerPattern(ctx.getSource(), StringArgumentType.getString(ctx, "pattern")))))
                                .then(Commands.literal("list")
                                        .executes(ctx -> listDangerPatterns(ctx.getSource()))))

                        .then(Commands.literal("log")
                                .then(Commands.argument("value", BoolArgumentType.bool())
                                        .executes(ctx -> setLog(ctx.getSource(), BoolArgumentType.getBool(ctx, "value")))))

                        .then(Commands.literal("test")
                                .executes(ctx -> testConnection(ctx.getSource())))
        );
    }

    // ───── 显示配置 ─────
    private static int showConfig(CommandSourceStack s) {
        // Prints each setting on its own line through info. Provider-specific values (URL, key,
        // model) are looked up under the current provider id, not read from single global fields.
        AIConfig c = AIConfig.getInstance();
        s.sendSystemMessage(Component.literal("════ AI Config ════")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
        info(s, "provider", c.getProvider() + " (" + c.getProviderDisplayName() + ")");
        info(s, "api_url", c.getApiUrlForProvider(c.getProvider()));
        String key = c.getApiKeyForProvider(c.getProvider());
        // Masks the key down to its last four characters: "sk-abcd1234" shows as "****1234", and a
        // two-character key "ab" shows as "****ab" because the start index is clamped to 0. A
        // blank key shows N/A.
        info(s, "api_key", key.isBlank() ? "N/A" : "****" + key.substring(Math.max(0, key.length() - 4)));
        info(s, "model", c.getModelForProvider(c.getProvider()));
        info(s, "max_tokens", String.valueOf(c.getMaxTokens()));
        info(s, "timeout", c.getTimeoutSeconds() + "s");
        info(s, "auto_exec", c.isAutoExecuteSafe() ? "Y" : "N");
        info(s, "confirm_method", c.getConfirmMethod());
        info(s, "log_requests", c.isLogRequests() ? "ON" : "OFF");
        return 1;
    }

    /**
     * Switching provider also resets that provider's model and URL to the registry defaults, so
     * any custom model or URL set earlier for it is overwritten.
     */
    private static int setProvider(CommandSourceStack s, String id) {
        AIProviderRegistry.ProviderMeta m = AIProviderRegistry.getProvider(id);
        // Membership is checked against the full provider map. The metadata m fetched above is
        // used only once this check passes.
        if (!AIProviderRegistry.getAllProviders().containsKey(id)) {
            s.sendFailure(t("unknown").withStyle(ChatFormatting.RED));
            return 0;
        }
        AIConfig c = AIConfig.getInstance();
        c.setProvider(id);
        c.setModelForProvider(id, m.defaultModel());
        c.setApiUrlForProvider(id, m.defaultApiUrl());
        AIConfig.save();
        s.sendSystemMessage(t("change_provider").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(m.displayName() + " (" + id + ")").withStyle(ChatFormatting.GOLD)));
        s.sendSystemMessage(Component.literal("  " + m.defaultModel() + " | " + m.defaultApiUrl()).withStyle(ChatFormatting.GRAY));
        // Cloud providers need a key, so the user is reminded to set one. Local providers get no
        // prompt.
        if (m.isCloud())
            s.sendSystemMessage(Component.literal("  Set Key: /ai-config apikey <key>").withStyle(ChatFormatting.YELLOW));
        return 1;
    }

    /**
     * Stores the key both in the single apiKey field and under the current provider's id, so it is
     * tied to whichever provider is active when the command runs.
     */
    private static int setApiKey(CommandSourceStack s, String k) {
        AIConfig c = AIConfig.getInstance();
        c.setApiKey(k); c.setApiKeyForProvider(c.getProvider(), k);
        AIConfig.save();
        // The echo uses the same last-four masking as showConfig, so the full key never appears in
        // chat.
        s.sendSystemMessage(t("api_key_set").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(" ****" + k.substring(Math.max(0, k.length() - 4))).withStyle(ChatFormatting.GRAY)));
        return 1;
    }

    /**
     * Like setApiKey, writes the URL to the global field and to the current provider's entry. The
     * greedy argument means everything after "apiurl " is taken as the URL, unchecked.
     */
    private static int setApiUrl(CommandSourceStack s, String u) {
        AIConfig c = AIConfig.getInstance();
        c.setApiUrl(u); c.setApiUrlForProvider(c.getProvider(), u);
        AIConfig.save();
        s.sendSystemMessage(t("api_url_set").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(u).withStyle(ChatFormatting.WHITE)));
        return 1;
    }

    /**
     * Any text is accepted as a model name. The suggestions are only hints and are not checked
     * here, so models missing from availableModels can still be set.
     */
    private static int setModel(CommandSourceStack s, String m) {
        AIConfig.getInstance().setModelForProvider(AIConfig.getInstance().getProvider(), m);
        AIConfig.save();
        s.sendSystemMessage(t("model_set").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(m).withStyle(ChatFormatting.GOLD)));
        return 1;
    }

    /**
     * The argument type already limits v to 256..32768, so no range check is needed here.
     */
    private static int setMaxTokens(CommandSourceStack s, int v) {
        AIConfig.getInstance().setMaxTokens(v); AIConfig.save();
        s.sendSystemMessage(t("max_tokens_set").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(String.valueOf(v)).withStyle(ChatFormatting.GOLD)));
        return 1;
    }

    /**
     * Seconds are limited to 5..120 by the argument type before this runs.
     */
    private static int setTimeout(CommandSourceStack s, int v) {
        AIConfig.getInstance().setTimeoutSeconds(v); AIConfig.save();
        s.sendSystemMessage(t("timeout_set").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(v + "s").withStyle(ChatFormatting.GOLD)));
        return 1;
    }

    private static int setAutoExecute(CommandSourceStack s, boolean v) {
        AIConfig.getInstance().setAutoExecuteSafe(v); AIConfig.save();
        s.sendSystemMessage(t("autoexec_set").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(v ? "ON" : "OFF").withStyle(ChatFormatting.GOLD)));
        return 1;
    }

    /**
     * The word argument accepts any token, so membership in chat/command/both is checked here. Any
     * other value is rejected with return 0 and nothing is saved.
     */
    private static int setConfirmMethod(CommandSourceStack s, String m) {
        if (!Set.of("chat", "command", "both").contains(m)) { s.sendFailure(t("unknown")); return 0; }
        AIConfig.getInstance().setConfirmMethod(m); AIConfig.save();
        s.sendSystemMessage(t("confirm_set").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(m).withStyle(ChatFormatting.GOLD)));
        return 1;
    }

    private static int setLog(CommandSourceStack s, boolean v) {
        AIConfig.getInstance().setLogRequests(v); AIConfig.save();
        s.sendSystemMessage(t("log_set").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(v ? "ON" : "OFF").withStyle(ChatFormatting.GOLD)));
        return 1;
    }

    /**
     * Lists the current provider's available models and marks the active one with a gold star. A
     * model set by hand that is not in the list gets no line at all.
     */
    private static int listModels(CommandSourceStack s) {
        String pid = AIConfig.getInstance().getProvider();
        AIProviderRegistry.ProviderMeta meta = AIProviderRegistry.getProvider(pid);
        String cur = AIConfig.getInstance().getModelForProvider(pid);
        s.sendSystemMessage(t("models_list").withStyle(ChatFormatting.DARK_PURPLE)
                .append(Component.literal(" - " + meta.displayName()).withStyle(ChatFormatting.GRAY)));
        for (String m : meta.availableModels()) {
            s.sendSystemMessage(Component.literal(m.equals(cur) ? "  ★ " : "    ")
                    .withStyle(m.equals(cur) ? ChatFormatting.GOLD : ChatFormatting.GRAY)
                    .append(Component.literal(m).withStyle(m.equals(cur) ? ChatFormatting.GOLD : ChatFormatting.WHITE)));
        }
        return 1;
    }

    /**
     * Output order follows the iteration order of the registry's map. The cloud or desktop icon
     * comes from isCloud, and the raw id is shown so it can be pasted into /ai-config provider.
     */
    private static int listProviders(CommandSourceStack s) {
        String cur = AIConfig.getInstance().getProvider();
        s.sendSystemMessage(t("providers_list").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
        for (var e : AIProviderRegistry.getAllProviders().entrySet()) {
            var m = e.getValue();
            boolean current = e.getKey().equals(cur);
            var line = Component.literal(current ? "  ★ " : "    ").withStyle(current ? ChatFormatting.GOLD : ChatFormatting.GRAY);
            line.append(Component.literal(m.displayName() + (m.isCloud() ? " ☁" : " 🖥"))
                    .withStyle(current ? ChatFormatting.GOLD : ChatFormatting.WHITE));
            line.append(Component.literal("  (" + e.getKey() + ")").withStyle(ChatFormatting.DARK_GRAY));
            s.sendSystemMessage(line);
        }
        return 1;
    }

    /**
     * The duplicate check is an exact, case-sensitive string match: "stop" and "Stop" count as
     * different patterns.
     */
    private static int addDangerPattern(CommandSourceStack s, String p) {
        if (AIConfig.getInstance().getDangerousCommands().contains(p)) {
            s.sendFailure(t("unknown")); return 0;
        }
        // Adds straight to the list returned by getDangerousCommands, so this relies on that
        // getter exposing the live, mutable list that save() then writes out.
        AIConfig.getInstance().getDangerousCommands().add(p); AIConfig.save();
        s.sendSystemMessage(t("danger_added").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(p).withStyle(ChatFormatting.RED)));
        return 1;
    }

    /**
     * List.remove(Object) returns true only if a matching entry existed, and save() runs only in
     * that case. Either way the method returns 1, unlike addDangerPattern, which returns 0 on a
     * duplicate.
     */
    private static int removeDangerPattern(CommandSourceStack s, String p) {
        if (AIConfig.getInstance().getDangerousCommands().remove(p)) {
            AIConfig.save();
            s.sendSystemMessage(t("danger_removed").withStyle(ChatFormatting.GREEN)
                    .append(Component.literal(p).withStyle(ChatFormatting.WHITE)));
        } else s.sendFailure(t("unknown"));
        return 1;
    }

    /**
     * The header shows the count, then one line per stored pattern in list order. An empty list
     * prints only "Danger(0)".
     */
    private static int listDangerPatterns(CommandSourceStack s) {
        List<String> l = AIConfig.getInstance().getDangerousCommands();
        s.sendSystemMessage(Component.literal("═══ Danger(" + l.size() + ") ═══").withStyle(ChatFormatting.RED));
        for (String p : l)
            s.sendSystemMessage(Component.literal("  ⛔ " + p).withStyle(ChatFormatting.RED));
        return 1;
    }

    /**
     * The rule-engine provider needs no network, so it reports success at once. For other
     * providers a blank key stops early with 0. Otherwise the request runs asynchronously and 1 is
     * returned before any result, so the command's result value says nothing about whether the
     * connection works.
     */
    private static int testConnection(CommandSourceStack s) {
        AIConfig c = AIConfig.getInstance();
        String pid = c.getProvider();
        s.sendSystemMessage(t("testing").withStyle(ChatFormatting.GOLD));

        if (AIProviderRegistry.PROVIDER_RULE_ENGINE.equals(pid)) {
            s.sendSystemMessage(t("test_local").withStyle(ChatFormatting.GREEN));
            return 1;
        }

        // These values are captured once on the command thread, so the background task tests the
        // settings as they stood when the command ran.
        AIProviderRegistry.ProviderMeta meta = AIProviderRegistry.getProvider(pid);
        String url = c.getApiUrlForProvider(pid);
        String key = c.getApiKeyForProvider(pid);
        String model = c.getModelForProvider(pid);

        s.sendSystemMessage(Component.literal("  " + meta.displayName() + " | " + url + " | " + model)
                .withStyle(ChatFormatting.DARK_GRAY));

        if (key.isBlank()) { s.sendFailure(Component.literal("Key not set")); return 0; }

        CompletableFuture.runAsync(() -> {
            try {
                // A 5-second connect timeout plus the 10-second request timeout below put a
                // ceiling on how long the background task can wait, independent of the configured
                // timeout setting.
                HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
                JsonObject body = new JsonObject();
                // The body follows the common chat-completions shape with a single "ping" user
                // message. max_tokens 5 keeps the reply tiny, since only the status code is
                // inspected.
                body.addProperty("model", model); body.addProperty("max_tokens", 5);
                JsonArray messages = new JsonArray();
                JsonObject message = new JsonObject(); message.addProperty("role", "user"); message.addProperty("content", "ping");
                messages.add(message); body.add("messages", messages);
                HttpRequest.Builder request = HttpRequest.newBuilder().uri(URI.create(url))
                        .header("Content-Type", "application/json").timeout(Duration.ofSeconds(10))
                        .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
                // Endpoints whose URL contains anthropic.com get the x-api-key and
                // anthropic-version headers. Every other URL gets a standard Bearer Authorization
                // header.
                if (url.contains("anthropic.com")) {
                    request.header("x-api-key", key); request.header("anthropic-version", "2023-06-01");
                } else request.header("Authorization", "Bearer " + key);
                HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
                // Replies are handed back to the server thread with execute, so chat is sent from
                // the main thread and not from the async pool. 200, 401 and 404 get translated
                // messages, and any other status shows its raw code.
                s.getServer().execute(() -> {
                    if (response.statusCode() == 200) s.sendSystemMessage(t("test_ok").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
                    else if (response.statusCode() == 401) s.sendFailure(t("test_401"));
                    else if (response.statusCode() == 404) s.sendFailure(t("test_404").append(Component.literal(" " + url)));
                    else s.sendFailure(Component.literal("HTTP " + response.statusCode()));
                });
            } catch (Exception e) {
                // Some exceptions, such as a bare timeout or connect failure, can carry a null
                // message, so toString() is used as a fallback to keep the reply from reading
                // "null".
                s.getServer().execute(() ->
                        s.sendFailure(t("test_fail").append(Component.literal(e.getMessage() != null ? e.getMessage() : e.toString()))));
            }
        });
        return 1;
    }

    /**
     * Formats one "  label: value" line: the label is translated from the key under the config
     * prefix, and the value is shown literally in white.
     */
    private static void info(CommandSourceStack s, String key, String val) {
        s.sendSystemMessage(Component.literal("  ")
                .append(t(key).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(val).withStyle(ChatFormatting.WHITE))
        );
    }
}
