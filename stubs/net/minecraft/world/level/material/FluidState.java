// Stand-in for the game's FluidState: the fluid standing in a block.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.ForgeRegistries;

public final class FluidState {
    private final Fluid type;
    private final boolean source;
    private final java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values;

    FluidState(Fluid type, boolean source) {
        this(type, source, java.util.Map.of());
    }

    private FluidState(Fluid type, boolean source, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
        this.type = type;
        this.source = source;
        this.values = values;
    }

    /** setValue: the same fluid state with the property set */
    public <T extends Comparable<T>, V extends T> FluidState m_61124_(net.minecraft.world.level.block.state.properties.Property<T> property, V value) {
        // Any property is accepted here; the game's throws for a property the fluid's states do
        // not have.
        var changed = new java.util.HashMap<>(values);
        changed.put(property, value);
        return new FluidState(type, source, java.util.Map.copyOf(changed));
    }

    /** isEmpty */
    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }

    /** getType */
    public Fluid m_76152_() {
        return type;
    }

    /** isSource */
    public boolean m_76170_() {
        return source;
    }

    /** createLegacyBlock: the liquid block of this fluid; air for a fluid that has none */
    public net.minecraft.world.level.block.state.BlockState m_76188_() {
        for (net.minecraft.world.level.block.Block block : ForgeRegistries.BLOCKS.getValues()) {
            if (block instanceof net.minecraft.world.level.block.LiquidBlock && block.m_49966_().m_60819_().type == type) {
                return block.m_49966_();
            }
        }
        return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
    }

    /** is: the fluid is in the tag, as the tags were last loaded */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return ForgeRegistries.FLUIDS.isIn(tag, type);
    }
}
