package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The eldritch blocks: the altar and obelisk column the creative obelisk placer builds. */
public class TCEldritch {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");

    // Built only by the creative placer, so they keep plain stone-like properties.
    public static final RegistryObject<Block> ALTAR = BLOCKS.register("eldritch_altar",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> OBELISK = BLOCKS.register("eldritch_obelisk",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> OBELISK_SEGMENT = BLOCKS.register("eldritch_obelisk_segment",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
