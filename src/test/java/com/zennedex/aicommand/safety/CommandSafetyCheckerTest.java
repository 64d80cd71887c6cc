/*
 * Checks how CommandSafetyChecker rates commands as dangerous, caution or safe, and which commands
 * need confirmation. Before each test, fabric.gameDir points at a fresh temp directory and the
 * default config is loaded. This matters because the dangerous-command patterns in AIConfig also
 * count, and tests change that list in place. rate asserts one level for several commands, using
 * each command as the failure message.
 */
package com.zennedex.aicommand.safety;

import static com.zennedex.aicommand.safety.CommandSafetyChecker.DangerLevel.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zennedex.aicommand.config.AIConfig;
import com.zennedex.aicommand.safety.CommandSafetyChecker.DangerLevel;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandSafetyCheckerTest {

    @TempDir Path dir;

    @BeforeEach
    void defaultConfig() {
        System.setProperty("fabric.gameDir", dir.toString());
        AIConfig.load();
    }

    static void rate(DangerLevel level, String... commands) {
        for (String c : commands) assertEquals(level, CommandSafetyChecker.evaluate(c), c);
    }

    @Test
    void eachSetRatesItsCommands() {
        // Matching ignores case and a missing slash, and finds namespaced ids and trigger words
        // anywhere in the command.
        rate(DANGEROUS, "/Ban Steve", "kill @s", "/clear @p",                  // irreversible
                "/give @p tnt 64", "/give @p minecraft:END_CRYSTAL", "/say lightning", // explosive anywhere
                "/summon zombie ~ ~ ~", "/execute as @p run summon minecraft:warden",   // hostile summon
                "/data merge entity @e {NoAI:1b}", "/place feature oak",              // destructive
                "/worldborder set 10", "/setworldspawn");                             // major impact
        rate(CAUTION, "/forceload add 0 0", "/schedule function a:b 1t", "/debug start");
        rate(SAFE, "/give @p diamond 64", "/summon pig ~ ~ ~", "/time set day");
    }

    @Test
    void dangerBeatsCautionAndConfigPatternsCount() {
        // A dangerous word inside a caution command outranks the caution rating.
        rate(DANGEROUS, "/schedule function tnt:boom 1t");
        rate(SAFE, "/tp @a 0 64 0");
        AIConfig.getInstance().getDangerousCommands().add("/tp @a");
        // A pattern added to the config matches regardless of case.
        rate(DANGEROUS, "/tp @a 0 64 0", "TP @A ~ ~ ~");
        // Caution commands and the default /stop rule both need confirmation, while safe ones do
        // not.
        assertTrue(CommandSafetyChecker.needsConfirmation("/forceload add 0 0"));
        assertTrue(CommandSafetyChecker.needsConfirmation("/stop"));
        assertFalse(CommandSafetyChecker.needsConfirmation("/time set day"));
    }

    @Test
    void executeChainsAndNamespacesAreRatedByTheCommandTheyRun() {
        // With the patterns cleared, these ratings come from the built-in rules alone.
        AIConfig.getInstance().getDangerousCommands().clear();
        // execute chains, even nested or namespaced, are rated by the command after the last run,
        // with the minecraft: prefix dropped.
        rate(DANGEROUS, "/execute as @a run kill @s", "/minecraft:kill @a", "/execute run fill ~ ~ ~ ~9 ~9 ~9 air",
                "/minecraft:execute as @a at @s run execute if entity @s run minecraft:setblock ~ ~ ~ air");
        rate(CAUTION, "/execute run reload");
        rate(SAFE, "/execute as @a run say hi", "/minecraft:time set day");
    }
}
