/*
 * Keeps a static, insertion-ordered table of backend metadata (ID, display name, cloud flag, model
 * list, default model, default endpoint), filled once by the static initializer, and builds the
 * AIProvider for whichever backend AIConfig currently names. Lookups handle unknown IDs
 * differently: getProvider falls back to the rule-engine entry, while getDisplayName and
 * getDefaultModel return placeholder text. createCurrentProvider reads the provider ID and its
 * per-provider URL, key and model from the config. Only the rule-engine ID gets a
 * RuleEngineProvider; every other ID goes to LLMApiProvider.
 */
package com.zennedex.aicommand.ai;

import com.zennedex.aicommand.config.AIConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AI后端注册中心
 * 统一管理所有可用的AI后端，提供查询和创建实例的能力
 */
public class AIProviderRegistry {

    // ==================== 后端ID常量 ====================
    public static final String PROVIDER_RULE_ENGINE = "rule_engine";
    public static final String PROVIDER_CLAUDE = "claude";
    public static final String PROVIDER_OPENAI = "openai";
    public static final String PROVIDER_DEEPSEEK = "deepseek";
    public static final String PROVIDER_QWEN = "qwen";
    public static final String PROVIDER_GLM = "glm";
    public static final String PROVIDER_MOONSHOT = "moonshot";
    public static final String PROVIDER_OLLAMA = "ollama";
    public static final String PROVIDER_CUSTOM = "custom";

    // ==================== 后端元数据 ====================
    public record ProviderMeta(
            String id,
            String displayName,
            boolean isCloud,
            List<String> availableModels,
            String defaultModel,
            String defaultApiUrl
    ) {}

    // ==================== 注册表 ====================
    private static final Map<String, ProviderMeta> REGISTRY = new LinkedHashMap<>();

    static {
        // 1. 规则引擎 - 本地
        register(PROVIDER_RULE_ENGINE, "本地规则引擎", false,
                List.of("rule_engine_v1"), "rule_engine_v1", "");

        // 2. Claude (Anthropic)
        register(PROVIDER_CLAUDE, "Claude (Anthropic)", true,
                List.of("claude-fable-5", "claude-opus-4-8", "claude-sonnet-4-6", "claude-haiku-4-5"),
                "claude-sonnet-4-6",
                "https://api.anthropic.com/v1/messages");

        // 3. OpenAI
        register(PROVIDER_OPENAI, "OpenAI", true,
                List.of("gpt-4o", "gpt-4o-mini", "gpt-4-turbo", "o4-mini"),
                "gpt-4o-mini",
                "https://api.openai.com/v1/chat/completions");

        // 4. DeepSeek (深度求索)
        register(PROVIDER_DEEPSEEK, "DeepSeek (深度求索)", true,
                List.of("deepseek-chat", "deepseek-coder", "deepseek-v4-pro"),
                "deepseek-v4-pro",
                "https://api.deepseek.com/chat/completions");

        // 5. 通义千问 (阿里云 / DashScope)
        register(PROVIDER_QWEN, "通义千问 (阿里云)", true,
                List.of("qwen-turbo", "qwen-plus", "qwen-max", "qwen-max-longcontext"),
                "qwen-plus",
                "https://dashscope.aliyuncs.com/compatible-mode/v1/chat/completions");

        // 6. 智谱 GLM
        register(PROVIDER_GLM, "智谱 GLM", true,
                List.of("glm-4-plus", "glm-4-flash", "glm-4-air", "glm-4-long"),
                "glm-4-flash",
                "https://open.bigmodel.cn/api/paas/v4/chat/completions");

        // 7. Moonshot (月之暗面 Kimi)
        register(PROVIDER_MOONSHOT, "月之暗面 Kimi", true,
                List.of("moonshot-v1-8k", "moonshot-v1-32k", "moonshot-v1-128k"),
                "moonshot-v1-8k",
                "https://api.moonshot.cn/v1/chat/completions");

        // 8. Ollama (本地部署)
        register(PROVIDER_OLLAMA, "Ollama (本地部署)", false,
                List.of("llama3", "qwen2.5", "deepseek-r1", "mistral", "gemma3"),
                "qwen2.5",
                "http://localhost:11434/api/chat");

        // 9. 自定义 API
        register(PROVIDER_CUSTOM, "自定义 API", true,
                List.of("custom-model"), "custom-model", "");
    }

    /**
     * A repeated id replaces the earlier metadata, but the LinkedHashMap keeps the entry in its
     * first insertion position.
     */
    private static void register(String id, String displayName, boolean isCloud,
                                  List<String> models, String defaultModel, String defaultApiUrl) {
        REGISTRY.put(id, new ProviderMeta(id, displayName, isCloud, models, defaultModel, defaultApiUrl));
    }

    // ==================== 查询方法 ====================

    public static ProviderMeta getProvider(String id) {
        // Any ID not in the table, including null, yields the rule-engine metadata, e.g.
        // getProvider("gemini") returns the 本地规则引擎 entry.
        return REGISTRY.getOrDefault(id, REGISTRY.get(PROVIDER_RULE_ENGINE));
    }

    public static Map<String, ProviderMeta> getAllProviders() {
        // Read-only live view that iterates in registration order, from rule_engine first to
        // custom last.
        return Collections.unmodifiableMap(REGISTRY);
    }

    public static String getDisplayName(String id) {
        ProviderMeta p = REGISTRY.get(id);
        // Unlike getProvider there is no fallback here, e.g. "foo" gives 未知后端: foo.
        return p != null ? p.displayName() : "未知后端: " + id;
    }

    public static String getDefaultModel(String id) {
        ProviderMeta p = REGISTRY.get(id);
        // Unknown IDs get the literal "Unknown" rather than the rule engine's default model.
        return p != null ? p.defaultModel() : "Unknown";
    }

    // ==================== 创建实例 ====================

    /**
     * 从当前 AIConfig 创建 AIProvider 实例
     * 根据 provider ID 选择对应的实现（规则引擎 或 LLM API）
     */
    public static AIProvider createCurrentProvider() {
        AIConfig config = AIConfig.getInstance();
        String providerId = config.getProvider();

        // Calling equals on the constant means a null provider ID does not throw; it takes the LLM
        // path instead.
        if (PROVIDER_RULE_ENGINE.equals(providerId)) {
            return new RuleEngineProvider();
        }

        // 所有其他后端统一使用 LLMApiProvider
        ProviderMeta meta = getProvider(providerId);
        // Because getProvider falls back, an unrecognized ID still reaches LLMApiProvider under
        // its own ID but with the rule engine's display name.
        String apiUrl = config.getApiUrlForProvider(providerId);
        String apiKey = config.getApiKeyForProvider(providerId);
        String model = config.getModelForProvider(providerId);

        // Each call builds a fresh provider from the config as it stands now, so config changes
        // take effect on the next call. Timeout and max tokens are global settings shared by all
        // backends.
        return new LLMApiProvider(
                providerId,
                meta.displayName(),
                apiUrl,
                apiKey,
                model,
                config.getTimeoutSeconds(),
                config.getMaxTokens()
        );
    }
}
