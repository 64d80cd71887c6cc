// The host example (stands in for Fabric Loader starting the game with one player, "Steve"): starts the mod's
// entrypoints from its fabric.mod.json, fires command registration, then reads chat lines from standard input.
// "/..." runs a command, a line ending in Tab lists suggestions, ":..." goes to the Mod Menu screen host.
// Steve is an operator of the highest level, 4, and may use every command.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class Main {

    public static void main(String[] args) throws Exception {
        JsonObject entrypoints;
        try (Reader r = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (Object o : create(entrypoints, "main")) ((ModInitializer) o).onInitialize();
        for (Object o : create(entrypoints, "client")) ((ClientModInitializer) o).onInitializeClient();
        ModMenuApi modMenu = (ModMenuApi) create(entrypoints, "modmenu").get(0);

        MinecraftServer server = new MinecraftServer();
        Commands commands = server.getCommands();
        CommandDispatcher<CommandSourceStack> dispatcher = commands.getDispatcher();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext(),
                Commands.CommandSelection.INTEGRATED);
        CommandSourceStack player = new CommandSourceStack("Steve", server,
                (c, failure) -> System.out.println("  " + (failure ? "[failure] " : "") + show(c))).withPermission(4);

        // Everything that prints runs on the server thread, so the output keeps the order in which it runs.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String typed = line;
            if (typed.endsWith("\t")) {
                String cmd = typed.substring(typed.startsWith("/") ? 1 : 0, typed.length() - 1);
                server.execute(() -> System.out.println("[suggestions] " + dispatcher.getCompletionSuggestions(
                        dispatcher.parse(cmd, player)).join().getList().stream()
                        .map(Suggestion::getText).collect(Collectors.joining(" "))));
            } else if (typed.startsWith(":")) {
                server.execute(() -> ModMenuHost.handle(typed, modMenu, System.out));
            } else if (typed.startsWith("/")) {
                server.execute(() -> commands.performPrefixedCommand(player, typed));
            }
        }
        // Replies that other threads hand to the server thread come a little later.
        server.submit(() -> { }).join();
        Thread.sleep(2000);
        server.halt();
        System.exit(0);
    }

    private static List<Object> create(JsonObject entrypoints, String name) throws Exception {
        List<Object> list = new ArrayList<>();
        // A missing key gives null and the loop throws; Fabric Loader simply runs nothing for it.
        for (JsonElement e : entrypoints.getAsJsonArray(name))
            list.add(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance());
        return list;
    }

    /** The text of a chat message; a part with a click event is followed by {click: <command>}. */
    private static String show(Component c) {
        String text = c.getString();
        if (c.getStyle().getClickEvent() instanceof ClickEvent.RunCommand run) return text + "{click: " + run.command() + "}";
        int own = text.length();
        for (Component s : c.getSiblings()) own -= s.getString().length();
        StringBuilder b = new StringBuilder(text.substring(0, own));
        for (Component s : c.getSiblings()) b.append(show(s));
        return b.toString();
    }
}
