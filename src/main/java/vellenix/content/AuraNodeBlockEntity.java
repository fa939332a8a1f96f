package vellenix.content;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.config.TCConfig;

/**
 * An aura node: the aspects of its aura, its type and modifier, and an id unique to the node. The
 * wand's raycast ignores fluids to reach one, so a node under water can still be targeted. A wand
 * held on it draws vis from its primal aspects.
 */
public class AuraNodeBlockEntity extends BlockEntity implements ScannableNode, WandInteractable {
    /** Ticks of holding between draws; each draw moves one of every primal the node holds into the wand. */
    private static final int DRAW_INTERVAL = 5;

    /** A pure node turns land around it into magical forest once in this many ticks. */
    private static final int CONVERSION_INTERVAL = 50;
    /** With hard nodes, a hungry node swallows the items dropped within a block of it once in this many ticks. */
    private static final int HUNGER_INTERVAL = 5;

    private AspectAmounts aspects = new AspectAmounts();
    /** The part of the aura the node keeps for good: what it swallowed, and its first aura when that was given as permanent. */
    private AspectAmounts permanentBase = new AspectAmounts();
    private AuraNodeType type = AuraNodeType.NORMAL;
    private AuraNodeModifier modifier;
    private String id = "";
    /**
     * Not saved, so both intervals start counting again after a load.
     */
    private int ticks;

    public AuraNodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The server ticker of every block that holds a node. */
    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> BlockEntityTicker<T> ticker(Level level, BlockEntityType<T> type) {
        // Null on the client and for any other entity type, so only server nodes tick. The cast
        // holds because of the type check.
        return level.f_46443_ || type != TCArcane.AURA_NODE_ENTITY.get() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<AuraNodeBlockEntity>) (world, pos, state, node) -> node.tick();
    }

    public void configure(AspectAmounts aspects, AuraNodeType type, AuraNodeModifier modifier, String id) {
        // This form treats the given aura as permanent.
        configure(aspects, type, modifier, id, true);
    }

    public void configure(AspectAmounts aspects, AuraNodeType type, AuraNodeModifier modifier, String id, boolean permanent) {
        // Both fields get copies, so later changes to the caller's amounts don't reach the node.
        this.aspects = aspects.copy();
        // Without permanent, the base starts empty and only swallowed aspects build it.
        permanentBase = permanent ? aspects.copy() : new AspectAmounts();
        this.type = type;
        this.modifier = modifier;
        this.id = id;
        m_6596_();
    }

    public void tick() {
        if (!(f_58857_ instanceof ServerLevel level)) return;
        // Pure nodes convert every 50 ticks and hungry nodes swallow every 5, both only in a
        // server level.
        ++ticks;
        if (type == AuraNodeType.PURE && ticks % CONVERSION_INTERVAL == 0)
            PureNodeBiomeConversion.tick(level, m_58899_());
        if (type == AuraNodeType.HUNGRY && ticks % HUNGER_INTERVAL == 0 && TCConfig.SERVER.hardNodes.get()) swallow(level);
    }

    /** Each item dropped at the node is gone, and the aspects of one of it join the node's aura for good. */
    private void swallow(ServerLevel level) {
        Vec3 center = Vec3.m_82512_(m_58899_());
        // The box reaches one block past each side; the distance check then keeps only items
        // within 1.0 of the block centre.
        for (ItemEntity item : level.m_45976_(ItemEntity.class, new AABB(m_58899_()).m_82400_(1.0))) {
            if (!item.m_6084_() || item.m_20182_().m_82554_(center) > 1.0) continue;
            // The aspects of a single item, whatever the stack size: a stack of 16 adds as much as
            // one. Items with no aspect data add nothing but are still removed.
            AspectAmounts gained = ItemStackAspects.resolve(item.m_32055_().m_255036_(1)).orElseGet(AspectAmounts::new);
            item.m_146870_();
            aspects.add(gained);
            // The live aura and the permanent base grow by the same amount.
            permanentBase.add(gained);
            m_6596_();
        }
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** The wand takes the node as its target and is held in use on it. */
    @Override
    public Optional<ItemStack> onWandUse(Level level, ItemStack wand, Player player) {
        if (!(wand.m_41720_() instanceof CastingWandItem item)) return Optional.empty();
        item.setObjectInUse(wand, level, m_58899_());
        // The hand is picked by the identity of this exact stack; any wand not in the main hand
        // counts as off hand.
        player.m_6672_(player.m_21120_(InteractionHand.MAIN_HAND) == wand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        return Optional.of(wand);
    }

    @Override
    public void onWandUseTick(ItemStack wand, Player player, int remainingTicks) {
        // Draws happen only on the server, and only when the remaining ticks are a multiple of
        // DRAW_INTERVAL.
        if (f_58857_ == null || f_58857_.f_46443_ || remainingTicks % DRAW_INTERVAL != 0
                || !(wand.m_41720_() instanceof CastingWandItem item)) return;
        boolean drawn = false;
        for (Aspect aspect : aspects.primals()) {
            // A whole vis is the wand's unit of 100.
            if (item.receiveVis(wand, aspect, WandVis.UNIT, true) < WandVis.UNIT) continue;
            item.receiveVis(wand, aspect, WandVis.UNIT, false);
            // One point leaves the node for each UNIT the wand gains.
            aspects.remove(aspect, 1);
            drawn = true;
        }
        if (drawn) m_6596_();
    }

    @Override
    public void onWandRelease(ItemStack wand, Level level, Player player, int remainingTicks) {
    }

    /** The aspects the node keeps for good. */
    public AspectAmounts permanentBase() {
        // A copy, so callers cannot change the node's own amounts.
        return permanentBase.copy();
    }

    @Override
    public AspectAmounts aspects() {
        return aspects.copy();
    }

    @Override
    public AuraNodeType nodeType() {
        return type;
    }

    public AuraNodeModifier modifier() {
        return modifier;
    }

    @Override
    public AuraNodeModifier nodeModifier() {
        return modifier;
    }

    @Override
    public String nodeId() {
        return id;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        aspects = AspectNbt.read(tag, "Aspects", TCAspects.catalog()).amounts();
        permanentBase = AspectNbt.read(tag, "PermanentBase", TCAspects.catalog()).amounts();
        // A missing or empty type reads as NORMAL, and a name that isn't a type makes valueOf
        // throw.
        type = tag.m_128461_("Type").isEmpty() ? AuraNodeType.NORMAL : AuraNodeType.valueOf(tag.m_128461_("Type"));
        // A missing modifier stays null; saving leaves it out when null, so the two sides agree.
        modifier = tag.m_128441_("Modifier") ? AuraNodeModifier.valueOf(tag.m_128461_("Modifier")) : null;
        id = tag.m_128461_("Id");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        AspectNbt.write(tag, "Aspects", aspects);
        AspectNbt.write(tag, "PermanentBase", permanentBase);
        tag.m_128359_("Type", type.name());
        if (modifier != null) tag.m_128359_("Modifier", modifier.name());
        tag.m_128359_("Id", id);
    }
}
