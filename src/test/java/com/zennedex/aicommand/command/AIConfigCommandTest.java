/*
 * Checks /ai-config across the settings summary, the provider and model lists, the setters and
 * their range checks, danger-rule editing, the connection test with the rule engine, and the
 * operator requirement. A fresh harness is started before each test on its own temp directory and
 * closed after it. saved reads the file the harness writes under config/ai-command.json,
 * confirming that each change is stored. run clears chat first and returns a copy, so each call
 * sees only its own command's lines.
 */
package com.zennedex.aicommand.command;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zennedex.aicommand.ModHarness;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AIConfigCommandTest {

    /**
     * Reply for a value the command rejects, such as an unknown provider, a duplicate rule or a
     * rule that is absent.
     */
    static final String UNKNOWN = "FAIL Unknown or invalid value";

    @TempDir Path dir;
    ModHarness h;

    @BeforeEach void start() { h = ModHarness.start(dir); }
    @AfterEach void stop() { h.close(); }

    /** The chat lines one command sends. */
    List<String> run(String command) {
        h.chat.clear();
        h.run(command);
        // A copy is returned because the next run clears chat again.
        return List.copyOf(h.chat);
    }

    JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve("config/ai-command.json"))).getAsJsonObject();
    }

    @Test
    void showsSettingsProvidersAndModels() {
        run("/ai-config apikey sk-abcdef1234");
        // The key is masked to its last four characters, so sk-abcdef1234 shows as ****1234. The
        // other lines are the defaults of a fresh config.
        assertEquals(List.of("════ AI Config ════", "  Provider: rule_engine (本地规则引擎)", "  API URL: ",
                "  API Key: ****1234", "  Model: rule_engine_v1", "  Max tokens: 8192", "  Timeout (s): 30s",
                "  Auto-execute safe commands: Y", "  Confirm method: both", "  Log requests: ON"), run("/ai-config"));

        List<String> providers = run("/ai-config providers");
        // One header line plus the nine provider ids checked below gives 10 lines, and only the
        // current provider carries the star.
        assertEquals(10, providers.size());
        assertEquals("  ★ 本地规则引擎 🖥  (rule_engine)", providers.get(1));
        assertEquals(1, providers.stream().filter(l -> l.contains("★")).count());

        run("/ai-config provider openai");
        run("/ai-config model gpt-4o");
        // The star marks the chosen model within the current provider's list.
        assertEquals(List.of("Models - OpenAI", "  ★ gpt-4o", "    gpt-4o-mini", "    gpt-4-turbo", "    o4-mini"),
                run("/ai-config models"));
    }

    @Test
    void providerModelKeyAndUrlAreSetAndSaved() throws IOException {
        run("/ai-config provider openai");
        run("/ai-config model gpt-4o");
        run("/ai-config apiurl http://127.0.0.1:8089/v1/chat/completions");
        run("/ai-config apikey sk-test9876");
        JsonObject j = saved();
        assertEquals("openai", j.get("provider").getAsString());
        assertEquals("gpt-4o", j.getAsJsonObject("providerModels").get("openai").getAsString());
        assertEquals("http://127.0.0.1:8089/v1/chat/completions",
                j.getAsJsonObject("providerApiUrls").get("openai").getAsString());
        assertEquals("sk-test9876", j.getAsJsonObject("providerApiKeys").get("openai").getAsString());

        // Choosing the same provider again resets its model and URL to the defaults, gpt-4o-mini
        // and the public endpoint, replacing what was saved above.
        run("/ai-config provider openai");
        j = saved();
        assertEquals("gpt-4o-mini", j.getAsJsonObject("providerModels").get("openai").getAsString());
        assertEquals("https://api.openai.com/v1/chat/completions",
                j.getAsJsonObject("providerApiUrls").get("openai").getAsString());

        // A rejected provider leaves the saved file unchanged, compared as parsed JSON.
        assertEquals(List.of(UNKNOWN), run("/ai-config provider nope"));
        assertEquals(j, saved());
        assertTrue(run("/ai-config").contains("  Provider: openai (OpenAI)"));

        // Suggestions list providers in registry order, and models for the current provider only.
        assertEquals(List.of("rule_engine", "claude", "openai", "deepseek", "qwen", "glm", "moonshot", "ollama",
                "custom"), h.suggest("/ai-config provider "));
        assertEquals(List.of("gpt-4o", "gpt-4o-mini", "gpt-4-turbo", "o4-mini"), h.suggest("/ai-config model "));
    }

    @Test
    void numbersAndSwitchesTakeOnlyValidValues() throws IOException {
        // Valid values first. The rejected ones that follow must leave these saved.
        for (String c : List.of("maxtokens 4096", "timeout 60", "autoexecute false", "log false", "confirmmethod chat"))
            h.run("/ai-config " + c);
        // Each bad value sits one step past a bound: tokens 256 to 32768, timeout 5 to 120,
        // switches only true or false, and confirm method only chat, command or both.
        for (String c : List.of("maxtokens 255", "maxtokens 32769", "timeout 4", "timeout 121", "autoexecute yes",
                "log 1", "confirmmethod email"))
            assertTrue(run("/ai-config " + c).get(0).startsWith("FAIL "), c);
        JsonObject j = saved();
        assertEquals(4096, j.get("maxTokens").getAsInt());
        assertEquals(60, j.get("timeoutSeconds").getAsInt());
        assertFalse(j.get("autoExecuteSafe").getAsBoolean());
        assertFalse(j.get("logRequests").getAsBoolean());
        assertEquals("chat", j.get("confirmMethod").getAsString());
    }

    @Test
    void dangerAddRemoveAndList() throws IOException {
        // Adding a rule already present, or removing one that is absent, gives the unknown-value
        // reply.
        assertEquals(List.of("Danger rule added: /tp @a"), run("/ai-config danger add /tp @a"));
        assertEquals(List.of(UNKNOWN), run("/ai-config danger add /tp @a"));
        assertEquals(List.of("Danger rule removed: /stop"), run("/ai-config danger remove /stop"));
        assertEquals(List.of(UNKNOWN), run("/ai-config danger remove /stop"));
        List<String> list = run("/ai-config danger list");
        // The default list holds 36 rules, so adding /tp @a and removing /stop keeps the count at
        // 36.
        assertEquals("═══ Danger(36) ═══", list.get(0));
        assertTrue(list.contains("  ⛔ /tp @a") && !list.contains("  ⛔ /stop"));
        JsonArray saved = saved().getAsJsonArray("dangerousCommands");
        assertTrue(saved.contains(new JsonPrimitive("/tp @a")) && !saved.contains(new JsonPrimitive("/stop")));
    }

    @Test
    void testWithTheRuleEngineSaysItIsLocal() {
        // With the default rule engine, test reports at once that there is nothing to connect to.
        assertEquals(List.of("Testing the connection...", "The rule engine is local: nothing to connect to."),
                run("/ai-config test"));
    }

    @Test
    void playerWithoutOperatorRightsCannotConfigure() throws IOException {
        JsonObject before = saved();
        List<String> got = new CopyOnWriteArrayList<>();
        // A source built without operator rights does not see /ai-config at all, so the dispatcher
        // answers as for an unknown command.
        CommandSourceStack alex = new CommandSourceStack("Alex", h.server, (c, f) -> got.add(c.getString()));
        h.server.submit(() -> h.server.getCommands().performPrefixedCommand(alex, "/ai-config apiurl http://elsewhere")).join();
        assertEquals(List.of("Unknown command: ai-config"), got);
        // The saved file must be identical afterwards.
        assertEquals(before, saved());
    }
}
