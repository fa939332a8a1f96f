// Stand-in for the game's LootContextParamSets: the kinds of loot roll this mod makes.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSets {
    /** FISHING: where, and with what tool */
    public static final LootContextParamSet f_81414_ = new LootContextParamSet(Set.of(LootContextParams.f_81460_, LootContextParams.f_81463_));

    /** ENTITY: the entity that died and where */
    public static final LootContextParamSet f_81415_ = new LootContextParamSet(Set.of(LootContextParams.f_81455_, LootContextParams.f_81460_));
    /** BLOCK: where the block was broken, and with what tool */
    public static final LootContextParamSet f_81421_ = new LootContextParamSet(Set.of(LootContextParams.f_81460_, LootContextParams.f_81463_));

    private LootContextParamSets() {
    }
}
