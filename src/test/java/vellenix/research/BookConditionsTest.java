/*
 * Checks the mod's thaumcraft:config and thaumcraft:feature recipe conditions against the live
 * server config through Forge's CraftingHelper. It also checks that switching a revival feature on
 * and reloading adds a page to a research entry. Each config change sits in try/finally and puts
 * the default back, since the setting otherwise stays changed for whatever runs next on the same
 * boot.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import net.minecraft.server.Main;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import org.junit.jupiter.api.Test;

import vellenix.config.TCConfig;

class BookConditionsTest {
    @Test
    void configAndFeatureConditionsReadTheModsLiveSettings() {
        Main.boot();
        // The first condition passes while research_difficulty is at least 0, and the second while
        // listening_guidance is false; processConditions passes the array only when every
        // condition does.
        var conditions = JsonParser.parseString("""
                [{"type": "thaumcraft:config", "modid": "thaumcraft", "key": "general.research_difficulty", "operator": "gte", "value": 0},
                 {"type": "thaumcraft:feature", "modid": "thaumcraft", "key": "revival_features.listening_guidance", "value": false}]
                """).getAsJsonArray();
        assertTrue(CraftingHelper.processConditions(conditions, ICondition.IContext.EMPTY));
        TCConfig.SERVER.revival.listeningGuidance.set(true);
        try {
            // With listening_guidance true, the feature condition expects false and fails, so the
            // whole array fails.
            assertFalse(CraftingHelper.processConditions(conditions, ICondition.IContext.EMPTY));
        } finally {
            TCConfig.SERVER.revival.listeningGuidance.set(false);
        }
        // Difficulty -1 fails the gte comparison (-1 >= 0 is false), so the array fails even
        // though the feature condition still holds.
        TCConfig.SERVER.researchDifficulty.set(-1);
        try {
            assertFalse(CraftingHelper.processConditions(conditions, ICondition.IContext.EMPTY));
        } finally {
            TCConfig.SERVER.researchDifficulty.set(0);
        }
        // A value kept in another mod's config, or not kept at all, never passes.
        assertFalse(CraftingHelper.processConditions(JsonParser.parseString("""
                [{"type": "thaumcraft:config", "modid": "aspectaddon", "key": "general.research_difficulty", "value": 0}]
                """).getAsJsonArray(), ICondition.IContext.EMPTY));
    }

    @Test
    void anAddOnsPagesJoinAnEntryAndAFeaturePageOnlyWhileItsFeatureIsOn() {
        Main.boot();
        // With the feature off, RESEARCHER1 has 2 pages; switching it on and reloading adds the
        // feature page for 3, and the catalog's display page count follows the same data.
        assertEquals(2, ResearchDefinitions.server().pages().require("RESEARCHER1").size());
        TCConfig.SERVER.revival.listeningGuidance.set(true);
        try {
            Main.execute("reload", System.out);
            assertEquals(3, ResearchDefinitions.server().pages().require("RESEARCHER1").size());
            assertEquals(3, ResearchDefinitions.server().catalog().require("RESEARCHER1").display().pageCount());
        } finally {
            TCConfig.SERVER.revival.listeningGuidance.set(false);
            // Reloading again after restoring the flag brings the page list back to 2 for anything
            // that runs afterwards.
            Main.execute("reload", System.out);
        }
    }
}
