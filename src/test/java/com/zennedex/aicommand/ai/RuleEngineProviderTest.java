/*
 * Checks the offline RuleEngineProvider, which turns a plain-language request in English or
 * Chinese into a JSON string of commands plus an explanation. reply runs the provider and parses
 * its result, commands pulls out the command list in order, and gives asserts request and command
 * pairs. The tests cover counts, item nicknames, look-alike words, several asks in one request,
 * the summon cap, and the explanation when nothing or only part is understood.
 */
package com.zennedex.aicommand.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RuleEngineProviderTest {

    static JsonObject reply(String request) {
        // join blocks on the future. The null system prompt relies on the rule engine ignoring
        // that argument.
        return JsonParser.parseString(new RuleEngineProvider().generateCommand(request, null).join()).getAsJsonObject();
    }

    static List<String> commands(String request) {
        List<String> out = new ArrayList<>();
        reply(request).getAsJsonArray("commands").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** Pairs of request and the one command it gives. */
    static void gives(String... pairs) {
        // Each request must give exactly one command, and the request itself is the failure
        // message. pairs needs an even length, or pairs[i + 1] runs past the end.
        for (int i = 0; i < pairs.length; i += 2) assertEquals(List.of(pairs[i + 1]), commands(pairs[i]), pairs[i]);
    }

    @Test
    void countWordsAndNumbers() {
        // A stack counts as 64, so 2 stacks gives 128. An article such as an gives 1.
        gives("给我一组钻石", "/give @p diamond 64",
              "give me 2 stacks of torches", "/give @p torch 128",
              "给我半组面包", "/give @p bread 32",
              "给我一些苹果", "/give @p apple 3",
              "给我二十个金苹果", "/give @p golden_apple 20",
              "give me 64 diamonds", "/give @p diamond 64",
              "give me an elytra", "/give @p elytra 1");
    }

    @Test
    void abbreviationsAndNicknames() {
        gives("给我一把钻剑", "/give @p diamond_sword 1",
              "给我合金镐", "/give @p netherite_pickaxe 1",
              "给我斧", "/give @p diamond_axe 1",
              "give me iron boots", "/give @p iron_boots 1",
              "给我图腾", "/give @p totem_of_undying 1",
              "给我Notch苹果", "/give @p enchanted_golden_apple 1",
              "杀死所有小黑", "/kill @e[type=enderman]",
              "生成jj怪", "/summon creeper ~ ~ ~");
        // This request is expected to expand to four commands rather than one.
        assertEquals(4, commands("给我铁套").size());
    }

    @Test
    void wordsThatLookAlikeGoToTheirOwnRule() {
        // Each request shares a word with another rule and must still reach its own. For example,
        // speed with level 2 becomes amplifier 1 with a 30-second default, while 60 seconds sets
        // only the duration.
        gives("give me night vision", "/effect give @p night_vision",
              "make it midnight", "/time set midnight",
              "设置难度为和平", "/difficulty peaceful",
              "give me flint and steel", "/give @p flint_and_steel 1",
              "附魔经验修补", "/enchant @p mending 1",
              "给我30级经验", "/xp add @p 30 levels",
              "给我速度2级", "/effect give @p speed 30 1",
              "speed for 60 seconds", "/effect give @p speed 60",
              "clear my inventory", "/clear @p",
              "清除所有效果", "/effect clear @p",
              "kill me", "/kill @s");
    }

    @Test
    void severalAsksGiveTheirCommandsInOrder() {
        // Commands come out one per ask, in the order the asks appear in the text.
        assertEquals(List.of("/time set day", "/weather rain", "/gamemode creative", "/difficulty hard"),
                commands("设置白天，然后下雨并且切换到创造模式和困难难度"));
        assertEquals(List.of("/give @p diamond 64", "/give @p apple 3"), commands("give me 64 diamonds and 3 apples"));
        assertEquals(List.of("/tp @p 100 64 -50", "/enchant @p sharpness 5"),
                commands("tp me to 100, 64, -50 then enchant sharpness 5"));
        // the mob after a kill is killed too, not summoned
        assertEquals(List.of("/kill @e[type=zombie]", "/kill @e[type=skeleton]"), commands("杀死僵尸和骷髅"));
    }

    @Test
    void summonCountIsCappedAtTen() {
        gives("生成一只僵尸", "/summon zombie ~ ~ ~");
        assertEquals(5, commands("生成五只猪").size());
        // Asking for 20 is capped to 10 summon commands, while 5 stays 5 because it is under the
        // cap.
        assertEquals(10, commands("summon 20 zombies").size());
    }

    @Test
    void nothingMatchedAndTheExplanationLanguage() {
        // The explanation language follows the request: the English request gets English text and
        // the Chinese one Chinese text.
        JsonObject en = reply("hello there"), zh = reply("你好");
        assertEquals(0, en.getAsJsonArray("commands").size());
        assertEquals("Request not understood", en.get("explanation").getAsString());
        assertEquals(0, zh.getAsJsonArray("commands").size());
        assertEquals("未能理解该请求", zh.get("explanation").getAsString());
        // A partly understood request reports the command count and echoes the part that was not
        // understood.
        assertEquals("已生成1条指令，未理解：你好", reply("你好，给我钻石").get("explanation").getAsString());
        assertEquals("Generated 1 command(s)", reply("make it rain").get("explanation").getAsString());
    }
}
