/*
 * Repairs common mistakes in command text produced by the model using a fixed chain of literal and
 * regex replacements over the whole string. Each step works on the result of the step before it.
 * No parsing is done, so every match is rewritten wherever it appears.
 */
package com.zennedex.aicommand.ai;

public class CommandCorrector {

    /**
     * Null or blank input is returned unchanged. All replacements are case-sensitive.
     */
    public static String fix(String raw) {
        if (raw == null || raw.isBlank()) return raw;

        // ── attributes 字段名修正 (id/base) ──
        raw = raw.replace("\"Attributes\"", "\"attributes\"");
        raw = raw.replace("Attributes:",  "attributes:");
        // The whole quoted value must match. For example, "minecraft:generic.scale" is only caught
        // by the third pattern and becomes "scale".
        for (String attr : new String[]{"scale","max_health","attack_damage","movement_speed","armor",
                "armor_toughness","knockback_resistance","attack_speed","luck","follow_range"}) {
            raw = raw.replace("\"generic." + attr + "\"", "\"" + attr + "\"");
            raw = raw.replace("\"minecraft:" + attr + "\"", "\"" + attr + "\"");
            raw = raw.replace("\"minecraft:generic." + attr + "\"", "\"" + attr + "\"");
        }
        raw = raw.replace("\"type\":\"", "\"id\":\"");    // type → id
        raw = raw.replace("\"amount\":", "\"base\":");      // amount → base
        // Removes a quoted operation pair along with its leading comma. An unquoted operation:...
        // is left as it is.
        raw = raw.replaceAll(",\\s*\"operation\"\\s*:\\s*\"[^\"]+\"", ""); // 去operation
        // 属性数值给d后缀: base:N → base:Nd
        raw = raw.replaceAll("base:(\\d+(\\.\\d+)?)(?=\\s*[,\\]\\}])", "base:$1d");
        // ── IsBaby → Age/AgeLocked (MC26.1没有IsBaby) ──
        raw = raw.replace("IsBaby:1b", "Age:-1,AgeLocked:1b");
        raw = raw.replace("IsBaby:0b", "Age:0");
        // Runs after the b-suffixed forms. Otherwise IsBaby:1b would become Age:-1,AgeLocked:1bb.
        raw = raw.replace("IsBaby:1",  "Age:-1,AgeLocked:1b");
        raw = raw.replace("IsBaby:0",  "Age:0");
        raw = raw.replace("\"IsBaby\"",   "\"Age\",\"AgeLocked\"");
        // ── Health数值给f后缀 (float类型) ──
        raw = raw.replaceAll("Health:(\\d+(\\.\\d+)?)(?=\\s*[,\\]\\}])", "Health:$1f");
        // ── powered给b后缀 (byte类型,0/1) ──
        raw = raw.replaceAll("powered:(\\d+)(?=\\s*[,\\]\\}])", "powered:$1b");
        // ── CustomName → 标准文本格式 ──
        // summon/give统一用纯字符串+§颜色码: CustomName:"§6金色文字"
        // 去掉JSON包装 {"text":"x"} 和单引号
        // 颜色JSON→§: color:"gold"→§6, red→§c, green→§a
        raw = raw.replaceAll("CustomName:'\\{\"text\":\"([^\"]+)\",\"color\":\"gold\"\\}'", "CustomName:\"§6$1\"");
        // Only gold, red and green are mapped, and only when text comes before color with no
        // spaces.
        raw = raw.replaceAll("CustomName:'\\{\"text\":\"([^\"]+)\",\"color\":\"red\"\\}'",  "CustomName:\"§c$1\"");
        raw = raw.replaceAll("CustomName:'\\{\"text\":\"([^\"]+)\",\"color\":\"green\"\\}'", "CustomName:\"§a$1\"");
        raw = raw.replaceAll("CustomName:'\\{\"text\":\"([^\"]+)\"\\}'",  "CustomName:\"$1\"");
        raw = raw.replaceAll("CustomName:\\{\"text\":\"([^\"]+)\"\\}",    "CustomName:\"$1\"");
        // ── Gamerule camelCase → snake_case ──
        raw = raw.replace("keepInventory",       "keep_inventory");
        // This rule renames to a different word instead of converting to snake_case.
        raw = raw.replace("doDaylightCycle",     "advance_time");
        raw = raw.replace("doFireTick",          "do_fire_tick");
        raw = raw.replace("doMobSpawning",       "do_mob_spawning");
        raw = raw.replace("mobGriefing",         "mob_griefing");
        raw = raw.replace("doWeatherCycle",      "do_weather_cycle");
        raw = raw.replace("randomTickSpeed",     "random_tick_speed");
        raw = raw.replace("commandBlockOutput",  "command_block_output");
        // ── Motion double数组 — "Motion:[0.5,0,0]" 补d后缀 ──
        raw = raw.replaceAll("Motion:\\[\\s*(-?\\d+(\\.\\d+)?)\\s*,\\s*(-?\\d+(\\.\\d+)?)\\s*,\\s*(-?\\d+(\\.\\d+)?)\\s*\\]", "Motion:[$1d,$3d,$5d]");
        // Like the base and Health rules, the Motion rule only matches numbers with no suffix. For
        // example, Motion:[0.5,0,-1] becomes Motion:[0.5d,0d,-1d].
        return raw;
    }
}
