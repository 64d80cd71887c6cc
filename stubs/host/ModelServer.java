// Stand-in for the LLM services (Anthropic, OpenAI, DeepSeek, DashScope, Zhipu, Moonshot, Ollama), which cannot be
// reached from here; no model is rebuilt. A loopback HTTP server answering their three shapes: each line of the last
// user message that starts with / is taken as a command, and the reply is {"commands": [...], "explanation": "..."}.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ModelServer {

    /** Port 0 picks a free port. */
    public static HttpServer start(int port, String key) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", ex -> answer(ex, key));
        s.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Model server on http://127.0.0.1:" + s.getAddress().getPort()
                + " (/v1/chat/completions, /v1/messages, /api/chat), key " + args[1]);
    }

    private static void answer(HttpExchange ex, String key) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean anthropic = path.equals("/v1/messages"), ollama = path.equals("/api/chat");
        if (!anthropic && !ollama && !path.equals("/v1/chat/completions")) {
            send(ex, 404, error("Not found: " + path));
            return;
        }
        // Bearer for OpenAI, x-api-key for Anthropic; Ollama needs none
        String auth = ex.getRequestHeaders().getFirst(anthropic ? "x-api-key" : "Authorization");
        // Only the key is checked; Anthropic's API also requires an anthropic-version header,
        // which is not checked here.
        if (!ollama && !(anthropic ? key : "Bearer " + key).equals(auth)) {
            send(ex, 401, error("Invalid API key"));
            return;
        }
        JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String last = "";
        for (JsonElement m : req.getAsJsonArray("messages"))
            if ("user".equals(m.getAsJsonObject().get("role").getAsString())) last = m.getAsJsonObject().get("content").getAsString();
        JsonArray cmds = new JsonArray();
        for (String line : last.split("\n"))
            if (line.strip().startsWith("/")) cmds.add(line.strip());
        JsonObject r = new JsonObject();
        r.add("commands", cmds);
        r.addProperty("explanation", cmds.isEmpty() ? "No command in the request" : cmds.size() + " command(s) from the request");
        send(ex, 200, reply(anthropic, ollama, req.get("model"), r.toString()));
    }

    // The reply shape of each path, the text inside it
    private static JsonObject reply(boolean anthropic, boolean ollama, JsonElement model, String text) {
        JsonObject msg = new JsonObject();
        msg.addProperty("role", "assistant");
        JsonObject o = new JsonObject();
        o.add("model", model);
        if (anthropic) {
            JsonObject c = new JsonObject();
            c.addProperty("type", "text"); c.addProperty("text", text);
            JsonArray cs = new JsonArray(); cs.add(c);
            // Anthropic's id, stop_reason and usage fields are left out of this reply.
            o.addProperty("type", "message"); o.addProperty("role", "assistant"); o.add("content", cs);
        } else if (ollama) {
            msg.addProperty("content", text);
            // Always one JSON object with done true; Ollama streams newline-delimited chunks
            // unless the request sets stream to false.
            o.add("message", msg); o.addProperty("done", true);
        } else {
            msg.addProperty("content", text);
            JsonObject ch = new JsonObject();
            ch.addProperty("index", 0); ch.add("message", msg); ch.addProperty("finish_reason", "stop");
            JsonArray chs = new JsonArray(); chs.add(ch);
            // The id, created and usage fields that OpenAI sends are left out.
            o.addProperty("object", "chat.completion"); o.add("choices", chs);
        }
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject e = new JsonObject(), o = new JsonObject();
        e.addProperty("message", message);
        o.add("error", e);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
