/*
 * Checks how AIConfig resolves per-provider settings and clamps numbers, using fresh instances
 * that are never loaded or saved. A URL or key comes from the provider's own entry when it is not
 * blank, then from the global value, then from the provider's default.
 */
package com.zennedex.aicommand.config;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AIConfigTest {

    @Test
    void urlResolvesPerProviderThenGlobalThenDefault() {
        AIConfig c = new AIConfig();
        assertEquals("https://api.openai.com/v1/chat/completions", c.getApiUrlForProvider("openai"));
        c.setApiUrl("http://global");
        // A blank per-provider URL counts as unset and falls through to the global one.
        c.setApiUrlForProvider("openai", " ");
        assertEquals("http://global", c.getApiUrlForProvider("openai"));
        c.setApiUrlForProvider("openai", "http://own");
        assertEquals("http://own", c.getApiUrlForProvider("openai"));
        c.setApiUrl(" ");
        // With both blank, deepseek gets its built-in default.
        assertEquals("https://api.deepseek.com/chat/completions", c.getApiUrlForProvider("deepseek"));
    }

    @Test
    void keyAndModelResolve() {
        AIConfig c = new AIConfig();
        c.setApiKey("sk-global");
        c.setApiKeyForProvider("qwen", "");
        assertEquals("sk-global", c.getApiKeyForProvider("qwen"));
        c.setApiKeyForProvider("qwen", "sk-qwen");
        assertEquals("sk-qwen", c.getApiKeyForProvider("qwen"));

        assertEquals("qwen-plus", c.getModelForProvider("qwen"));
        // An unknown id gives Unknown. An empty model set on purpose is kept as empty, unlike
        // empty keys, which fall through.
        assertEquals("Unknown", c.getModelForProvider("nope"));
        c.setModelForProvider("qwen", "");
        assertEquals("", c.getModelForProvider("qwen"));
    }

    @Test
    void numbersAreClamped() {
        AIConfig c = new AIConfig();
        // Values are clamped, not rejected: 100 becomes 256, 50000 becomes 32768, 1 becomes 5 and
        // 500 becomes 120.
        c.setMaxTokens(100);
        assertEquals(256, c.getMaxTokens());
        c.setMaxTokens(50000);
        assertEquals(32768, c.getMaxTokens());
        c.setTimeoutSeconds(1);
        assertEquals(5, c.getTimeoutSeconds());
        c.setTimeoutSeconds(500);
        assertEquals(120, c.getTimeoutSeconds());
    }
}
