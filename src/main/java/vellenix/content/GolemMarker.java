package vellenix.content;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import thaumcraft.api.golems.GolemAnchor;

/**
 * One face of a block that a golem was told to work with, set with the golem bell. A colour of -1
 * means any: such a marker matches every colour, and a probe of -1 matches every marker.
 */
public record GolemMarker(BlockPos pos, ResourceLocation dimension, Direction face, byte color, GolemAnchor anchor) {
    public GolemMarker(BlockPos pos, ResourceLocation dimension, Direction face, byte color) {
        this(pos, dimension, face, color, null);
    }

    public boolean matches(GolemMarker other) {
        // A colour of -1 on either side matches any colour. The anchor plays no part in the match.
        return pos.equals(other.pos) && dimension.equals(other.dimension) && face == other.face
                && (color == -1 || other.color == -1 || color == other.color);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("x", pos.m_123341_());
        tag.m_128405_("y", pos.m_123342_());
        tag.m_128405_("z", pos.m_123343_());
        tag.m_128359_("dim", dimension.toString());
        // The face is saved as its index 0 to 5, which load checks.
        tag.m_128344_("side", (byte) face.m_122411_());
        tag.m_128344_("color", color);
        if (anchor != null) tag.m_128365_("anchor", anchor.save());
        return tag;
    }

    /** Empty for a tag without a readable dimension or with a side outside 0 to 5. */
    public static Optional<GolemMarker> load(CompoundTag tag) {
        ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("dim"));
        int side = tag.m_128445_("side");
        // A dimension string that cannot be parsed gives null, and so does the whole marker.
        if (dimension == null || side < 0 || side > 5) return Optional.empty();
        return Optional.of(new GolemMarker(new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z")),
                dimension, Direction.m_122376_(side), tag.m_128445_("color"), GolemAnchor.load(tag.m_128469_("anchor"))));
    }
}
