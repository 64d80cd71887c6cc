/*
 * Holds the mod's settings as a lazily created singleton that is stored as pretty-printed JSON in
 * ai-command.json inside the Fabric config directory. getInstance loads on first use. load
 * replaces the instance from disk, and falls back to defaults when the file can't be read, is
 * malformed, or parses to null. When no file exists, load writes a fresh default file.
 * Per-provider lookups try a provider-specific map entry first, then the shared value, and for
 * URLs and models the registry default.
 */
package com.zennedex.aicommand.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.zennedex.aicommand.AICommandMod;
import com.zennedex.aicommand.ai.AIProviderRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class AIConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().create();
    private static AIConfig INSTANCE;
    private static Path configPath;

    @Expose private String provider = AIProviderRegistry.PROVIDER_RULE_ENGINE;
    @Expose private String apiUrl = "";
    @Expose private String apiKey = "";
    @Expose private String model = "";
    @Expose private int maxTokens = 8192;
    @Expose private int timeoutSeconds = 30;
    @Expose private boolean autoExecuteSafe = true;
    @Expose private String confirmMethod = "both";
    @Expose private boolean logRequests = true;
    /**
     * Default rule list, kept verbatim, several entries with a trailing space. The editor screen
     * mutates this list in place through getDangerousCommands.
     */
    @Expose private List<String> dangerousCommands = new ArrayList<>(List.of(
            "/kill @e", "/kill @e[type=!player]",
            "/stop", "/ban ", "/ban-ip ", "/banlist",
            "/deop ", "/op ", "/pardon ", "/pardon-ip ",
            "/whitelist ", "/save-all", "/save-off", "/save-on", "/setidletimeout ",
            "/kick ", "/fill ", "/clone ", "/setblock ",
            "/difficulty ", "/gamerule ", "/defaultgamemode ",
            "/forceload ", "/reload", "/transfer ",
            "/tnt", "/summon tnt",
            "/end_crystal", "/summon end_crystal",
            "/respawn_anchor", "/summon wither",
            "/lightning", "/summon lightning_bolt",
            "/fireball", "/fire_charge", "/summon fireball"
    ));
    /**
     * Per-provider overrides keyed by provider id. They start empty, so every lookup falls back
     * until a provider is configured.
     */
    @Expose private Map<String, String> providerModels = new HashMap<>();
    @Expose private Map<String, String> providerApiUrls = new HashMap<>();
    @Expose private Map<String, String> providerApiKeys = new HashMap<>();

    public String getProvider() { return provider; }
    public void setProvider(String p) { this.provider = p; }
    public String getApiUrl() { return apiUrl; }
    public void setApiUrl(String url) { this.apiUrl = url; }
    public String getApiKey() { return apiKey; }
    public void setApiKey(String key) { this.apiKey = key; }
    public String getModel() { return model; }
    public void setModel(String m) { this.model = m; }
    public int getMaxTokens() { return maxTokens; }
    /**
     * Clamps to 256..32768, so 100 becomes 256 and 50000 becomes 32768. Values read from JSON are
     * set by Gson directly and skip this clamp.
     */
    public void setMaxTokens(int t) { this.maxTokens = Math.max(256, Math.min(t, 32768)); }
    public int getTimeoutSeconds() { return timeoutSeconds; }
    /**
     * Clamps to 5..120 seconds, so 2 becomes 5 and 300 becomes 120.
     */
    public void setTimeoutSeconds(int t) { this.timeoutSeconds = Math.max(5, Math.min(t, 120)); }
    public boolean isAutoExecuteSafe() { return autoExecuteSafe; }
    public void setAutoExecuteSafe(boolean b) { this.autoExecuteSafe = b; }
    public String getConfirmMethod() { return confirmMethod; }
    public void setConfirmMethod(String m) { this.confirmMethod = m; }
    public boolean isLogRequests() { return logRequests; }
    public void setLogRequests(boolean b) { this.logRequests = b; }
    /**
     * Returns the live list, so callers' add and remove calls change the config itself.
     */
    public List<String> getDangerousCommands() { return dangerousCommands; }

    public String getProviderDisplayName() { return AIProviderRegistry.getDisplayName(provider); }

    public String getModelForProvider(String providerId) {
        // A stored entry wins even when blank; only a missing key falls back to the registry
        // default.
        return providerModels.getOrDefault(providerId, AIProviderRegistry.getDefaultModel(providerId));
    }
    public void setModelForProvider(String providerId, String model) {
        providerModels.put(providerId, model);
    }
    public String getApiUrlForProvider(String providerId) {
        // URL precedence: a non-blank provider entry, then a non-blank shared apiUrl, then the
        // provider's registry default.
        String custom = providerApiUrls.get(providerId);
        if (custom != null && !custom.isBlank()) return custom;
        if (!apiUrl.isBlank()) return apiUrl;
        return AIProviderRegistry.getProvider(providerId).defaultApiUrl();
    }
    public void setApiUrlForProvider(String providerId, String url) {
        providerApiUrls.put(providerId, url);
    }
    public String getApiKeyForProvider(String providerId) {
        String custom = providerApiKeys.get(providerId);
        // Blank or missing per-provider keys fall back to the shared apiKey.
        if (custom != null && !custom.isBlank()) return custom;
        return apiKey;
    }
    public void setApiKeyForProvider(String providerId, String key) {
        providerApiKeys.put(providerId, key);
    }

    public static AIConfig getInstance() {
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    public static void load() {
        configPath = FabricLoader.getInstance().getConfigDir().resolve("ai-command.json");
        if (Files.exists(configPath)) {
            try {
                String json = Files.readString(configPath);
                // Gson builds the object with its no-arg constructor, so keys missing from the
                // file keep their field defaults. Empty input yields null, which is handled next.
                INSTANCE = GSON.fromJson(json, AIConfig.class);
                if (INSTANCE == null) INSTANCE = new AIConfig();
            } catch (IOException | JsonParseException e) {
                AICommandMod.LOGGER.error("加载配置失败，使用默认配置", e);
                INSTANCE = new AIConfig();
            }
        } else {
            INSTANCE = new AIConfig();
            // save calls getInstance, which now sees INSTANCE set, so this does not recurse back
            // into load.
            save();
        }
    }

    public static void save() {
        try {
            // getInstance is evaluated before configPath is used, so a save with no earlier load
            // first runs load, which sets configPath.
            String json = GSON.toJson(getInstance());
            // The whole file is rewritten. An I/O failure is only logged, so callers keep running
            // on the in-memory values.
            Files.writeString(configPath, json, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            AICommandMod.LOGGER.info("配置已保存");
        } catch (IOException e) {
            AICommandMod.LOGGER.error("保存配置失败", e);
        }
    }

}
