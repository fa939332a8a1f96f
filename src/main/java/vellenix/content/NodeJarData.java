package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

/**
 * The aura node a node jar holds: its aspects, type, modifier (null for none) and id. The same tag
 * is the jar block entity's node and the jar item's tag.
 */
public record NodeJarData(AspectAmounts aspects, AuraNodeType type, AuraNodeModifier modifier, String id) {

    /**
     * Type and modifier are matched only by their exact enum name.
     */
    public static NodeJarData read(CompoundTag tag) {
        // An unknown or absent type reads as a normal node, and an unknown modifier as none.
        AuraNodeType type = AuraNodeType.NORMAL;
        AuraNodeModifier modifier = null;
        for (AuraNodeType value : AuraNodeType.values())
            if (value.name().equals(tag.m_128461_("NodeType"))) type = value;
        for (AuraNodeModifier value : AuraNodeModifier.values())
            if (value.name().equals(tag.m_128461_("NodeModifier"))) modifier = value;
        // A missing NodeId reads as an empty string.
        return new NodeJarData(AspectNbt.read(tag, TCAspects.catalog()).amounts(), type, modifier,
                tag.m_128425_("NodeId", Tag.TAG_STRING) ? tag.m_128461_("NodeId") : "");
    }

    /**
     * write needs a non-null type, and read always supplies one.
     */
    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        AspectNbt.write(tag, aspects);
        tag.m_128359_("NodeType", type.name());
        // No modifier is written for null, and read turns its absence back into null.
        if (modifier != null) tag.m_128359_("NodeModifier", modifier.name());
        tag.m_128359_("NodeId", id);
        return tag;
    }
}
