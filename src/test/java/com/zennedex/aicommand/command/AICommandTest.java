/*
 * Drives the /ai command end to end through ModHarness, which runs commands on its server and
 * exposes chat lines and the game command log. Requests the safety rules allow run at once.
 * Others, or any batch when auto-execute is off, wait for /ai confirm or /ai cancel. The last test
 * swaps in a local HTTP server whose chat-completions reply changes per step, to check how reply
 * text is parsed, corrected and reported.
 */
package com.zennedex.aicommand.command;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.zennedex.aicommand.ModHarness;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AICommandTest {

    /**
     * JUnit gives each test a fresh directory, so config saved in one test does not carry into the
     * next.
     */
    @TempDir Path dir;

    @Test
    void safeRequestRunsAtOnce() {
        try (ModHarness h = ModHarness.start(dir)) {
            h.run("/ai give me 64 diamonds");
            // Checked without waiting, relying on the rule engine path finishing within h.run.
            assertEquals(List.of("/give @p diamond 64"), h.server.getCommands().getGameCommandLog());
            assertTrue(h.chat.contains("Executed 1 command(s)."), h.chat.toString());
        }
    }

    @Test
    void unsafeRequestWaitsForConfirmOrCancel() {
        try (ModHarness h = ModHarness.start(dir)) {
            List<String> log = h.server.getCommands().getGameCommandLog();
            h.run("/ai 生成一只僵尸");
            // A hostile summon is held for confirmation, so nothing runs yet.
            assertTrue(log.isEmpty());
            h.run("/ai confirm");
            assertEquals(1, log.size());
            assertTrue(log.get(0).startsWith("/summon zombie"), log.toString());
            h.run("/ai 生成一只僵尸");
            // After cancel nothing is pending, so the following confirm fails and the log stays at
            // one entry.
            h.run("/ai cancel");
            h.run("/ai confirm");
            assertEquals(1, log.size());
            assertTrue(h.chat.contains("Cancelled."));
            assertTrue(h.chat.contains("FAIL No commands are waiting for confirmation."), h.chat.toString());
        }
    }

    @Test
    void promptFollowsConfirmMethod() {
        try (ModHarness h = ModHarness.start(dir)) {
            for (String m : List.of("chat", "command", "both")) {
                h.run("/ai-config confirmmethod " + m);
                List<Component> got = new CopyOnWriteArrayList<>();
                // A source named Alex collects its messages as Components, which keeps the click
                // events that the plain chat strings lose.
                CommandSourceStack alex = new CommandSourceStack("Alex", h.server, (c, f) -> got.add(c));
                // submit(...).join() waits for the command on the server thread, and the empty
                // task after it waits for anything the command queued behind it.
                h.server.submit(() -> h.server.getCommands().performPrefixedCommand(alex, "/ai 生成一只僵尸")).join();
                h.server.submit(() -> { }).join();
                List<String> clicks = got.stream().flatMap(c -> c.getSiblings().stream())
                        .map(c -> c.getStyle().getClickEvent()).filter(Objects::nonNull)
                        .map(e -> ((ClickEvent.RunCommand) e).command()).toList();
                // Clickable confirm and cancel buttons are expected for chat and both but not
                // command. The typed hint line is expected for command and both but not chat.
                assertEquals(m.equals("command") ? List.of() : List.of("/ai confirm", "/ai cancel"), clicks, m);
                assertEquals(!m.equals("chat"), got.stream().anyMatch(c -> c.getString().startsWith("Type /ai confirm")), m);
            }
            // None of the three prompts is confirmed, so nothing runs.
            assertTrue(h.server.getCommands().getGameCommandLog().isEmpty());
        }
    }

    @Test
    void autoExecuteOffMakesSafeBatchWait() {
        try (ModHarness h = ModHarness.start(dir)) {
            h.run("/ai-config autoexecute false");
            h.run("/ai give me 64 diamonds");
            assertTrue(h.server.getCommands().getGameCommandLog().isEmpty());
            assertTrue(h.chat.contains("These commands need your confirmation."), h.chat.toString());
        }
    }

    @Test
    void unknownRequestShowsExplanation() {
        try (ModHarness h = ModHarness.start(dir)) {
            h.run("/ai xyzzy plugh");
            assertTrue(h.server.getCommands().getGameCommandLog().isEmpty());
            assertTrue(h.chat.contains("No commands were made: Request not understood"), h.chat.toString());
        }
    }

    @Test
    void replyParsing() throws Exception {
        // A one-element array lets the handler lambda read a reply that the test changes between
        // requests.
        String[] reply = {""};
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            JsonObject msg = new JsonObject();
            // addProperty lets Gson escape quotes and newlines in the reply, keeping the outer
            // JSON valid.
            msg.addProperty("content", reply[0]);
            byte[] b = ("{\"choices\":[{\"message\":" + msg + "}]}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        try (ModHarness h = ModHarness.start(dir)) {
            h.run("/ai-config provider openai");
            h.run("/ai-config apiurl http://127.0.0.1:" + http.getAddress().getPort() + "/v1/chat/completions");
            h.run("/ai-config apikey sk-test");
            List<String> log = h.server.getCommands().getGameCommandLog();
            // fenced reply: parsed; a leading / added, CommandCorrector applied, danger shown
            reply[0] = "```json\n{\"commands\": [\"give @p apple 1\", \"summon zombie ~ ~ ~ {IsBaby:1b}\"], \"explanation\": \"ok\"}\n```";
            h.run("/ai x");
            // The fenced JSON is unwrapped, and the summon line is shown with a warning mark
            // because it needs confirmation.
            assertTrue(h.awaitChat("/summon zombie").contains("⚠"));
            h.run("/ai confirm");
            // give gets a leading slash, and the IsBaby tag is rewritten into Age and AgeLocked
            // before the commands run.
            assertEquals(List.of("/give @p apple 1", "/summon zombie ~ ~ ~ {Age:-1,AgeLocked:1b}"), log);
            // Neither plain text nor braces that do not hold valid JSON can be parsed, and the raw
            // reply is echoed in the error.
            for (String bad : List.of("Sorry, no.", "So {maybe} not")) {
                reply[0] = bad;
                h.run("/ai x");
                assertEquals("FAIL Could not read the AI's reply: " + bad, h.awaitChat(bad));
            }
            reply[0] = "{\"commands\": [], \"explanation\": \"no such item\"}";
            h.run("/ai x");
            assertEquals("No commands were made: no such item", h.awaitChat("no such item"));
            http.stop(0);
            h.run("/ai x");
            // With the server stopped, the failure line must carry a cause after its 24-character
            // prefix.
            assertTrue(h.awaitChat("FAIL AI request failed: ").length() > 24);
            // Only the two confirmed commands ran: the errors and the empty reply added nothing.
            assertEquals(2, log.size());
        } finally {
            // Also runs when an assertion fails before the in-test stop, so the server is always
            // shut down.
            http.stop(0);
        }
    }
}
