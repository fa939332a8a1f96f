package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

/** A crystal cluster of one shard type, which sounds as glass; a research table near it draws on its element. */
public class CrystalClusterBlock extends Block {
    private final ShardType type;

    public CrystalClusterBlock(ShardType type) {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT));
        this.type = type;
    }

    /**
     * Fixed at construction, so every shard type needs its own block instance.
     */
    public ShardType type() {
        return type;
    }
}
