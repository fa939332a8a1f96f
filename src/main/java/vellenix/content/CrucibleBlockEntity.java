/*
 * Block entity for a crucible that keeps water and dissolved aspects in a CrucibleContents and
 * exposes them through a fluid handler and an item handler backed by CrucibleAutomation. On a
 * ServerLevel, tick reads the block below and counts adjacent bellows, passes both to
 * contents.tick, then ticks the automation and the device extensions. Items reach the contents two
 * ways: as single units from automation through processAutomation, or as dropped ItemEntity stacks
 * through dissolve. Both first try a CrucibleRecipe against the current aspects and otherwise
 * dissolve the item's resolved aspects, and the shared processing flag stops either path from
 * starting while the other runs.
 */
package vellenix.content;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.PlayerKnowledge;

import thaumcraft.api.devices.DeviceExtensions;

public class CrucibleBlockEntity extends BlockEntity implements RevealedAspectContainer, WandInteractable, DeviceExtensions.Host {
    /**
     * Extension store bound to this host; "AutomationItems" is also the key that the save and load
     * methods below use for the automation inventory.
     */
    private final DeviceExtensions.Store extensions = new DeviceExtensions.Store(this, "AutomationItems", "Aspects");

    @Override public DeviceExtensions.Store extensions() { return extensions; }

    public CrucibleAutomation automation() {
        return automation;
    }

    @Deprecated
    public UUID automationOwner() {
        return null;
    }

    @Deprecated
    public void claimAutomation(Player player) {}

    private final CrucibleContents contents = new CrucibleContents(TCAspects.catalog());
    /**
     * The fluid handler works directly on the shared contents and gets synchronize as its
     * callback, so fluid transfers can push updates like item processing does.
     */
    private final CrucibleFluidHandler fluids = new CrucibleFluidHandler(contents, this::synchronize);
    /**
     * The capability wrappers are not final because invalidateCaps invalidates them and reviveCaps
     * must replace them with new LazyOptionals.
     */
    private LazyOptional<IFluidHandler> capability = LazyOptional.of(() -> fluids);
    private final CrucibleAutomation automation = new CrucibleAutomation(this);
    private LazyOptional<IItemHandler> items = LazyOptional.of(() -> automation);
    // Guards against re-entrant processing while an item is being handled.
    private boolean processing;

    public CrucibleBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.CRUCIBLE_ENTITY.get(), pos, state);
    }

    public CrucibleContents contents() {
        return contents;
    }

    public IFluidHandler fluids() {
        return fluids;
    }

    @Override
    public AspectAmounts revealedAspects() {
        return contents.aspects();
    }

    /**
     * Does nothing unless the level is a ServerLevel. Heat and soul heat come from CrucibleHeat's
     * view of the block directly below. Bellows counts horizontal neighbours carrying the BELLOWS
     * tag, 0 to 4, and a neighbour is only read when m_46805_ allows it. The flux spill is passed
     * as a callback, so contents.tick decides when spilling happens.
     */
    public void tick() {
        if (!(f_58857_ instanceof ServerLevel server)) return;
        BlockState below = f_58857_.m_8055_(f_58858_.m_7495_());
        boolean soulHeat = CrucibleHeat.soul(below), heated = CrucibleHeat.heated(below);
        int before = contents.heat(), bellows = 0;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos neighbor = f_58858_.m_121945_(side);
            if (f_58857_.m_46805_(neighbor) && f_58857_.m_8055_(neighbor).m_204336_(CrucibleBlock.BELLOWS))
                bellows++;
        }
        CrucibleContents.Change change = contents.tick(heated, soulHeat, bellows, f_58857_.f_46441_,
                () -> FluxSpills.spill(server, f_58858_));
        // A full synchronize happens only when the contents report it; a heat-only change runs
        // just the m_6596_ step, without the block update.
        if (change.synchronize()) synchronize();
        else if (before != contents.heat()) m_6596_();
        automation.tick();
        extensions.tick();
    }

    /**
     * Works on item.m_255036_(1), not on the caller's stack, and hands back the result in the
     * Optional. It returns empty when not on a ServerLevel, when another processing call is
     * running, when the item is empty, or when the crucible is not boiling or has no water.
     */
    public Optional<ItemStack> processAutomation(ItemStack item) {
        if (!(f_58857_ instanceof ServerLevel server) || processing || item.m_41619_()
                || !contents.boiling() || contents.water() == 0) return Optional.empty();
        processing = true;
        try {
            // The predicate accepts every research marker here, unlike dropped items, whose
            // recipes are limited by the thrower's known markers.
            CrucibleRecipe.Input input = new CrucibleRecipe.Input(item.m_255036_(1), contents.aspects(), __ -> true);
            Optional<CrucibleRecipe> recipe = CrucibleRecipe.find(f_58857_, input);
            if (recipe.isPresent()) {
                // The output is built before paying; if pay fails, that output is discarded and
                // the caller gets an empty Optional.
                ItemStack result = recipe.get().m_5874_(input, f_58857_.m_9598_());
                if (!contents.pay(recipe.get())) return Optional.empty();
                // Same (2, 5) block event that dissolve sends after a craft.
                f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 2, 5);
                synchronize();
                return Optional.of(result);
            }
            // With no matching recipe, the item's aspects are dissolved if there are any. Even an
            // item with no aspects yields Optional.of(ItemStack.f_41583_) rather than an empty
            // Optional.
            AspectAmounts aspects = ItemStackAspects.resolve(item.m_255036_(1))
                    .orElseGet(AspectAmounts::new);
            if (aspects.total() > 0) contents.dissolve(aspects);
            f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 2, 1);
            synchronize();
            return Optional.of(ItemStack.f_41583_);
        } finally { processing = false; }
    }

    /**
     * Can run before a level is attached, in which case only m_6596_ runs. Otherwise, on a level
     * whose f_46443_ is false, it also sends the block update with flag 3 and calls m_46717_ for
     * this block.
     */
    public void synchronize() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
        }
    }

    /**
     * Returns early when there is neither water nor aspects, because && binds tighter than ||.
     * Whatever contents.empty() returns goes to FluxSpills.empty at this position before clients
     * are synchronized.
     */
    public void empty() {
        if (!(f_58857_ instanceof ServerLevel server) || contents.water() == 0 && contents.aspects().isEmpty()) return;
        FluxSpills.empty(server, f_58858_, contents.empty());
        synchronize();
        f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 2, 5);
    }

    /**
     * Consumes a dropped stack one item at a time. SpecialItemEntity drops are skipped, and those
     * are what eject spawns, so crafted outputs are not fed straight back in. The thrower UUID is
     * read from the entity's saved data. It selects the research markers that gate recipes and the
     * online player, if any, who receives the crafting event.
     */
    public void dissolve(ItemEntity dropped) {
        if (!(f_58857_ instanceof ServerLevel server) || processing || dropped instanceof SpecialItemEntity
                || !dropped.m_6084_()
                || !contents.boiling() || contents.water() == 0) return;
        processing = true;
        boolean dissolved = false, crafted = false;
        try {
            CompoundTag data = new CompoundTag();
            dropped.m_7380_(data);
            // Without a thrower the known set is empty, so only recipes whose marker is the empty
            // string can match.
            UUID thrower = data.m_128403_("Thrower") ? data.m_128342_("Thrower") : null;
            Set<String> known = thrower == null ? Set.of() : KnowledgeSavedData.get(server.m_7654_())
                    .snapshot(thrower).map(PlayerKnowledge::researchMarkers).orElse(Set.of());
            ServerPlayer player = thrower == null ? null : server.m_7654_().m_6846_().m_11259_(thrower);
            // The bound is the count at entry. The stack is re-read on each pass because debit
            // replaces it, and the loop ends early when the stack is empty or this entity's
            // m_58901_() turns true.
            int remaining = dropped.m_32055_().m_41613_();
            for (int index = 0; index < remaining; index++) {
                ItemStack item = dropped.m_32055_();
                if (item.m_41619_() || m_58901_()) break;
                CrucibleRecipe.Input input = new CrucibleRecipe.Input(item, contents.aspects(),
                        marker -> marker.isEmpty() || known.contains(marker));
                Optional<CrucibleRecipe> recipe = CrucibleRecipe.find(f_58857_, input);
                // Water is checked again because earlier passes of this loop may have changed it
                // since the entry check.
                if (recipe.isPresent() && contents.water() > 0) {
                    ItemStack output = recipe.get().m_5874_(input, f_58857_.m_9598_());
                    // The event is fired with a copy of the input before paying, so it is sent
                    // even if the following check breaks the loop.
                    if (player != null) ForgeEventFactory.firePlayerCraftingEvent(player, output,
                            new SimpleContainer(item.m_41777_()));
                    if (m_58901_() || !contents.pay(recipe.get())) break;
                    debit(dropped);
                    crafted = true;
                    eject(output);
                } else {
                    AspectAmounts aspects = ItemStackAspects.resolve(item).orElseGet(AspectAmounts::new);
                    // When the contents refuse the aspects, the rest of the drop is tossed. Each
                    // horizontal speed is a difference of two random floats times 0.2, so it lies
                    // in (-0.2, 0.2), with 0.35 upward. A splash sound plays and the loop ends.
                    if (!contents.dissolve(aspects)) {
                        dropped.m_20334_((f_58857_.f_46441_.m_188501_()-f_58857_.f_46441_.m_188501_())*.2,
                                .35, (f_58857_.f_46441_.m_188501_()-f_58857_.f_46441_.m_188501_())*.2);
                        f_58857_.m_6263_(null, dropped.m_20185_(), dropped.m_20186_(), dropped.m_20189_(),
                                SoundEvents.f_12019_, SoundSource.BLOCKS, .2F,
                                1+(f_58857_.f_46441_.m_188501_()-f_58857_.f_46441_.m_188501_())*.7F);
                        break;
                    }
                    debit(dropped);
                    dissolved = true;
                }
            }
            // The bubble sound and the (2, 1) event are sent once per call, not once per item.
            if (dissolved) {
                f_58857_.m_5594_(null, f_58858_, TCSounds.BUBBLE.get(), SoundSource.BLOCKS,
                        .2F, 1+f_58857_.f_46441_.m_188501_()*.4F);
                f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 2, 1);
            }
            if (crafted) f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 2, 5);
        } finally { processing = false; if (dissolved || crafted) synchronize(); }
    }

    /**
     * Replaces the entity's stack with a shrunk copy instead of editing it in place; an entity
     * left empty gets m_146870_.
     */
    private static void debit(ItemEntity dropped) {
        ItemStack remaining = dropped.m_32055_().m_41777_();
        remaining.m_41774_(1);
        dropped.m_32045_(remaining);
        if (remaining.m_41619_()) dropped.m_146870_();
    }

    /**
     * Splits output.m_41741_() items at a time into SpecialItemEntity instances at the block's
     * centre, 0.71 above its base, moving up at 0.1. The first piece has no sideways speed and
     * later ones drift within (-0.01, 0.01). If m_20615_ yields null, spawning stops.
     */
    private void eject(ItemStack output) {
        boolean first = true;
        while (!output.m_41619_()) {
            SpecialItemEntity entity = TCEntities.SPECIAL_ITEM.get().m_20615_(f_58857_);
            if (entity == null) return;
            entity.m_32045_(output.m_41620_(output.m_41741_()));
            entity.m_6034_(f_58858_.m_123341_() + .5, f_58858_.m_123342_() + .71,
                f_58858_.m_123343_() + .5);
            entity.m_32060_();
            entity.m_20334_(first ? 0 : (f_58857_.f_46441_.m_188501_()-f_58857_.f_46441_.m_188501_())*.01,
                .1, first ? 0 : (f_58857_.f_46441_.m_188501_()-f_58857_.f_46441_.m_188501_())*.01);
            f_58857_.m_7967_(entity);
            first = false;
        }
    }

    /**
     * Writes extensions, then contents, then the automation inventory. Load reads contents first,
     * the automation inventory only when its key exists, and extensions last.
     */
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag); extensions.save(tag); contents.save(tag); tag.m_128365_("AutomationItems", automation.serializeNBT()); }
    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag); contents.load(tag);
        if (tag.m_128441_("AutomationItems")) automation.deserializeNBT(tag.m_128469_("AutomationItems"));
        extensions.load(tag);
    }
    /**
     * The update tag reuses m_187482_, the same call the game test uses to capture state for a
     * reload.
     */
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public Packet m_58483_() { return getUpdatePacket(); }

    /**
     * Extensions get first pick of any capability and side. Only when they offer nothing are the
     * item handler (automation) and fluid handler returned, and only while m_58901_() is false.
     */
    @Override
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(
            net.minecraftforge.common.capabilities.Capability<T> cap, Direction side) {
        LazyOptional<T> extra = extensions.capability(cap, side);
        if (extra.isPresent()) return extra;
        if (!m_58901_() && cap == ForgeCapabilities.ITEM_HANDLER) return items.cast();
        if (cap == ForgeCapabilities.FLUID_HANDLER && !m_58901_()) return capability.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void onChunkUnloaded() {
        extensions.unload(); super.onChunkUnloaded(); }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps(); extensions.invalidate(); capability.invalidate(); items.invalidate(); }

    @Override
    public void reviveCaps() {
        // New LazyOptionals are built because the invalidated ones cannot be reused.
        super.reviveCaps(); extensions.revive(); capability = LazyOptional.of(() -> fluids);
        items = LazyOptional.of(() -> automation);
    }

    /**
     * The claimAutomation call has no effect, since that method is empty. When the player's
     * m_6144_() is true, the crucible is emptied.
     */
    @Override public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        claimAutomation(context.m_43723_());
        if (context.m_43723_() != null && context.m_43723_().m_6144_())
            empty();
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }
    /**
     * Same emptying rule; the wand stack is always handed back.
     */
    @Override public Optional<ItemStack> onWandUse(Level level, ItemStack wand, Player player) {
        if (player.m_6144_()) empty(); return Optional.of(wand);
    }
    @Override public void onWandUseTick(ItemStack wand, Player player, int remainingTicks) {}
    @Override public void onWandRelease(ItemStack wand, Level level, Player player, int remainingTicks) {}
}
