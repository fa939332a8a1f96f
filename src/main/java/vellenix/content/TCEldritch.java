package vellenix.content;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The eldritch blocks: the altar and obelisk column the creative obelisk placer builds, the obsidian
 * tile under totems; and the key of the Outer Lands dimension.
 */
public class TCEldritch {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");

    public static final ResourceKey<Level> OUTER_LANDS = ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "outer_lands"));

    // Built only by the creative placer, so they keep plain stone-like properties.
    public static final RegistryObject<Block> ALTAR = BLOCKS.register("eldritch_altar",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> OBELISK = BLOCKS.register("eldritch_obelisk",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> OBELISK_SEGMENT = BLOCKS.register("eldritch_obelisk_segment",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<Block> OBSIDIAN_TILE = BLOCKS.register("obsidian_tile",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));

    // The stones, crystal and devices of eldritch ruins, which only stand in the world here.
    public static final RegistryObject<Block> CRYSTAL = BLOCKS.register("eldritch_crystal",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT)));
    public static final RegistryObject<Block> VOID = stone("eldritch_void");
    public static final RegistryObject<Block> SLAB = stone("eldritch_slab");
    public static final RegistryObject<Block> STAIRS = stone("eldritch_stairs");

    static {
        for (String name : List.of("eldritch_stone", "eldritch_rock", "eldritch_crust", "eldritch_stone_nonspawning",
                "eldritch_pedestal_stone", "eldritch_cap", "eldritch_lock", "eldritch_carved_stone", "eldritch_glowing_stone",
                "eldritch_glyphed_stone", "eldritch_rune_trap", "eldritch_crab_spawner", "eldritch_door_frame")) {
            stone(name);
        }
    }

    private static RegistryObject<Block> stone(String name) {
        return BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM)));
    }

    /** The loot block of a ruin: a crate where the ruin rolled one, else an urn, of rarity 0 to 2. */
    public static Block loot(boolean crate, int rarity) {
        return (switch (rarity) {
            case 0 -> crate ? TCArcane.LOOT_CRATE_0 : TCArcane.LOOT_URN_0;
            case 1 -> crate ? TCArcane.LOOT_CRATE_1 : TCArcane.LOOT_URN_1;
            default -> crate ? TCArcane.LOOT_CRATE_2 : TCArcane.LOOT_URN_2;
        }).get();
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
