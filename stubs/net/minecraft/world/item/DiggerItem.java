// Stand-in for the game's DiggerItem: a tiered tool that breaks the blocks of one tag at its tier's
// speed, worn by each block it breaks.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends TieredItem {
    private final TagKey<Block> blocks;
    private final float speed;

    /**
     * Attack damage and speed are ignored; the game makes them main-hand attribute modifiers.
     */
    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Item.Properties properties) {
        super(tier, properties);
        this.blocks = blocks;
        this.speed = tier.m_6624_();
    }

    /** getDestroySpeed: the tier's speed on the tool's own blocks */
    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        return state.m_204336_(blocks) ? speed : 1.0F;
    }

    /** mineBlock: one point of wear for a block that is not broken at once */
    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity user) {
        if (!level.f_46443_ && state.m_60800_(level, pos) != 0.0F) {
            stack.m_41622_(1, user, entity -> entity.m_21166_(EquipmentSlot.MAINHAND));
        }
        return true;
    }

    /** isCorrectToolForDrops: the tool's own blocks */
    @Override
    public boolean m_8096_(BlockState state) {
        return state.m_204336_(blocks);
    }
}
