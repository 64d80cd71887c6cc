/*
 * Sorts a command into SAFE, CAUTION or DANGEROUS. It checks its bare command name against fixed
 * sets, scans the full text for explosive terms and hostile summons, then tries the substrings
 * configured in AIConfig. Checks run in a fixed order and the first hit decides the result.
 * needsConfirmation and getDangerMessage both work from the level that evaluate returns.
 */
package com.zennedex.aicommand.safety;

import com.zennedex.aicommand.config.AIConfig;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class CommandSafetyChecker {

    public enum DangerLevel {
        SAFE, CAUTION, DANGEROUS
    }

    private static final Set<String> IRREVERSIBLE = Set.of(
            "ban", "ban-ip", "banlist", "pardon", "pardon-ip", "deop", "op",
            "kick", "whitelist", "stop", "save-all", "save-off", "save-on",
            "setidletimeout", "transfer", "kill", "clear",
            "damage", "attribute", "title", "spreadplayers"
    );

    private static final Set<String> LAG = Set.of(
            "forceload", "schedule", "reload",
            "jfr", "perf", "debug"
    );

    private static final Set<String> DESTRUCTIVE = Set.of(
            "fill", "clone", "setblock", "fillbiome",
            "place", "spreadplayers", "data", "datapack"
    );

    private static final Set<String> MAJOR_IMPACT = Set.of(
            "gamerule", "difficulty", "defaultgamemode",
            "worldborder", "setworldspawn", "raid"
    );

    private static final Pattern EXPLOSIVE = Pattern.compile(
            "tnt|end.crystal|respawn_anchor|wither|lightning|fireball|fire_charge",
            Pattern.CASE_INSENSITIVE
    );

    /**
     * The ".*" allows any text between "summon" and the mob name, and names match as substrings,
     * so "summon minecraft:zombie_villager" hits "zombie".
     */
    private static final Pattern HOSTILE_SUMMON = Pattern.compile(
            "summon.*(zombie|skeleton|creeper|spider|enderman|blaze|ghast|wither_skeleton|" +
            "phantom|drowned|husk|stray|guardian|elder_guardian|slime|magma_cube|" +
            "silverfish|endermite|witch|vex|vindicator|pillager|evoker|ravager|" +
            "hoglin|piglin_brute|warden|shulker|wither|ender_dragon|breeze|bogged)",
            Pattern.CASE_INSENSITIVE
    );

    public static DangerLevel evaluate(String command) {
        String cmd = command.trim();
        if (cmd.startsWith("/")) cmd = cmd.substring(1);
        // The name is the first whitespace-separated token, taken after the last "run" of an execute
        // chain and without a namespace; "/Ban Steve" gives "ban", "execute as @a run minecraft:kill @s"
        // gives "kill". A blank command gives "".
        String cmdName = cmd.replaceFirst("(?is)^(\\S+:)?execute\\s(.*\\s)?run\\s+", "")
                .split("\\s+")[0].toLowerCase(Locale.ROOT);
        // This strips a namespace, so "minecraft:kill" becomes "kill"; without a colon, indexOf
        // gives -1 and substring(0) keeps the whole name.
        cmdName = cmdName.substring(cmdName.indexOf(':') + 1);

        if (IRREVERSIBLE.contains(cmdName)) {
            return DangerLevel.DANGEROUS;
        }

        if (EXPLOSIVE.matcher(cmd).find()) {
            return DangerLevel.DANGEROUS;
        }

        if (HOSTILE_SUMMON.matcher(cmd.toLowerCase(Locale.ROOT)).find()) {
            return DangerLevel.DANGEROUS;
        }

        if (DESTRUCTIVE.contains(cmdName)) {
            return DangerLevel.DANGEROUS;
        }

        if (MAJOR_IMPACT.contains(cmdName)) {
            return DangerLevel.DANGEROUS;
        }

        // This set is checked after all the DANGEROUS ones, so a name that also sits in one of
        // those sets still returns DANGEROUS.
        if (LAG.contains(cmdName)) {
            return DangerLevel.CAUTION;
        }

        AIConfig config = AIConfig.getInstance();
        for (String pattern : config.getDangerousCommands()) {
            // Each configured pattern loses every "/" and both sides are lowercased, then it is
            // tested as a substring of the whole command; for example "/Gamemode" matches
            // "gamemode creative @s".
            if (cmd.toLowerCase(Locale.ROOT).contains(pattern.toLowerCase(Locale.ROOT).replace("/", ""))) {
                return DangerLevel.DANGEROUS;
            }
        }

        return DangerLevel.SAFE;
    }

    public static boolean needsConfirmation(String command) {
        // CAUTION counts as well, so only SAFE skips confirmation.
        return evaluate(command) != DangerLevel.SAFE;
    }

    public static String getDangerMessage(DangerLevel level) {
        return switch (level) {
            case SAFE -> "✓ 安全指令";
            case CAUTION -> "⚠ 此指令可能造成卡顿或影响性能";
            case DANGEROUS -> "⚠ 此指令可能造成不可逆后果/破坏/爆炸/重大影响";
        };
    }
}
