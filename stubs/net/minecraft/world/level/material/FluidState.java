// Stand-in for the game's FluidState: the fluid standing in a block.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.ForgeRegistries;

public final class FluidState {
    private final Fluid type;
    private final boolean source;

    FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }

    /** isSource */
    public boolean m_76170_() {
        return source;
    }

    /** is: the fluid is in the tag, as the tags were last loaded */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return ForgeRegistries.FLUIDS.isIn(tag, type);
    }
}
