// Stand-in for the game's MapItem: a filled map, which keeps its map id in the stack's tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class MapItem extends Item {
    public MapItem(Item.Properties properties) {
        super(properties);
    }

    /** getMapId: the "map" number of the tag, or null for a map without one. */
    public static Integer m_151131_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_("map", Tag.TAG_ANY_NUMERIC) ? tag.m_128451_("map") : null;
    }
}
