package vellenix.data;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla stone, earth and sand blocks an excavation focus digs at its fast speed. */
final class ExcavationMaterials {
    private ExcavationMaterials() {
    }

    /**
     * This returns a new array on every call, so a caller can change or sort it without affecting
     * the next call.
     */
    static Block[] vanilla() {
        return new Block[] {
                Blocks.f_50069_, Blocks.f_50652_, Blocks.f_50079_, Blocks.f_50222_, Blocks.f_50225_, Blocks.f_152550_,
                Blocks.f_50134_, Blocks.f_49996_, Blocks.f_49995_, Blocks.f_50493_, Blocks.f_50546_, Blocks.f_50440_,
                Blocks.f_50599_, Blocks.f_50195_, Blocks.f_50093_, Blocks.f_152481_, Blocks.f_49992_, Blocks.f_49993_,
                Blocks.f_49994_, Blocks.f_50129_, Blocks.f_50135_, Blocks.f_50136_};
    }
}
