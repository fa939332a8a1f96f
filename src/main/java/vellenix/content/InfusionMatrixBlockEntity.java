/*
 * Runs an infusion altar from its matrix block. A wand use checks the altar structure, reads the
 * center and surrounding pedestal items, finds a matching infusion recipe, scales its essentia
 * cost by nearby device modifiers and hands the plan to the InfusionProcess this object hosts.
 * Server ticks advance that process at a device-adjusted pace, and its host callbacks drain
 * experience and essentia, record visual source links, apply instability and finally commit the
 * output through the operation rules and lifecycle hooks. A full save is stored under a Process
 * key, while clients get a smaller update tag, and load tells the two apart by that key.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fml.DistExecutor;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;
import vellenix.client.InfusionIntakeEffects;
import vellenix.config.TCConfig;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.PlayerKnowledge;

import thaumcraft.api.crafting.InfusionAltarMaterials;
import thaumcraft.api.crafting.InfusionDeviceModifiers;
import thaumcraft.api.crafting.InfusionLifecycle;
import thaumcraft.api.wands.MagicOperationRules;

/**
 * Server and client copies share this class. The client-prefixed fields are filled only from
 * update tags on the client, while the process, layout, repeats and activation details live on the
 * server. previewFor, start and tick all depend on validLocation and on the pedestal layout
 * scanned around the matrix.
 */
public class InfusionMatrixBlockEntity extends BlockEntity implements WandInteractable, RevealedAspectContainer, InfusionProcess.Host {
    /**
     * Holds the running craft and calls back into this host for draining, source links,
     * instability and the final commit.
     */
    private final InfusionProcess process = new InfusionProcess();
    /**
     * Captured when a craft starts. It becomes lastRepeat only after a successful commit and is
     * dropped on failure or on a load that needs recovery.
     */
    private InfusionRepeat pendingRepeat;
    private InfusionRepeat lastRepeat;

    /**
     * Builds the rule context from the wand and hand remembered in start; simulate is true for the
     * pre-check in start and false for the real check in finishOnce.
     */
    private MagicOperationRules.Context operation(InfusionOutput output, ItemStack result,
                                                  Player player, boolean simulate) {
        return new MagicOperationRules.Context(
                MagicOperationRules.Kind.INFUSION, output.recipeId(), player, f_58857_,
                f_58858_, activationHand, activationWand, result, output.research(), Map.of(), simulate);
    }

    /**
     * Needs both the server config switch and a stored repeat; place does the work, and its result
     * is returned.
     */
    public boolean repeat(ServerPlayer player) {
        return TCConfig.SERVER.revival.repeatInfusion.get()
                && lastRepeat != null && lastRepeat.place(this, player);
    }

    /**
     * Same gate as repeat, but only asks whether placing is possible.
     */
    public boolean canRepeat(ServerPlayer player) {
        return TCConfig.SERVER.revival.repeatInfusion.get()
                && lastRepeat != null && lastRepeat.canPlace(this, player);
    }

    /**
     * Copy of the wand that started the craft, so the commit-time rule check sees that tool even
     * if the player's hands changed since.
     */
    private ItemStack activationWand = ItemStack.f_41583_;
    private InteractionHand activationHand = InteractionHand.MAIN_HAND;
    /**
     * Set only while finishOnce runs; nested finish or start calls return at once.
     */
    private boolean committing;
    private InfusionLayout previewLayout;
    /**
     * Long.MIN_VALUE forces a scan on the first preview; after that the preview layout is reused
     * for 20 ticks.
     */
    private long previewTick = Long.MIN_VALUE;
    /**
     * Separate 20-tick clock for the recipe match, which also resets early when the items or the
     * ordering mode change.
     */
    private long matchTick = Long.MIN_VALUE;
    private ItemStack previewCenter = ItemStack.f_41583_;
    private List<ItemStack> previewComponents = List.of();
    private boolean previewOrdered;
    private Optional<InfusionPreview.Match> previewMatch = Optional.empty();
    /**
     * Pedestal layout used by the running craft; rescanned in start and whenever checkSurroundings
     * is set.
     */
    private InfusionLayout layout = new InfusionLayout(List.of(), 0);
    private boolean active;
    /**
     * Starts true so the first server tick after placement or load scans the layout.
     */
    private boolean checkSurroundings = true;
    /**
     * Client-side mirrors of the update tag, read by crafting(), instability() and
     * revealedAspects() when the level is client-side.
     */
    private boolean clientCrafting;
    private int ticks;
    private int clientInstability;
    /**
     * Last evaluated device modifiers. adjustPlan, adjustSymmetry and cycleDelay all read it, so
     * it has to be evaluated for a layout before they are used with that layout.
     */
    private InfusionDeviceModifiers.Stats deviceStats = InfusionDeviceModifiers.Stats.NONE;
    private AspectAmounts clientAspects = new AspectAmounts();
    /**
     * Short-lived links to where experience, essentia or ingredients are being drawn from; each
     * expires at an absolute game time and is synced to clients.
     */
    private final List<Source> sources = new ArrayList<>();
    /**
     * Animation ramp from 0 to 1, changed only on the client in tickAnimation.
     */
    public float startUp;
    public int craftCount;

    public InfusionMatrixBlockEntity(BlockPos position, BlockState state) {
        this(TCArcane.INFUSION_MATRIX_ENTITY.get(), position, state);
    }

    protected InfusionMatrixBlockEntity(BlockEntityType<?> type, BlockPos position, BlockState state) {
        super(type, position, state);
    }

    /**
     * Evaluates the device modifiers for the layout, then multiplies each aspect cost by the cost
     * multiplier, rounding up and clamping at Integer.MAX_VALUE. For example, 15 of an aspect at
     * 1.1 gives ceil(16.5) = 17. Components, instability, xp, the enchanting flag and the output
     * pass through unchanged.
     */
    protected InfusionRecipe.Plan adjustPlan(InfusionRecipe.Plan plan, InfusionLayout layout) {
        deviceStats = InfusionDeviceModifiers.evaluate(f_58857_, f_58858_, layout);
        var aspects = new AspectAmounts();
        var original = plan.aspects();
        for (var aspect : original.aspects()) {
            aspects.add(aspect, (int) Math.min(Integer.MAX_VALUE,
                    Math.ceil(original.amount(aspect) * deviceStats.costMultiplier())));
        }
        return new InfusionRecipe.Plan(plan.components(), aspects, plan.instability(),
                plan.xp(), plan.enchanting(), plan.output());
    }

    /**
     * Adds the device instability to the layout's raw symmetry; addExact throws
     * ArithmeticException on int overflow instead of wrapping.
     */
    protected int adjustSymmetry(int raw) {
        return Math.addExact(raw, deviceStats.instability());
    }

    /**
     * Scales a process delay by the device cycle multiplier, rounding up and never going below one
     * tick; for example, 10 ticks at 0.75 gives ceil(7.5) = 8.
     */
    protected int cycleDelay(int ticks) {
        return Math.max(1, (int) Math.ceil(ticks * deviceStats.cycleMultiplier()));
    }

    public boolean active() {
        return active;
    }

    /**
     * Only the risk part of the preview; empty whenever previewFor is.
     */
    public Optional<InfusionRisk> riskFor(ServerPlayer player) {
        return previewFor(player).map(Preview::risk);
    }

    /**
     * Server-only readout for a player in the same level. During a craft it reports the running
     * process's risk and remaining aspects, plus a checklist for the pending repeat. Otherwise it
     * reports the adjusted cost and risk of the recipe that the current pedestal items match, or a
     * Preview with null risk and no aspects when nothing matches.
     */
    public Optional<Preview> previewFor(ServerPlayer player) {
        if (f_58857_ == null || f_58857_.f_46443_ || player.m_9236_() != f_58857_ || !validLocation()) {
            return Optional.empty();
        }
        if (previewLayout == null || f_58857_.m_46467_() - previewTick >= 20) {
            previewLayout = InfusionLayout.scan(f_58857_, f_58858_);
            previewTick = f_58857_.m_46467_();
        }
        // Without a loaded center pedestal there is nothing to preview.
        var loadedCenter = loadedEntity(f_58858_.m_6625_(2));
        if (!(loadedCenter instanceof ArcanePedestalBlockEntity center)) {
            return Optional.empty();
        }
        // Copies each non-empty first slot of the loaded pedestals in layout order, so ordered
        // matching and the cache comparison line up item by item.
        var components = previewLayout.pedestals().stream()
                .map(this::loadedEntity)
                .filter(ArcanePedestalBlockEntity.class::isInstance)
                .map(ArcanePedestalBlockEntity.class::cast)
                .map(pedestal -> pedestal.m_8020_(0))
                .filter(stack -> !stack.m_41619_())
                .map(ItemStack::m_41777_)
                .toList();
        // While crafting, the risk comes from the live process rather than from a fresh recipe
        // match.
        if (crafting()) {
            var items = List.<InfusionPreview.Item>of();
            if (pendingRepeat != null) {
                var repeated = f_58857_.m_7465_().m_44043_(pendingRepeat.recipe())
                        .filter(InfusionRecipe.class::isInstance)
                        .map(InfusionRecipe.class::cast);
                if (repeated.isPresent()) {
                    try {
                        // The marker predicate accepts every marker, so the checklist is built
                        // without the player's research gating.
                        var requested = repeated.get().plan(new InfusionRecipe.Input(
                                pendingRepeat.center(), pendingRepeat.components(), marker -> true));
                        items = InfusionPreview.checklist(repeated.get(), requested,
                                pendingRepeat.center(), center.m_8020_(0), components);
                    } catch (IllegalArgumentException | ArithmeticException invalidPlan) {
                        // An unusable repeat plan leaves the checklist empty.
                    }
                }
            }
            // Uses whatever deviceStats the last evaluation left, normally the one from the
            // craft's start.
            int symmetry = adjustSymmetry(previewLayout.symmetry());
            return Optional.of(new Preview(new InfusionRisk(
                    process.recipeInstability(), symmetry, process.instability()),
                    process.required(), symmetry, items));
        }
        boolean ordered = TCConfig.SERVER.orderedInfusion.get();
        // The cached match holds only if the center and every component compare equal to the ones
        // last matched, and the counts agree.
        boolean cached = ItemStack.m_41728_(previewCenter, center.m_8020_(0))
                && previewComponents.size() == components.size();
        for (int i = 0; cached && i < components.size(); i++) {
            cached = ItemStack.m_41728_(previewComponents.get(i), components.get(i));
        }
        // Matches again on the first call, after 20 ticks, when the items differ, or when the
        // ordered-infusion setting has flipped.
        if (matchTick == Long.MIN_VALUE || f_58857_.m_46467_() - matchTick >= 20
                || !cached || previewOrdered != ordered) {
            previewMatch = InfusionPreview.find(f_58857_, center.m_8020_(0), components, ordered);
            previewCenter = center.m_8020_(0).m_41777_();
            previewComponents = components;
            previewOrdered = ordered;
            matchTick = f_58857_.m_46467_();
        }
        // Evaluated here because adjustSymmetry on the next line and adjustPlan inside the lambda
        // both read deviceStats.
        deviceStats = InfusionDeviceModifiers.evaluate(f_58857_, f_58858_, previewLayout);
        int symmetry = adjustSymmetry(previewLayout.symmetry());
        return Optional.of(previewMatch.map(match -> {
            var preview = adjustPlan(match.plan(), previewLayout);
            return new Preview(
                    InfusionRisk.preview(preview.instability(), symmetry),
                    preview.aspects(), symmetry, match.items());
        }).orElseGet(() -> new Preview(null, new AspectAmounts(), symmetry, List.of())));
    }

    /**
     * Client copies answer from synced fields and server copies from the process; a null level
     * counts as server.
     */
    public boolean crafting() {
        return f_58857_ != null && f_58857_.f_46443_ ? clientCrafting : process.crafting();
    }

    public int instability() {
        return f_58857_ != null && f_58857_.f_46443_ ? clientInstability : process.instability();
    }

    /**
     * Ignored on the client, outside a craft, or for zero; otherwise it changes the process and
     * pushes a block update.
     */
    public void addInstability(int amount) {
        if (f_58857_ == null || f_58857_.f_46443_ || !process.crafting() || amount == 0) {
            return;
        }
        process.addInstability(amount);
        changed();
    }

    /**
     * Returns a copy, so callers cannot change the live list.
     */
    public List<Source> sources() {
        return List.copyOf(sources);
    }

    @Override
    public AspectAmounts revealedAspects() {
        return f_58857_ != null && f_58857_.f_46443_ ? clientAspects.copy() : process.remaining();
    }

    public void activate() {
        active = true;
        changed();
    }

    /**
     * Runs on both sides. The client only animates and emits effects, while the server rescans the
     * layout on request, checks the structure and cycles the process.
     */
    public void tick() {
        if (f_58857_ == null) {
            return;
        }
        ticks++;
        // Expired links are pruned every tick on both sides by comparing their expiry with game
        // time.
        sources.removeIf(source -> source.expires() <= f_58857_.m_46467_());
        if (f_58857_.f_46443_) {
            tickAnimation();
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> InfusionIntakeEffects.emit(this));
            return;
        }
        if (checkSurroundings) {
            checkSurroundings = false;
            layout = InfusionLayout.scan(f_58857_, f_58858_);
        }
        // The structure is checked every 20 ticks while crafting and every 100 otherwise. A broken
        // altar only deactivates the matrix and leaves the process state as it is.
        if (ticks % (crafting() ? 20 : 100) == 0 && !validLocation()) {
            active = false;
            changed();
            return;
        }
        // Cycles only when active and crafting, on ticks that are multiples of the adjusted delay;
        // with a delay of 8 it cycles at ticks 8, 16, 24 and so on.
        if (active && crafting() && ticks % Math.max(1, cycleDelay(process.delay())) == 0) {
            process.cycle(f_58857_.f_46441_, this);
            m_6596_();
        }
    }

    private void tickAnimation() {
        if (crafting()) {
            // Plays the start sound on the first crafting tick and the loop sound every 65 ticks
            // after that.
            if (craftCount == 0 || craftCount % 65 == 0) {
                f_58857_.m_7785_(f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(),
                        craftCount == 0 ? TCSounds.INFUSER_START.get() : TCSounds.INFUSER.get(),
                        SoundSource.BLOCKS, 0.5F, 1.0F, false);
            }
            craftCount++;
        } else if (craftCount > 0) {
            // After crafting stops, the counter is capped at 50 and then drops by 2 each tick
            // toward 0.
            craftCount = Math.min(50, Math.max(0, craftCount - 2));
        }
        if (active && startUp != 1.0F) {
            // The ramp grows by a tenth of itself, but at least 0.001, and snaps to 1 above 0.999.
            // Decay below removes a tenth per tick and snaps to 0 under 0.001.
            startUp += Math.max(startUp / 10.0F, 0.001F);
            if (startUp > 0.999F) {
                startUp = 1.0F;
            }
        }
        if (!active && startUp > 0.0F) {
            startUp -= startUp / 10.0F;
            if (startUp < 0.001F) {
                startUp = 0.0F;
            }
        }
    }

    /**
     * Requires a loaded pedestal block entity at the center position and a matrix block known to
     * the altar materials. The center must hold that material's pedestal block, and at each of the
     * four diagonal pillar positions there must be a loaded pillar block with the matching pillar
     * top above it.
     */
    public boolean validLocation() {
        if (f_58857_ == null || !(loadedEntity(f_58858_.m_6625_(2)) instanceof ArcanePedestalBlockEntity)) {
            return false;
        }
        var material = InfusionAltarMaterials.forMatrix(m_58900_().m_60734_());
        if (material == null || !f_58857_.m_8055_(f_58858_.m_6625_(2)).m_60713_(material.pedestal().get())) {
            return false;
        }
        for (int x : new int[]{-1, 1}) {
            for (int z : new int[]{-1, 1}) {
                BlockPos pillar = f_58858_.m_7918_(x, -2, z);
                if (!f_58857_.m_46805_(pillar) || !f_58857_.m_8055_(pillar).m_60713_(material.pillar().get())
                        || !f_58857_.m_8055_(pillar.m_7494_()).m_60713_(material.pillarTop().get())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null when there is no level or the position is not loaded, so callers can just test
     * with instanceof.
     */
    private BlockEntity loadedEntity(BlockPos position) {
        return f_58857_ != null && f_58857_.m_46805_(position) ? f_58857_.m_7702_(position) : null;
    }

    /**
     * Uses the player's main-hand item as the wand.
     */
    public void start(ServerPlayer player) {
        start(player, player.m_21205_(), InteractionHand.MAIN_HAND);
    }

    /**
     * Server entry point. It either resumes a process that needs recovery or validates the altar
     * and starts a new craft; every early return below leaves the process unstarted.
     */
    public void start(ServerPlayer player, ItemStack wand, InteractionHand hand) {
        if (committing) {
            return;
        }
        // Recovery comes first. A failed retry clears activation and the pending repeat, and a
        // retry that leaves a craft running just reactivates it.
        if (process.needsRecovery()) {
            if (!process.retryRecovery()) {
                active = false;
                pendingRepeat = null;
                player.m_5661_(Component.m_237115_("thaumcraft.infusion.recovery_failed"), false);
                changed();
                return;
            }
            if (process.crafting()) {
                active = true;
                player.m_5661_(Component.m_237115_("thaumcraft.infusion.recovery_restored"), false);
                changed();
                return;
            }
        }
        if (crafting()) {
            return;
        }
        if (!validLocation()) {
            active = false;
            changed();
            return;
        }
        // Fresh scan, so the craft uses the current pedestals rather than the preview cache.
        layout = InfusionLayout.scan(f_58857_, f_58858_);
        var loadedCenter = loadedEntity(f_58858_.m_6625_(2));
        if (!(loadedCenter instanceof ArcanePedestalBlockEntity center) || center.m_7983_()) {
            return;
        }
        List<ItemStack> components = pedestals().stream()
                .map(pedestal -> pedestal.m_8020_(0))
                .filter(stack -> !stack.m_41619_())
                .map(ItemStack::m_41777_)
                .toList();
        if (components.isEmpty()) {
            return;
        }
        // Research markers are checked against the player's knowledge snapshot; with no snapshot,
        // no marker counts as known.
        var knowledge = KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_());
        var input = new InfusionRecipe.Input(center.m_8020_(0), components,
                marker -> knowledge.map(value -> value.researchMarkers().contains(marker)).orElse(false),
                TCConfig.SERVER.orderedInfusion.get());
        var recipe = InfusionRecipe.find(f_58857_, input);
        if (recipe.isEmpty()) {
            return;
        }
        // The craft plan is cost-adjusted using the device modifiers of the layout just scanned.
        var plan = adjustPlan(recipe.get().planForCraft(input, f_58857_), layout);
        var output = plan.output().freeze(recipe.get().m_6423_().toString(), recipe.get().research(),
                center.m_8020_(0));
        // Enchanting recipes turn the output into an enchantment of the center item; an invalid
        // conversion aborts the start.
        if (plan.enchanting()) {
            try {
                output = output.asEnchantment(center.m_8020_(0));
            } catch (IllegalArgumentException invalid) {
                return;
            }
        }
        // Dry run on the center item. The start stops if the result is empty while the output does
        // not consume the center, or if an enchanting result changes more than the enchantment.
        var proposed = output.apply(center.m_8020_(0));
        if ((proposed.m_41619_() && !output.consumesCenter())
                || plan.enchanting() && !InfusionOutput.onlyEnchantmentIncreased(center.m_8020_(0), proposed)) {
            return;
        }
        // Stored before the simulated rule check, because operation() reads them.
        activationWand = wand.m_41777_();
        activationHand = hand;
        if (!MagicOperationRules.allows(operation(output, proposed, player, true), true)) {
            return;
        }
        // Rebuilt so the plan carries the frozen, possibly enchantment-based, output.
        plan = new InfusionRecipe.Plan(plan.components(), plan.aspects(), plan.instability(),
                plan.xp(), plan.enchanting(), output);
        pendingRepeat = InfusionRepeat.capture(recipe.get(), center.m_8020_(0), pedestals());
        // The crafter is remembered by profile name, and the symmetry passed in already includes
        // device instability.
        process.start(plan, center.m_8020_(0), player.m_36316_().getName(), adjustSymmetry(layout.symmetry()));
        f_58857_.m_5594_(null, f_58858_, TCSounds.CRAFT_START.get(), SoundSource.BLOCKS, 0.5F, 1.0F);
        changed();
    }

    @Override
    public boolean centerMatches(ItemStack expected) {
        return loadedEntity(f_58858_.m_6625_(2)) instanceof ArcanePedestalBlockEntity center
                && InfusionIngredient.centerMatches(center.m_8020_(0), expected);
    }

    /**
     * Looks for players within 10 blocks of the matrix. The first with a positive level count
     * loses one level, takes 0 or 1 damage and gets a 15-tick source link. Otherwise it reports
     * whether nobody was nearby or nobody had levels.
     */
    @Override
    public InfusionProcess.Experience drainExperience() {
        var players = f_58857_.m_45976_(Player.class, new AABB(f_58858_).m_82400_(10.0));
        for (Player player : players) {
            if (player.f_36078_ > 0) {
                player.m_6749_(-1);
                player.m_6469_(f_58857_.m_269111_().m_269425_(), f_58857_.f_46441_.m_188503_(2));
                addSource(f_58858_, player.m_19879_(), 0, false, 15);
                f_58857_.m_6269_(null, player, SoundEvents.f_11937_, SoundSource.PLAYERS,
                        1.0F, 2.0F + f_58857_.f_46441_.m_188501_() * 0.4F);
                return InfusionProcess.Experience.DRAINED;
            }
        }
        return players.isEmpty() ? InfusionProcess.Experience.NO_PLAYERS : InfusionProcess.Experience.NO_LEVELS;
    }

    /**
     * On success, a 15-tick essentia link in the aspect's color is added at the drained position.
     */
    @Override
    public boolean drainEssentia(Aspect aspect) {
        var source = EssentiaSources.drain(this, aspect, null, 12, false);
        source.ifPresent(position -> addSource(position, 0, aspect.color(), true, 15));
        return source.isPresent();
    }

    /**
     * Only pedestals that are loaded right now, so the list can be shorter than the layout.
     */
    @Override
    public List<ArcanePedestalBlockEntity> pedestals() {
        return layout.pedestals().stream()
                .map(this::loadedEntity)
                .filter(ArcanePedestalBlockEntity.class::isInstance)
                .map(ArcanePedestalBlockEntity.class::cast)
                .toList();
    }

    /**
     * Marks an ingredient's pedestal with a 60-tick link.
     */
    @Override
    public void ingredientStarted(BlockPos position) {
        addSource(position, 0, 0, false, 60);
    }

    /**
     * Replaces any link with the same position, entity, color and kind, so each appears once. It
     * stores an immutable position and an absolute expiry time, and every call pushes a client
     * update.
     */
    private void addSource(BlockPos position, int entityId, int color, boolean essentia, int durationTicks) {
        sources.removeIf(source -> source.position().equals(position)
                && source.entityId() == entityId && source.color() == color
                && source.essentia() == essentia);
        sources.add(new Source(position.m_7949_(), entityId, color, essentia, f_58857_.m_46467_() + durationTicks));
        changed();
    }

    /**
     * Casts to ServerLevel, so it holds only for calls from the server-side process.
     */
    @Override
    public void instabilityEvent(int severity) {
        InfusionInstability.apply((ServerLevel) f_58857_,
                f_58858_, layout.pedestals(), severity);
    }

    @Override
    public void refreshSurroundings() {
        checkSurroundings = true;
    }

    @Override
    public void failed() {
        f_58857_.m_5594_(null, f_58858_, TCSounds.CRAFT_FAIL.get(), SoundSource.BLOCKS, 1.0F, 0.6F);
    }

    /**
     * The committing flag is reset in finally even if the commit throws, and it blocks re-entrant
     * finish and start calls while the output is being committed.
     */
    @Override
    public void finish(InfusionOutput output, String crafterName) {
        if (committing) {
            return;
        }
        committing = true;
        try {
            finishOnce(output, crafterName);
        } finally {
            committing = false;
        }
    }

    /**
     * Applies the output to the center item, checks the rules for real and commits through the
     * lifecycle; any failure drops the pending repeat and plays the failure sound.
     */
    private void finishOnce(InfusionOutput output, String crafterName) {
        var loadedCenter = loadedEntity(f_58858_.m_6625_(2));
        if (!(loadedCenter instanceof ArcanePedestalBlockEntity center)) {
            return;
        }
        var result = output.apply(center.m_8020_(0));
        if (result.m_41619_() && !output.consumesCenter()) {
            failed();
            return;
        }
        // The crafter is looked up by name, so an offline crafter gives a null player in the rule
        // context.
        ServerPlayer player = f_58857_ instanceof ServerLevel server
                ? server.m_7654_().m_6846_().m_11255_(crafterName) : null;
        var context = operation(output, result, player, false);
        // Success needs both the rule check and the lifecycle commit; only then does the pending
        // repeat become lastRepeat.
        if (MagicOperationRules.allows(context, true)
                && InfusionLifecycle.commit(new InfusionLifecycle.Context(
                this, center, crafterName, result, context))) {
            lastRepeat = pendingRepeat;
            pendingRepeat = null;
            m_6596_();
            // Fires the Forge crafting event for the first player in the level whose profile name
            // equals the crafter, with an empty container.
            for (Player peer : f_58857_.m_6907_()) {
                if (peer instanceof ServerPlayer server
                        && peer.m_36316_().getName().equals(crafterName)) {
                    ForgeEventFactory.firePlayerCraftingEvent(
                            server, result, new SimpleContainer(0));
                    break;
                }
            }
            f_58857_.m_7696_(center.m_58899_(), center.m_58900_().m_60734_(), 12, 0);
            return;
        }
        pendingRepeat = null;
        failed();
        m_6596_();
    }

    /**
     * Marks the entity dirty and, on the server, sends a block update with flag 2 so clients
     * receive the new update tag.
     */
    @Override
    public void changed() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    /**
     * Full server save. The repeats are written only when present.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Active", active);
        tag.m_128365_("Process", process.save());
        tag.m_128365_("ActivationWand", activationWand.m_41739_(new CompoundTag()));
        tag.m_128359_("ActivationHand", activationHand.name());
        tag.m_128347_("DeviceCycleMultiplier", deviceStats.cycleMultiplier());
        tag.m_128405_("DeviceInstability", deviceStats.instability());
        if (pendingRepeat != null) {
            tag.m_128365_("PendingRepeat", pendingRepeat.save());
        }
        if (lastRepeat != null) {
            tag.m_128365_("LastRepeat", lastRepeat.save());
        }
    }

    /**
     * A full save restores the process, wand, hand and repeats, while an update tag only fills the
     * client mirrors and source links.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        active = tag.m_128471_("Active");
        if (tag.m_128441_("Process")) {
            activationWand = ItemStack.m_41712_(tag.m_128469_("ActivationWand"));
            activationHand = "OFF_HAND".equals(tag.m_128461_("ActivationHand"))
                    ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        }
        // A missing, non-finite or non-positive cycle multiplier falls back to 1.0, so cycleDelay
        // always gets a positive factor.
        double cycle = tag.m_128441_("DeviceCycleMultiplier") ? tag.m_128459_("DeviceCycleMultiplier") : 1.0;
        deviceStats = new InfusionDeviceModifiers.Stats(1.0,
                Double.isFinite(cycle) && cycle > 0.0 ? cycle : 1.0, tag.m_128451_("DeviceInstability"));
        if (tag.m_128441_("Process")) {
            process.load(tag.m_128469_("Process"));
            // Pedestals are not saved, so the next tick rescans the layout.
            checkSurroundings = true;
            pendingRepeat = InfusionRepeat.load(tag.m_128469_("PendingRepeat"), f_58858_);
            lastRepeat = InfusionRepeat.load(tag.m_128469_("LastRepeat"), f_58858_);
            // A process that still needs recovery stays inactive until a wand use calls start.
            if (process.needsRecovery()) {
                active = false;
                pendingRepeat = null;
            }
            return;
        }
        clientCrafting = tag.m_128471_("Crafting");
        clientInstability = tag.m_128451_("Instability");
        clientAspects = AspectNbt.read(tag, TCAspects.catalog()).amounts();
        sources.clear();
        // Keeps only source entries within 127 blocks of the matrix on each axis; the long casts
        // keep the subtraction from overflowing.
        for (Tag value : tag.m_128437_("Sources", 10)) {
            var source = (CompoundTag) value;
            var position = BlockPos.m_122022_(source.m_128454_("Position"));
            if (Math.abs((long) position.m_123341_() - f_58858_.m_123341_()) <= 127
                    && Math.abs((long) position.m_123342_() - f_58858_.m_123342_()) <= 127
                    && Math.abs((long) position.m_123343_() - f_58858_.m_123343_()) <= 127) {
                sources.add(new Source(position, source.m_128451_("Entity"), source.m_128451_("Color"),
                        source.m_128471_("Essentia"), source.m_128454_("Expires")));
            }
        }
    }

    /**
     * Client payload. It has no Process key, which is how load recognizes it.
     */
    @Override
    public CompoundTag m_5995_() {
        var tag = new CompoundTag();
        tag.m_128379_("Active", active);
        tag.m_128379_("Crafting", process.crafting());
        tag.m_128405_("Instability", process.instability());
        AspectNbt.write(tag, process.remaining());
        var list = new ListTag();
        for (var source : sources) {
            var entry = new CompoundTag();
            entry.m_128356_("Position", source.position().m_121878_());
            entry.m_128405_("Entity", source.entityId());
            entry.m_128405_("Color", source.color());
            entry.m_128379_("Essentia", source.essentia());
            entry.m_128356_("Expires", source.expires());
            list.add(entry);
        }
        tag.m_128365_("Sources", list);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Extends one block past the matrix on every side.
        return new AABB(f_58858_).m_82400_(1.0);
    }

    /**
     * Hands the wand back unchanged; the real work happens in onWandUseFirst.
     */
    @Override
    public Optional<ItemStack> onWandUse(Level level, ItemStack wand, Player player) {
        return Optional.of(wand);
    }

    @Override
    public void onWandUseTick(ItemStack wand, Player player, int remaining) {
    }

    @Override
    public void onWandRelease(ItemStack wand, Level level, Player player, int remaining) {
    }

    /**
     * Non-server players pass, and players who may not act at the matrix fail. After that the
     * checks run in order: sneaking repeat, start or resume, then activate.
     */
    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        if (!(context.m_43723_() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }
        if (!f_58857_.m_7966_(player, f_58858_)
                || !player.m_36204_(f_58858_, context.m_43719_(), wand)) {
            return InteractionResult.FAIL;
        }
        // Sneaking, the wand sets the last infusion's items out again, as the readout's hint says.
        if (player.m_6144_() && canRepeat(player)) {
            return repeat(player) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }
        // Starts or resumes when recovery is needed or when the matrix is active but idle.
        if (process.needsRecovery() || active && !crafting()) {
            start(player, wand, context.m_43724_());
            return InteractionResult.SUCCESS;
        }
        if (!active && validLocation()) {
            activate();
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }

    /**
     * expires is an absolute game time, compared with the level time in tick.
     */
    public record Source(BlockPos position, int entityId, int color, boolean essentia, long expires) {
    }

    /**
     * environment is the adjusted symmetry, and risk is null when no recipe matched.
     */
    public record Preview(InfusionRisk risk, AspectAmounts required, int environment,
                           List<InfusionPreview.Item> items) {
        /**
         * Takes environment from the risk, or 0 when the risk is null, with no checklist items.
         */
        public Preview(InfusionRisk risk, AspectAmounts required) {
            this(risk, required, risk == null ? 0 : risk.environment(), List.of());
        }

        /**
         * Stores an unmodifiable copy of the items, so later changes to the caller's list do not
         * show.
         */
        public Preview {
            items = List.copyOf(items);
        }
    }
}
