/*
 * Registers two blocks under the thaumcraft namespace: pure water, built by PureWaterBlock's
 * constructor, and a tallow block with default properties and the base drum note sound. Neither
 * exists until register(bus) attaches the deferred register to the mod event bus.
 */
package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** What washes warp and taint away. */
public final class TCCleansing {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");

    /**
     * A constructor reference is used as the supplier, so PureWaterBlock needs a no-argument
     * constructor; the block is only built when the registry event fires.
     */
    public static final RegistryObject<Block> PURE_WATER = BLOCKS.register("pure_water", PureWaterBlock::new);
    // Rendered fat, pressed into a block; candles and soap are made of it.
    public static final RegistryObject<Block> TALLOW_BLOCK = BLOCKS.register("tallow_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM)));

    private TCCleansing() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
