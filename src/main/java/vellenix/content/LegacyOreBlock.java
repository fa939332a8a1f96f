package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

/**
 * The old ore blocks, one per metadata index: 0 cinnabar, 1 to 6 the infused stones (air, fire,
 * water, earth, order, entropy), 7 amber. Each is in the ore tag of its old ore-dictionary name.
 */
public class LegacyOreBlock extends Block {
    public static final int COUNT = 8;
    private static final String[] PATHS = {"cinnabar_ore", "air_infused_stone", "fire_infused_stone",
            "water_infused_stone", "earth_infused_stone", "order_infused_stone", "entropy_infused_stone", "amber_ore"};
    private static final String[] TAGS = {"forge:ores/cinnabar", "forge:ores/infused_air", "forge:ores/infused_fire",
            "forge:ores/infused_water", "forge:ores/infused_earth", "forge:ores/infused_order",
            "forge:ores/infused_entropy", "forge:ores/amber"};

    private final int metadata;

    public LegacyOreBlock(int metadata) {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.BASEDRUM).m_60913_(3.0F, 3.0F).m_60999_());
        this.metadata = metadata;
    }

    public int metadata() {
        return metadata;
    }

    /** Registry path of the ore with this index. */
    public static String path(int metadata) {
        return PATHS[metadata];
    }

    /** The ore tag of the ore with this index, e.g. "forge:ores/cinnabar". */
    public static String tag(int metadata) {
        return TAGS[metadata];
    }
}
