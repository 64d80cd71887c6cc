/*
 * Checks that the configured provider id decides which backend class the registry builds, and that
 * each LLM backend keeps its id and display name.
 */
package com.zennedex.aicommand.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.zennedex.aicommand.config.AIConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AIProviderRegistryTest {

    @TempDir Path dir;

    @Test
    void createsTheBackEndOfTheCurrentProvider() {
        // Points the config at a fresh temp dir so load starts from the default rule engine.
        System.setProperty("fabric.gameDir", dir.toString());
        AIConfig.load();
        assertInstanceOf(RuleEngineProvider.class, AIProviderRegistry.createCurrentProvider());
        for (String id : new String[]{"claude", "ollama", "custom"}) {
            AIConfig.getInstance().setProvider(id);
            AIProvider p = AIProviderRegistry.createCurrentProvider();
            assertInstanceOf(LLMApiProvider.class, p);
            assertEquals(id, p.getId());
            assertEquals(AIProviderRegistry.getDisplayName(id), p.getDisplayName());
        }
    }
}
