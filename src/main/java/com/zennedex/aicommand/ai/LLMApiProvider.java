/*
 * Sends one request to an HTTP chat endpoint and completes a future with the model's reply text.
 * generateCommand picks one of three wire formats from the provider id and URL, builds the body
 * and headers for it, and posts on a shared client. replyText reads the text from the matching
 * response shape, and errorText shortens non-200 bodies. Model lists and the cloud flag are looked
 * up in the registry by provider id on each call.
 */
package com.zennedex.aicommand.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * LLM HTTP 后端：规则引擎以外的所有后端（含 ollama、custom）。
 * 三种格式：Anthropic Messages（claude 或 anthropic.com 的 URL）、Ollama chat、其余为 OpenAI chat completions。
 */
public class LLMApiProvider implements AIProvider {

    /**
     * One client serves all instances and requests, so the timeout is set on each request rather
     * than on the client.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private final String providerId, displayName, apiUrl, apiKey, model;
    private final int timeoutSeconds, maxTokens;

    public LLMApiProvider(String providerId, String displayName, String apiUrl, String apiKey,
                          String model, int timeoutSeconds, int maxTokens) {
        this.providerId = providerId;
        this.displayName = displayName;
        this.apiUrl = apiUrl;
        this.apiKey = apiKey;
        this.model = model;
        this.timeoutSeconds = timeoutSeconds;
        this.maxTokens = maxTokens;
    }

    @Override public String getId() { return providerId; }
    @Override public String getDisplayName() { return displayName; }
    @Override public boolean isCloud() { return AIProviderRegistry.getProvider(providerId).isCloud(); }
    @Override public List<String> getAvailableModels() { return AIProviderRegistry.getProvider(providerId).availableModels(); }
    @Override public String getDefaultModel() { return AIProviderRegistry.getProvider(providerId).defaultModel(); }

    @Override
    public CompletableFuture<String> generateCommand(String userInput, String systemPrompt) {
        // custom 在设置 apiurl 之前没有 URL
        if (apiUrl == null || apiUrl.isBlank())
            return CompletableFuture.failedFuture(new IllegalStateException("API URL not set for " + providerId));
        // 与 /ai-config test 相同的判断
        boolean claude = AIProviderRegistry.PROVIDER_CLAUDE.equals(providerId) || apiUrl.contains("anthropic.com");
        // claude wins when both could apply, so an ollama id with an anthropic.com URL is sent in
        // the claude format.
        boolean ollama = !claude && AIProviderRegistry.PROVIDER_OLLAMA.equals(providerId);

        JsonObject body = new JsonObject();
        body.addProperty("model", model);
        JsonArray messages = new JsonArray();
        // The claude format takes the system prompt as a top-level field and the other two take it
        // as the first message, so messages holds one or two entries.
        if (claude) body.addProperty("system", systemPrompt);
        else messages.add(message("system", systemPrompt));
        messages.add(message("user", AIRequestBuilder.buildUserPrompt(userInput)));
        body.add("messages", messages);
        // Ollama gets stream false so the whole reply arrives as one JSON body, and its token cap
        // goes in options.num_predict; the other formats use top-level max_tokens.
        if (ollama) {
            body.addProperty("stream", false);
            JsonObject options = new JsonObject(); options.addProperty("num_predict", maxTokens);
            body.add("options", options);
        } else body.addProperty("max_tokens", maxTokens);

        HttpRequest.Builder request = HttpRequest.newBuilder().uri(URI.create(apiUrl))
                .header("Content-Type", "application/json").timeout(Duration.ofSeconds(timeoutSeconds))
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        // Without a non-blank key no auth header is sent, and the claude version header is added
        // either way.
        boolean hasKey = apiKey != null && !apiKey.isBlank();
        if (claude) {
            if (hasKey) request.header("x-api-key", apiKey);
            request.header("anthropic-version", "2023-06-01");
        } else if (hasKey) request.header("Authorization", "Bearer " + apiKey);

        // handle turns every outcome into either the reply text or a thrown IllegalStateException,
        // which the returned future carries wrapped in a CompletionException that the /ai command
        // unwraps for display.
        return CLIENT.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString()).handle((response, e) -> {
            // The cause is shown when present, so the message names the underlying failure rather
            // than its wrapper.
            if (e != null)
                throw new IllegalStateException("Connection failed (" + apiUrl + "): " + (e.getCause() != null ? e.getCause() : e));
            if (response.statusCode() != 200)
                throw new IllegalStateException("HTTP " + response.statusCode() + ": " + errorText(response.body()));
            String text = replyText(response.body(), claude, ollama);
            if (text == null || text.isBlank())
                throw new IllegalStateException("No text in the reply from " + displayName + ": " + response.body());
            return text;
        });
    }

    private static JsonObject message(String role, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("role", role); m.addProperty("content", content);
        return m;
    }

    // content[0].text / message.content / choices[0].message.content；缺失则为 null
    private static String replyText(String body, boolean claude, boolean ollama) {
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            // Any missing field, empty array or non-object on the path throws a RuntimeException
            // that becomes null below; for example, a chat-completions reply with choices: []
            // fails at get(0).
            JsonElement t = claude ? o.getAsJsonArray("content").get(0).getAsJsonObject().get("text")
                    : ollama ? o.getAsJsonObject("message").get("content")
                    : o.getAsJsonArray("choices").get(0).getAsJsonObject().getAsJsonObject("message").get("content");
            return t.getAsString();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    // {"error": {"message": ...}}（OpenAI / Anthropic）或 {"error": "..."}（Ollama）；否则原文
    private static String errorText(String body) {
        try {
            // With no error field, e is null and the NullPointerException falls to the catch, so
            // the raw body is returned; a plain-string error is returned as it stands.
            JsonElement e = JsonParser.parseString(body).getAsJsonObject().get("error");
            return e.isJsonObject() ? e.getAsJsonObject().get("message").getAsString() : e.getAsString();
        } catch (RuntimeException ex) {
            return body;
        }
    }
}
