// Stand-in for the game's BuiltInLootTables: the ids of the vanilla loot tables this mod rolls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    /** FISHING_JUNK */
    public static final ResourceLocation f_78721_ = new ResourceLocation("minecraft", "gameplay/fishing/junk");
    /** FISHING_TREASURE */
    public static final ResourceLocation f_78722_ = new ResourceLocation("minecraft", "gameplay/fishing/treasure");
    /** FISHING_FISH */
    public static final ResourceLocation f_78723_ = new ResourceLocation("minecraft", "gameplay/fishing/fish");

    private BuiltInLootTables() {
    }
}
