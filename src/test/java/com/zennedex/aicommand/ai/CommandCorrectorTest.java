/*
 * Checks CommandCorrector.fix on pairs of model output and expected text, covering attribute
 * entries, entity NBT tags and values, custom names and gamerule names.
 */
package com.zennedex.aicommand.ai;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CommandCorrectorTest {

    /** Pairs of model output and its corrected form. */
    static void fixes(String... pairs) {
        // The input doubles as the failure message, so a failing pair names itself.
        for (int i = 0; i < pairs.length; i += 2) assertEquals(pairs[i + 1], CommandCorrector.fix(pairs[i]), pairs[i]);
    }

    @Test
    void attributesGetTheirNewNamesAndTypes() {
        // Both pairs lowercase Attributes and drop the generic. and minecraft: prefixes; the first
        // also renames type to id and amount to base and removes operation.
        fixes("summon zombie ~ ~ ~ {Attributes:[{\"type\":\"generic.max_health\",\"amount\":40,\"operation\":\"add_value\"}]}",
              "summon zombie ~ ~ ~ {attributes:[{\"id\":\"max_health\",\"base\":40}]}",
              "{\"Attributes\":[{id:\"minecraft:generic.scale\",base:2},{id:\"minecraft:armor\",base:0.5}]}",
              "{\"attributes\":[{id:\"scale\",base:2d},{id:\"armor\",base:0.5d}]}");
    }

    @Test
    void nbtTagsAndValuesAreFixed() {
        // IsBaby becomes Age:-1 with AgeLocked:1b when set and Age:0 when not, even inside Tags;
        // Health gains an f suffix and Motion entries a d.
        fixes("{IsBaby:1b,Health:20,powered:1}", "{Age:-1,AgeLocked:1b,Health:20f,powered:1b}",
              "{IsBaby:0b,Health:7.5,Motion:[0.5, 0,-1]}", "{Age:0,Health:7.5f,Motion:[0.5d,0d,-1d]}",
              "{IsBaby:1,Tags:[\"IsBaby\"]}", "{Age:-1,AgeLocked:1b,Tags:[\"Age\",\"AgeLocked\"]}",
              "{IsBaby:0}", "{Age:0}");
        assertNull(CommandCorrector.fix(null));
    }

    @Test
    void customNamesBecomePlainStrings() {
        // blue is the pair whose expected output equals its input, so that colour stays as JSON
        // text.
        String blue = "{CustomName:'{\"text\":\"Bob\",\"color\":\"blue\"}'}";
        fixes("{CustomName:'{\"text\":\"Bob\",\"color\":\"gold\"}'}", "{CustomName:\"§6Bob\"}",
              "{CustomName:'{\"text\":\"Bob\",\"color\":\"red\"}'}", "{CustomName:\"§cBob\"}",
              "{CustomName:'{\"text\":\"Bob\",\"color\":\"green\"}'}", "{CustomName:\"§aBob\"}",
              "{CustomName:'{\"text\":\"Bob\"}'}", "{CustomName:\"Bob\"}",
              "{CustomName:{\"text\":\"Bob\"}}", "{CustomName:\"Bob\"}",
              blue, blue);
    }

    @Test
    void gameruleNamesBecomeSnakeCase() {
        fixes("gamerule keepInventory true", "gamerule keep_inventory true",
              "gamerule doDaylightCycle false", "gamerule advance_time false",
              "gamerule commandBlockOutput false", "gamerule command_block_output false");
    }
}
