/*
 * Answers /ai requests offline by splitting the input into asks, running each lowercased ask
 * through an ordered chain of keyword rules, and packing every command plus a summary into the
 * JSON shape a model returns. Keyword tables are built once by table and searched by find for the
 * longest hit, and the gear tables are also compiled into GEAR_WORD. Number helpers turn stacks,
 * counts, seconds and levels into ints. The only state carried from one ask to the next is whether
 * the previous ask produced a mob kill.
 */
package com.zennedex.aicommand.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 本地规则引擎
 * Turns a Chinese or English request into commands by keyword rules, with no network. The reply has
 * the same shape a model gives, {"commands": [...], "explanation": "..."}, so /ai treats both alike.
 */
public class RuleEngineProvider implements AIProvider {

    private static final AIProviderRegistry.ProviderMeta META =
            AIProviderRegistry.getProvider(AIProviderRegistry.PROVIDER_RULE_ENGINE);

    // ==================== 名称表 (关键词 → ID) ====================
    // Each row is "id|keyword|...". The id itself and the id with spaces are keywords too. The
    // longest keyword found in the request wins, so 金苹果 beats 苹果 and midnight beats night.
    private static final Map<String, String> ITEMS = table(
            "diamond|钻石|钻需", "iron_ingot|铁锭|iron", "gold_ingot|金锭|gold", "emerald|绿宝石",
            "netherite_ingot|合金锭|netherite", "apple|苹果", "golden_apple|金苹果",
            "enchanted_golden_apple|附魔金苹果|notch苹果|notch apple", "bread|面包", "cooked_beef|牛排|steak",
            "torch|火把", "dirt|泥土|屎", "oak_log|木头|wood", "tnt|炸药", "ender_pearl|末影珍珠|pearl",
            "elytra|鞘翅|翅膀", "totem_of_undying|不死图腾|图腾|totem", "bow|弓", "arrow|箭",
            "rotten_flesh|辣条", "fishing_rod|鱼竿", "flint_and_steel|打火石", "lead|栓绳", "mace|重锤");
    private static final Map<String, String> MOBS = table(
            "zombie|僵尸", "skeleton|骷髅|小白", "creeper|苦力怕|爬行者|jj怪", "spider|蜘蛛",
            "enderman|末影人|小黑|endermen", "iron_golem|铁傀儡|铁哥", "zombified_piglin|僵尸猪灵|猪人|zombie pigman",
            "pig|猪", "cow|牛", "sheep|羊", "chicken|鸡", "villager|村民", "wolf|狼|wolves", "witch|女巫",
            "ender_dragon|末影龙|dragon", "wither|凋灵");
    private static final Map<String, String> EFFECTS = table(
            "speed|速度|迅捷", "haste|急迫", "strength|力量", "jump_boost|跳跃|jump", "regeneration|回血|生命恢复|regen",
            "resistance|抗性", "fire_resistance|火焰抗性|抗火|防火", "invisibility|隐身|invisible",
            "night_vision|夜视", "nausea|反胃", "glowing|发光|glow", "levitation|漂浮", "slow_falling|缓降",
            "poison|中毒");
    private static final Map<String, String> ENCHANTMENTS = table(
            "sharpness|锋利", "efficiency|效率", "protection|保护", "unbreaking|耐久", "fortune|时运",
            "looting|抢夺", "mending|经验修补|修补", "silk_touch|精准采集", "fire_aspect|火焰附加",
            "infinity|无限", "knockback|击退", "feather_falling|摔落保护");
    private static final Map<String, String> TIMES = table(
            "day|白天|早上", "noon|中午", "night|晚上|夜晚|黑夜", "midnight|午夜|半夜");
    private static final Map<String, String> WEATHERS = table("clear|晴|sunny", "rain|雨", "thunder|雷|雷雨|storm");
    private static final Map<String, String> MODES = table(
            "creative|创造", "survival|生存", "adventure|冒险", "spectator|旁观");
    private static final Map<String, String> DIFFICULTIES = table(
            "peaceful|和平", "easy|简单", "normal|普通", "hard|困难");

    // 材料+工具缩写: 钻剑=diamond_sword, 铁镐=iron_pickaxe; 没说材料→钻石, 只说"套"→下界合金四件套
    private static final Map<String, String> MATERIALS = table(
            "netherite|下界合金|合金", "diamond|钻石|钻", "wooden|木|wood", "stone|石", "iron|铁",
            "golden|金|gold", "copper|铜");
    private static final Map<String, String> GEAR = table(
            "sword|剑", "pickaxe|镐", "axe|斧", "shovel|铲", "hoe|锄",
            "helmet|头盔|帽", "chestplate|胸甲|衣", "leggings|护腿|裤", "boots|靴|鞋");
    // An English word must stand alone (no "hoe" inside "shoes"), a plural s may follow.
    private static final Pattern GEAR_WORD = Pattern.compile(
            "(?<![a-z])(?:(" + alt(MATERIALS) + ")[ _]?)?(" + alt(GEAR) + "|套)(?![a-rt-z])");

    /**
     * An ask can hold both a kill verb and a summon verb; the kill then wins because the kill rule
     * runs first.
     */
    private static final String[] KILL = {"杀", "消灭", "清除", "清理", "kill", "slay", "clear", "remove"};
    private static final String[] SUMMON = {"生成", "召唤", "刷", "summon", "spawn"};
    /**
     * 杀了我 matches because up to two characters may sit between 杀 and 我 or 自己, and kill me must not
     * run on into another letter.
     */
    private static final Pattern SELF_KILL = Pattern.compile("自杀|杀.{0,2}(我|自己)|kill (me|myself)(?![a-z])");

    // ==================== 数字 ====================
    private static final String NUM = "(\\d{1,9}|[零一二两三四五六七八九十百]+)";
    private static final Pattern STACKS = Pattern.compile(NUM + "\\s*(?:组|叠|stacks?)");
    // 中文数字要带量词, 免得"一些""一下"里的"一"被当成数量
    private static final Pattern COUNT = Pattern.compile("(\\d{1,9})|([零一二两三四五六七八九十百]+)(?=[个只把块颗瓶条头根支])");
    /**
     * A lone s counts only when no letter follows, so "30s" is 30 seconds but "30 sheep" is not.
     */
    private static final Pattern SECONDS = Pattern.compile(NUM + "\\s*(?:秒|seconds?|secs?|s(?![a-z]))");
    /**
     * The number before 级 or levels fills group 1 and the number after level, lvl or lv fills
     * group 2; level() reads whichever one is set.
     */
    private static final Pattern LEVEL = Pattern.compile(NUM + "\\s*(?:级|levels?)|(?:level|lvl|lv)\\.?\\s*(\\d{1,9})");
    /**
     * A coordinate is a number, a ~-relative number or a bare ~, so "~ ~10 ~" and "100, 64, -50"
     * both parse as three groups.
     */
    private static final String COORD = "(~?-?\\d+(?:\\.\\d+)?|~)";
    private static final Pattern COORDS = Pattern.compile(COORD + "[\\s,，]+" + COORD + "[\\s,，]+" + COORD);

    // 多个请求的分隔: 然后/并且/和/逗号/and/then. 和平 and flint and steel stay whole, and a comma
    // between two numbers (100, 64, -50) is part of the coordinates.
    private static final Pattern SPLIT = Pattern.compile(
            "然后|并且|和(?!平)|(?<![\\d~])[，,、]|[，,、](?!\\s*[-~\\d])|(?<!flint)\\s(?:and|then)(?=\\s)",
            Pattern.CASE_INSENSITIVE);
    /**
     * Any Han character anywhere in the input switches the whole explanation to Chinese.
     */
    private static final Pattern HAN = Pattern.compile("\\p{IsHan}");

    @Override
    public String getId() { return META.id(); }

    @Override
    public String getDisplayName() { return META.displayName(); }

    @Override
    public boolean isCloud() { return false; }

    @Override
    public List<String> getAvailableModels() { return META.availableModels(); }

    @Override
    public String getDefaultModel() { return META.defaultModel(); }

    /**
     * systemPrompt is not read. Each ask in the request gives its commands in order; the asks no
     * rule matches are named in the explanation.
     */
    @Override
    public CompletableFuture<String> generateCommand(String userInput, String systemPrompt) {
        boolean zh = HAN.matcher(userInput).find();
        JsonArray commands = new JsonArray();
        List<String> missed = new ArrayList<>();
        boolean killing = false;
        // For example, "tp 100, 64, -50 then 晚上" gives two asks; the commas between numbers stay
        // inside the first ask, and " then " with spaces on both sides splits.
        for (String part : SPLIT.split(userInput)) {
            String ask = part.trim();
            if (ask.isEmpty()) continue;
            // Rules see a lowercased copy so the all-lowercase table keys match, while the
            // not-understood list keeps the ask as it was typed.
            List<String> out = rules(ask.toLowerCase(Locale.ROOT), killing);
            if (out.isEmpty()) missed.add(ask);
            out.forEach(commands::add);
            // "杀死僵尸和骷髅": the ask after a kill with only a mob name is a kill too
            killing = !out.isEmpty() && out.get(0).startsWith("/kill @e");
        }

        String explanation;
        if (commands.isEmpty()) {
            explanation = zh ? "未能理解该请求" : "Request not understood";
        } else {
            explanation = zh ? "已生成" + commands.size() + "条指令" : "Generated " + commands.size() + " command(s)";
            if (!missed.isEmpty())
                explanation += zh ? "，未理解：" + String.join("、", missed) : "; not understood: " + String.join(", ", missed);
        }
        JsonObject reply = new JsonObject();
        reply.add("commands", commands);
        reply.addProperty("explanation", explanation);
        return CompletableFuture.completedFuture(reply.toString());
    }

    /** One ask (lower case) → its commands; the first rule that matches wins. */
    private static List<String> rules(String s, boolean killing) {
        // Rule order settles conflicts: the clears come first, then mob kill, self kill, teleport,
        // enchant, effect, game mode, difficulty, time, weather and xp, and only then summon or
        // give.
        if (any(s, "效果", "effect") && any(s, "清", "去除", "移除", "解除", "clear", "remove"))
            return List.of("/effect clear @p");
        if (any(s, "背包", "物品栏", "inventory") && any(s, "清", "clear", "empty"))
            return List.of("/clear @p");

        String mob = find(MOBS, s);
        // killing carries a kill to an ask that names only a mob unless it has a summon verb; for
        // example, "kill zombies and skeletons" gives /kill @e[type=zombie] and then /kill
        // @e[type=skeleton].
        if (mob != null && (any(s, KILL) || killing && !any(s, SUMMON)))
            return List.of("/kill @e[type=" + mob + "]");
        if (SELF_KILL.matcher(s).find())
            return List.of("/kill @s");

        Matcher xyz = COORDS.matcher(s);
        if (any(s, "传送", "tp", "teleport") && xyz.find())
            return List.of("/tp @p " + xyz.group(1) + " " + xyz.group(2) + " " + xyz.group(3));

        List<String> items = items(s);
        String v = find(ENCHANTMENTS, s);
        // An enchantment word alone counts only when no item is named; with an item the ask also
        // needs 附魔 or enchant, otherwise it falls through, for instance to a give.
        if (v != null && (any(s, "附魔", "enchant") || items == null))
            return List.of("/enchant @p " + v + " " + levelOrCount(s));

        if ((v = find(EFFECTS, s)) != null) {
            // For example, "速度 60秒" gives /effect give @p speed 60, and "速度 2级" gives /effect give
            // @p speed 30 1.
            Matcher sec = SECONDS.matcher(s);
            Integer level = level(s);
            String cmd = "/effect give @p " + v;
            if (sec.find()) cmd += " " + num(sec.group(1));
            else if (level != null) cmd += " 30"; // 只给了等级: 时长用默认的30秒
            // 等级从1数 (1级 = I), amplifier从0数, 所以 amplifier = 等级 - 1
            if (level != null) cmd += " " + (level - 1);
            return List.of(cmd);
        }
        if ((v = find(MODES, s)) != null)
            return List.of("/gamemode " + v);
        // easy/normal/hard 是常用词, 要有"难度"才算
        if ((v = find(DIFFICULTIES, s)) != null && (v.equals("peaceful") || any(s, "难度", "difficulty")))
            return List.of("/difficulty " + v);
        if ((v = find(TIMES, s)) != null)
            return List.of("/time set " + v);
        if ((v = find(WEATHERS, s)) != null)
            return List.of("/weather " + v);
        // For example, "经验 5级" gives /xp add @p 5 levels; with no level the count rules apply, so
        // "经验 100" adds 100.
        if (any(s, "经验", "xp", "experience", "levels"))
            return List.of("/xp add @p " + levelOrCount(s) + " levels");

        List<String> out = new ArrayList<>();
        // A mob without a kill becomes summons when a summon verb is present or no item is named;
        // a named item with no summon verb wins, and the ask becomes a give.
        if (mob != null && (any(s, SUMMON) || items == null)) {
            // Summons stop at 10 commands, so 召唤50只僵尸 gives ten /summon zombie ~ ~ ~ lines.
            for (int i = Math.min(count(s), 10); i > 0; i--) out.add("/summon " + mob + " ~ ~ ~");
        } else if (items != null) {
            int n = count(s);
            for (String item : items) out.add("/give @p " + item + " " + n);
        }
        return out;
    }

    /** 物品: 材料+工具缩写优先, 再查物品表; 没有则 null */
    private static List<String> items(String s) {
        Matcher m = GEAR_WORD.matcher(s);
        if (m.find()) {
            String material = m.group(1) == null ? null : MATERIALS.get(m.group(1));
            if (m.group(2).equals("套")) {
                String p = material == null ? "netherite" : material;
                return List.of(p + "_helmet", p + "_chestplate", p + "_leggings", p + "_boots");
            }
            return List.of((material == null ? "diamond" : material) + "_" + GEAR.get(m.group(2)));
        }
        String item = find(ITEMS, s);
        return item == null ? null : List.of(item);
    }

    /** 数量: 一组/一叠=64, 半组=32, 一些/几个=3, 数字或中文数字, 默认1 */
    private static int count(String s) {
        // The checks run in this order, so "half a stack" returns 32 before the plain stack test,
        // and 一组 gives 1 * 64 = 64.
        Matcher m = STACKS.matcher(s);
        if (m.find()) return num(m.group(1)) * 64;
        if (any(s, "半组", "half a stack")) return 32;
        if (any(s, "stack")) return 64;
        if (any(s, "一些", "几个", "几只", "some", "a few", "several")) return 3;
        m = COUNT.matcher(s);
        // Group 1 is an Arabic number and group 2 a Chinese one that a measure word follows; with
        // neither the count is 1.
        return m.find() ? num(m.group(1) != null ? m.group(1) : m.group(2)) : 1;
    }

    /** "5级", "level 5", "30 levels"; 没有则 null */
    private static Integer level(String s) {
        Matcher m = LEVEL.matcher(s);
        return m.find() ? num(m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    /**
     * An explicit level comes first, so "锋利 5级" enchants at 5 and "锋利" alone falls to the count
     * default of 1.
     */
    private static int levelOrCount(String s) {
        Integer level = level(s);
        return level != null ? level : count(s);
    }

    /** 阿拉伯数字或简单中文数字: 五, 十二, 二十, 两百, 一百零五 */
    private static int num(String t) {
        // NUM and COUNT allow at most nine digits, so parseInt always fits an int.
        if (Character.isDigit(t.charAt(0))) return Integer.parseInt(t);
        int total = 0, digit = 0;
        for (char c : t.toCharArray()) {
            int d = c == '两' ? 2 : "零一二三四五六七八九".indexOf(c);
            if (d >= 0) {
                digit = d;
            } else {
                // A unit with no digit before it counts as one, so 十二 gives 10 + 2 = 12, 二十 gives
                // 2 * 10 = 20, and 一百零五 gives 100 + 0 + 5 = 105.
                total += Math.max(digit, 1) * (c == '十' ? 10 : 100);
                digit = 0;
            }
        }
        // A digit after the last unit is added once, so 两百五 gives 200 + 5 = 205.
        return total + digit;
    }

    // ==================== 查表 ====================

    private static Map<String, String> table(String... rows) {
        // LinkedHashMap keeps row order, which find relies on to break ties between keywords of
        // equal length.
        Map<String, String> map = new LinkedHashMap<>();
        for (String row : rows) {
            String[] words = row.split("\\|");
            map.put(words[0], words[0]);
            map.put(words[0].replace('_', ' '), words[0]);
            for (int i = 1; i < words.length; i++) map.put(words[i], words[0]);
        }
        return map;
    }

    /**
     * Longest keys come first so the regex alternation tries 钻石 before 钻 and 下界合金 before 合金.
     */
    private static String alt(Map<String, String> table) {
        return table.keySet().stream().sorted(Comparator.comparing(String::length).reversed())
                .collect(Collectors.joining("|"));
    }

    /** The id of the longest keyword found in s, or null. */
    private static String find(Map<String, String> table, String s) {
        String id = null;
        int length = 0;
        for (Map.Entry<String, String> e : table.entrySet()) {
            // Only a strictly longer key replaces the current hit, so among equal lengths the
            // earliest in table order stays; 附魔金苹果 beats 金苹果 and 苹果.
            if (e.getKey().length() > length && has(s, e.getKey())) {
                id = e.getValue();
                length = e.getKey().length();
            }
        }
        return id;
    }

    private static boolean any(String s, String... keys) {
        for (String key : keys) if (has(s, key)) return true;
        return false;
    }

    /** s holds key, not right after a latin letter (so "day" is not found in "today"). */
    private static boolean has(String s, String key) {
        // Each occurrence is tried in turn, so "today day" still finds day at its second position;
        // only the character before the key is checked, not the one after it.
        for (int i = s.indexOf(key); i >= 0; i = s.indexOf(key, i + 1))
            if (i == 0 || s.charAt(i - 1) < 'a' || s.charAt(i - 1) > 'z') return true;
        return false;
    }
}
