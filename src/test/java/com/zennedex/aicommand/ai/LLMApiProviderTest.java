/*
 * Exercises LLMApiProvider and the /ai-config test path against local HTTP servers. A shared
 * ModelServer started on a free port with the key sk-test is used throughout. Capture servers each
 * record one request and reply with a canned body. Ports with no listener stand for unreachable
 * hosts. The base URL is set in up before any test and the server is stopped in down after all of
 * them, so every test that uses base depends on that order. Failure checks unwrap the
 * CompletionException thrown by join to read the provider's own message.
 */
package com.zennedex.aicommand.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.zennedex.aicommand.ModHarness;
import host.ModelServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.CompletionException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LLMApiProviderTest {
    static final String KEY = "sk-test";
    static HttpServer srv;
    static String base;

    @BeforeAll static void up() throws Exception {
        // Port 0 lets the OS pick a free port, and the next line reads the real port back from the
        // bound address.
        srv = ModelServer.start(0, KEY);
        base = "http://127.0.0.1:" + srv.getAddress().getPort();
    }

    @AfterAll static void down() { srv.stop(0); }

    /**
     * Binds a throwaway socket only to learn a free port and closes it on return, so a later
     * connection to that port is expected to be refused.
     */
    static int deadPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    @Test void aiThroughOpenAi(@TempDir Path dir) throws Exception {
        try (ModHarness h = ModHarness.start(dir)) {
            h.run("/ai-config provider openai");
            h.run("/ai-config apiurl " + base + "/v1/chat/completions");
            h.run("/ai-config apikey " + KEY);
            h.run("/ai /give @p diamond 3");
            // The /ai request completes asynchronously, so this polls the command log every 50 ms
            // for at most 200 rounds (about 10 seconds). The assertion then gives the final
            // verdict, with the chat as its failure message.
            for (int i = 0; i < 200 && !h.server.getCommands().getGameCommandLog().contains("/give @p diamond 3"); i++) Thread.sleep(50);
            assertTrue(h.server.getCommands().getGameCommandLog().contains("/give @p diamond 3"), h.chat.toString());
        }
    }

    @Test void configTest(@TempDir Path dir) throws Exception {
        try (ModHarness h = ModHarness.start(dir)) {
            h.run("/ai-config provider openai");
            h.run("/ai-config test");
            // The missing key is expected to be reported before any URL is configured.
            assertTrue(h.chat.contains("FAIL Key not set"), h.chat.toString());
            h.run("/ai-config apiurl " + base + "/v1/chat/completions");
            h.run("/ai-config apikey wrong");
            h.run("/ai-config test");
            // Network replies arrive later, so awaitChat waits for the line instead of checking
            // chat at once as the key check above does.
            h.awaitChat("FAIL Connection refused: the API key is wrong (401)");
            h.run("/ai-config apikey " + KEY);
            h.run("/ai-config test");
            h.awaitChat("Connection OK");
            h.run("/ai-config apiurl " + base + "/v2/nope");
            h.run("/ai-config test");
            h.awaitChat("FAIL Not found (404): " + base + "/v2/nope");
            h.run("/ai-config apiurl http://127.0.0.1:" + deadPort() + "/v1/chat/completions");
            h.run("/ai-config test");
            h.awaitChat("FAIL Connection failed: java.net.ConnectException");
        }
    }

    /**
     * Set by the capture handler before it sends its response, so once capture returns they hold
     * the request of that call for the asserts to read.
     */
    static JsonObject sent;
    static Headers headers;

    /** Records the request and answers it with the given reply. */
    static String capture(String id, String key, String reply) throws Exception {
        HttpServer cap = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cap.createContext("/", ex -> {
            headers = ex.getRequestHeaders();
            sent = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes())).getAsJsonObject();
            // reply.length() counts chars, which equals the byte count here because every reply
            // passed in is ASCII.
            ex.sendResponseHeaders(200, reply.length());
            ex.getResponseBody().write(reply.getBytes());
            ex.close();
        });
        cap.start();
        try {
            // The 300 argument shows up in the expected bodies below as max_tokens or num_predict.
            // The capture server is stopped in finally even when join throws.
            return new LLMApiProvider(id, id, "http://127.0.0.1:" + cap.getAddress().getPort() + "/x", key, "m", 10, 300)
                    .generateCommand("/give @p diamond 3", "SYS").join();
        } finally { cap.stop(0); }
    }

    @Test void threeShapes() throws Exception {
        // Builds the expected user-message tail from the same prompt builder. Newlines are escaped
        // as Gson's toString escapes them, so the expected bodies follow any prompt change.
        String user = "\"content\":\"" + AIRequestBuilder.buildUserPrompt("/give @p diamond 3").replace("\n", "\\n") + "\"}]";
        // The claude shape puts the system prompt in a top-level system field and sends the key as
        // x-api-key plus a fixed version header. The text is read from content[0].text.
        assertEquals("A", capture("claude", KEY, "{\"content\":[{\"type\":\"text\",\"text\":\"A\"}]}"));
        assertEquals(KEY, headers.getFirst("x-api-key"));
        assertEquals("2023-06-01", headers.getFirst("anthropic-version"));
        assertEquals("{\"model\":\"m\",\"system\":\"SYS\",\"messages\":[{\"role\":\"user\"," + user + ",\"max_tokens\":300}", sent.toString());

        // ollama, given an empty key, sends no Authorization header and carries the system prompt
        // as the first message. It disables streaming and passes the token limit as
        // options.num_predict, and the text comes from message.content.
        assertEquals("O", capture("ollama", "", "{\"message\":{\"role\":\"assistant\",\"content\":\"O\"}}"));
        assertNull(headers.getFirst("Authorization"));
        assertEquals("{\"model\":\"m\",\"messages\":[{\"role\":\"system\",\"content\":\"SYS\"},{\"role\":\"user\"," + user
                + ",\"stream\":false,\"options\":{\"num_predict\":300}}", sent.toString());

        // deepseek uses the chat-completions shape: Bearer auth, the system message first,
        // max_tokens, and text from choices[0].message.content.
        assertEquals("C", capture("deepseek", KEY, "{\"choices\":[{\"message\":{\"content\":\"C\"}}]}"));
        assertEquals("Bearer " + KEY, headers.getFirst("Authorization"));
        assertEquals("{\"model\":\"m\",\"messages\":[{\"role\":\"system\",\"content\":\"SYS\"},{\"role\":\"user\"," + user
                + ",\"max_tokens\":300}", sent.toString());

        // the stand-in answers each shape with the commands of the request
        for (String[] c : new String[][]{{"openai", "/v1/chat/completions"}, {"claude", "/v1/messages"}, {"ollama", "/api/chat"}})
            assertEquals("{\"commands\":[\"/give @p diamond 3\"],\"explanation\":\"1 command(s) from the request\"}",
                    new LLMApiProvider(c[0], c[0], base + c[1], KEY, "m", 10, 300).generateCommand("/give @p diamond 3", "S").join());
    }

    /**
     * join wraps the provider's failure in CompletionException, and getCause gives the original
     * exception whose message is compared.
     */
    static String failure(String id, String url, String key) {
        return assertThrows(CompletionException.class,
                () -> new LLMApiProvider(id, id, url, key, "m", 10, 300).generateCommand("x", "S").join()).getCause().getMessage();
    }

    @Test void failures() throws Exception {
        // A custom provider with an empty URL is expected to fail before any request is sent.
        assertEquals("API URL not set for custom", failure("custom", "", KEY));
        assertEquals("HTTP 401: Invalid API key", failure("openai", base + "/v1/chat/completions", "wrong"));
        assertEquals("HTTP 401: Invalid API key", failure("claude", base + "/v1/messages", ""));
        assertEquals("HTTP 404: Not found: /v2/x", failure("glm", base + "/v2/x", KEY));
        // A chat-completions client pointed at the /api/chat path gets a reply without the field
        // it reads, so it reports missing text rather than an HTTP error.
        assertTrue(failure("openai", base + "/api/chat", KEY).startsWith("No text in the reply from openai"));
        assertTrue(failure("qwen", "http://127.0.0.1:" + deadPort() + "/v1", KEY).contains("ConnectException"));
    }
}
