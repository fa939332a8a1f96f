package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** What washes warp and taint away. */
public final class TCCleansing {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");

    public static final RegistryObject<Block> PURE_WATER = BLOCKS.register("pure_water", PureWaterBlock::new);

    private TCCleansing() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
