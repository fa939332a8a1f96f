package vellenix.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.IPlantable;

import thaumcraft.api.golems.GolemCropRegistry;

/**
 * Crops of the crops tag, ripe at the last value of their age, and the plants of the
 * golem_pickable tag, which are picked by hand (used) rather than broken.
 */
public final class ModernCropHarvest {
    /**
     * Blocks in this tag are ripe by the same age rule as crops but are picked rather than broken.
     */
    public static final TagKey<Block> PICK = BlockTags.create(ResourceLocation.parse("thaumcraft:golem_pickable"));

    private ModernCropHarvest() {}

    /**
     * Ripe means the block is in one of the two tags and its first integer property named age is
     * at its highest value. For ages 0 to 7 that is 7. A block without such a property is never
     * ripe.
     */
    public static boolean mature(BlockState state) {
        if (!state.m_204336_(BlockTags.f_13073_) && !state.m_204336_(PICK)) return false;
        for (var property : state.m_61147_())
            if (property instanceof IntegerProperty age && property.m_61708_().equals("age"))
                return state.m_61143_(age) >= age.m_6908_().stream().mapToInt(Integer::intValue).max().orElse(0);
        return false;
    }

    /** Uses the plant with an empty hand, as a player picks berries. */
    public static boolean pick(GolemCropRegistry.Context context) {
        // Positions the context does not allow are left untouched.
        if (!context.allowed(context.pos())) return false;
        // The main hand is cleared first, so the use acts as with an empty hand whatever the
        // player held.
        context.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        var hit = new BlockHitResult(Vec3.m_82512_(context.pos()), net.minecraft.core.Direction.UP, context.pos(), false);
        return context.state().m_60664_(context.level(), context.player(), InteractionHand.MAIN_HAND, hit).m_19077_();
    }

    /** Seeds a harvest golem may replant: plantables and the items of crop blocks. */
    public static boolean plantable(ItemStack stack) {
        return stack.m_41720_() instanceof IPlantable
                || stack.m_41720_() instanceof BlockItem item && item.m_40614_().m_49966_().m_204336_(BlockTags.f_13073_);
    }
}
