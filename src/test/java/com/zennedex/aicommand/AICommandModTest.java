/*
 * Starts the mod twice on a temporary game directory to check that the config file written on
 * first start is read back, and once on a broken file to check the fallback to defaults.
 */
package com.zennedex.aicommand;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AICommandModTest {

    @TempDir Path dir;

    @Test
    void firstStartWritesDefaultsAndNextStartReadsThem() throws Exception {
        // The config path is relative to the game directory that ModHarness points fabric.gameDir
        // at.
        Path file = dir.resolve("config/ai-command.json");
        try (ModHarness h = ModHarness.start(dir)) {
            JsonObject j = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            assertEquals("rule_engine", j.get("provider").getAsString());
            assertEquals(8192, j.get("maxTokens").getAsInt());
            assertEquals(30, j.get("timeoutSeconds").getAsInt());
            assertEquals("both", j.get("confirmMethod").getAsString());
            assertEquals(36, j.getAsJsonArray("dangerousCommands").size());
            assertNotNull(h.dispatcher().getRoot().getChild("ai"));
            // Edits made between the two starts must be picked up by the second start, as shown in
            // the /ai-config listing.
            j.addProperty("provider", "deepseek");
            j.addProperty("maxTokens", 4096);
            Files.writeString(file, j.toString());
        }
        try (ModHarness h = ModHarness.start(dir)) {
            h.run("/ai-config");
            assertTrue(h.chat.contains("  Provider: deepseek (DeepSeek (深度求索))"), h.chat::toString);
            assertTrue(h.chat.contains("  Max tokens: 4096"), h.chat::toString);
        }
    }

    @Test
    void malformedConfigStartsOnDefaults() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The doubled comma makes this JSON invalid, so the provider value in it must not survive.
        Files.writeString(dir.resolve("config/ai-command.json"), "{ \"provider\": \"openai\",, }");
        try (ModHarness h = ModHarness.start(dir)) {
            h.run("/ai-config");
            assertTrue(h.chat.contains("  Provider: rule_engine (本地规则引擎)"), h.chat::toString);
        }
    }
}
