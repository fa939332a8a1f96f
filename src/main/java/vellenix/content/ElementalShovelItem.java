package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The elemental shovel digs a 3x3 plane, and used on a block lays a 3x3 plane of that block in
 * front of the clicked face from the player's inventory. The area key turns the plane (see
 * ElementalShovelLayout).
 */
public class ElementalShovelItem extends Item {
    private static final float SPEED = 8.0F;
    // The following item's trail (see FollowingItemEntity).
    private static final int TRAIL = 2;

    public ElementalShovelItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        return effective(state) ? SPEED : 1.0F;
    }

    /**
     * This tag decides both the mining speed and which neighbours the plane digs.
     */
    private static boolean effective(BlockState state) {
        return state.m_204336_(BlockTags.f_144283_);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        // Laying draws from an inventory, so a use without a player does nothing.
        if (player == null) {
            return InteractionResult.PASS;
        }
        ItemStack shovel = context.m_43722_();
        BlockState template = level.m_8055_(context.m_8083_());
        // The materials are worked out once, before any cell is filled.
        List<Item> materials = materials(template, level, context.m_8083_(), player, shovel);
        int placed = 0;
        for (BlockPos pos : ElementalShovelLayout.placement(level, context.m_8083_(), context.m_43719_(),
                ElementalShovelLayout.orientation(shovel), player.m_146908_())) {
            // Each cell takes from the first stack found, trying the materials in order: the
            // block's own item before its drops.
            ItemStack supply = supply(player, materials);
            // Stops at the first cell with nothing left to lay, or once the shovel has broken. The
            // cells laid so far stay.
            if (supply.m_41619_() || shovel.m_41619_()) {
                break;
            }
            // A client only counts the cells so the use shows success. The server places the
            // block, spends one item and adds one wear for each cell.
            if (!level.f_46443_) {
                // The cast holds because materials keeps only block items.
                level.m_7731_(pos, ((BlockItem) supply.m_41720_()).m_40614_().m_49966_(), 3);
                supply.m_41774_(1);
                shovel.m_41622_(1, player, owner -> owner.m_21166_(EquipmentSlot.MAINHAND));
            }
            placed++;
        }
        return placed > 0 ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    /**
     * The items that lay the clicked block: its own item first, then what it drops when dug (grass
     * is laid as dirt), each only if it places a block.
     */
    private static List<Item> materials(BlockState template, Level level, BlockPos pos, Player player, ItemStack shovel) {
        List<Item> materials = new ArrayList<>();
        materials.add(template.m_60734_().m_5456_());
        // Drops are rolled only on the server, so a client lists just the block's own item.
        if (level instanceof net.minecraft.server.level.ServerLevel server) {
            for (ItemStack drop : Block.m_49874_(template, server, pos, level.m_7702_(pos), player, shovel)) {
                materials.add(drop.m_41720_());
            }
        }
        // The filter runs last, so the block's own item is removed too when it places no block.
        materials.removeIf(item -> !(item instanceof BlockItem));
        return materials;
    }

    private static ItemStack supply(Player player, List<Item> materials) {
        var inventory = player.m_150109_();
        for (Item material : materials) {
            // The whole inventory is scanned in slot order, and the first matching slot wins.
            for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                ItemStack stack = inventory.m_8020_(slot);
                if (stack.m_150930_(material)) {
                    return stack;
                }
            }
        }
        // An empty stack means nothing is left to lay.
        return ItemStack.f_41583_;
    }

    /** After the broken block is gone, the rest of the plane around it is dug, one wear each. */
    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity user) {
        // Returns true in every case. The extra digging happens only for server players, and only
        // when the broken block is one the shovel is good at.
        if (!(user instanceof ServerPlayer player) || !effective(state)) {
            return true;
        }
        // The plane lies across the face turned toward the player's eyes.
        Vec3 toEye = player.m_146892_().m_82546_(Vec3.m_82512_(pos));
        Direction face = Direction.m_122366_(toEye.f_82479_, toEye.f_82480_, toEye.f_82481_);
        for (BlockPos target : ElementalShovelLayout.plane(pos, face, ElementalShovelLayout.orientation(stack), player.m_146908_())) {
            BlockState candidate = level.m_8055_(target);
            // Skipped are the centre, already broken; every cell once the shovel is broken; blocks
            // outside the tag; unbreakable blocks, whose hardness is below zero; and cells the
            // player may not change.
            if (target.equals(pos) || stack.m_41619_() || !effective(candidate)
                    || candidate.m_60800_(level, target) < 0.0F || !level.m_7966_(player, target)) {
                continue;
            }
            // Wear comes before the harvest, one for each extra block.
            stack.m_41622_(1, player, owner -> owner.m_21166_(EquipmentSlot.MAINHAND));
            ElementalHarvest.harvest(player, target, TRAIL);
        }
        return true;
    }
}
