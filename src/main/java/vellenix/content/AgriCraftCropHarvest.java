package vellenix.content;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.registries.ForgeRegistries;

import thaumcraft.api.golems.GolemCropRegistry;

/**
 * Crops of the AgriCraft mod, which keep their growth in an "age" property: ripe at its last
 * value. Empty for every other block, so the other checks run.
 */
public final class AgriCraftCropHarvest {
    private AgriCraftCropHarvest() {}

    private static Optional<IntegerProperty> age(BlockState state) {
        var id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // Only blocks registered under the "agricraft" namespace count. A block with no id gives
        // empty.
        if (id == null || !id.m_135827_().equals("agricraft")) return Optional.empty();
        // The first integer property named "age" is used. An AgriCraft block without one is
        // treated like any other block.
        return state.m_61147_().stream().filter(property -> property instanceof IntegerProperty && property.m_61708_().equals("age"))
                .map(property -> (IntegerProperty) property).findFirst();
    }

    public static Optional<Boolean> mature(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Ripe only at the highest age the property allows: with ages 0..7, only 7. An empty value
        // set falls back to 0.
        return age(state).map(age -> state.m_61143_(age) >= age.m_6908_().stream().mapToInt(Integer::intValue).max().orElse(0));
    }

    /** An AgriCraft crop is cut back to its first stage rather than broken, keeping its stick. */
    public static Optional<Boolean> harvest(GolemCropRegistry.Context context) {
        return age(context.state()).map(age -> {
            // A disallowed spot gives false, not empty, so the other harvest checks do not run for
            // it either.
            if (!context.allowed(context.pos())) return false;
            // Drops come from the ripe state, before it is reset to age 0 below.
            for (var stack : net.minecraft.world.level.block.Block.m_49869_(context.state(), context.level(), context.pos(), null))
                net.minecraft.world.level.block.Block.m_49840_(context.level(), context.pos(), stack);
            return context.level().m_7731_(context.pos(), context.state().m_61124_(age, 0), 3);
        });
    }
}
