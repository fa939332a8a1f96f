/*
 * Runs a fuel-fired furnace that turns input items into a stored essentia pool and hands that
 * essentia to alembics stacked above it. On the server, tick burns fuel from slot 1 only when the
 * slot 0 item's aspects fit under capacity. It advances cook toward smeltTime and then adds the
 * item's yield to aspects. Every exportInterval ticks, distribute moves single units into the
 * alembic column. Heat devices add burn time through receiveHeat, and other devices drain the pool
 * through extractSmelted. Each change goes through changed, which keeps the LIT and CONTENTS block
 * properties in step with burn and vis. Items are exposed per side through SidedInvWrapper
 * capabilities.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;
import vellenix.aspect.item.ItemStackAspects;

import thaumcraft.api.aspects.AspectProductionRules;
import thaumcraft.api.aspects.EssentiaSmelter;
import thaumcraft.api.devices.ExternalHeatReceiver;

public class AlchemyFurnaceBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider, EssentiaSmelter, ExternalHeatReceiver {
    /**
     * Slot 0 holds the item being smelted and slot 1 holds fuel.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(2, ItemStack.f_41583_);
    private AspectAmounts aspects = new AspectAmounts();
    /**
     * burn counts the remaining burn ticks. currentBurn is the length of the fuel that set it,
     * shown through data index 2. cook counts progress toward smeltTime, which canSmelt
     * recomputes. ticks only times exports.
     */
    private int burn, currentBurn, cook, smeltTime = 100, ticks;
    private boolean speedBoost;
    private String customName = "";
    private final EnumMap<Direction, LazyOptional<IItemHandlerModifiable>> automation = new EnumMap<>(Direction.class);

    public AlchemyFurnaceBlockEntity(BlockPos pos, BlockState state) {
        this(TCArcane.ALCHEMY_FURNACE_ENTITY.get(), pos, state);
    }

    protected AlchemyFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        initCaps();
    }

    /**
     * Caps the total vis in the pool: an item is smeltable only if its aspect total fits in
     * capacity() - vis().
     */
    public int capacity() {
        return 50;
    }

    /**
     * Divisor in the smeltTime formula. At 1 the time is left unchanged.
     */
    protected double smeltingSpeed() {
        return 1;
    }

    @Override
    public int alembicLimit() {
        return 5;
    }

    /**
     * speedBoost is set when an alumentum item is lit, and it halves the export period from 40 to
     * 20 ticks.
     */
    @Override
    public int exportInterval() {
        return speedBoost ? 20 : 40;
    }

    /**
     * Yield hook applied to each smelted item. Here the input is returned unchanged.
     */
    protected AspectAmounts smeltedYield(AspectAmounts input) {
        return input;
    }

    @Override
    public AspectAmounts smeltedAspects() {
        return aspects();
    }

    /**
     * Takes at most what is stored: with 3 units stored and 5 requested it returns 3. Simulate
     * reports that amount but leaves the pool untouched.
     */
    @Override
    public int extractSmelted(Aspect aspect, int amount, boolean simulate) {
        if (aspect == null || amount <= 0) return 0;
        int taken = Math.min(amount, aspects.amount(aspect));
        if (taken > 0 && !simulate) { aspects.remove(aspect, taken); changed(); }
        return taken;
    }

    @Override
    public int receiveHeat(int available, int cost, boolean powered, boolean simulate) {
        // A client-side or removed entity accepts no heat.
        if (f_58857_ == null || f_58857_.f_46443_ || m_58901_()) return 0;
        // Unless powered, heat only counts as useful when the input would fit. This is the same
        // fit test as canSmelt, but it does not touch smeltTime.
        boolean ready = powered;
        if (!ready) {
            AspectAmounts input = inputAspects(items.get(0));
            long total = input.total();
            ready = !input.isEmpty() && total >= 0 && total <= capacity() - vis();
        }
        // heatTicks decides how many burn ticks to add. The return converts them back to heat
        // units at the given cost, with a minimum multiplier of 1: 4 ticks at cost 3 report 12.
        int heat = ExternalHeatReceiver.heatTicks(burn, available, cost, ready);
        if (heat > 0 && !simulate) { burn += heat; currentBurn = Math.max(currentBurn, burn); changed(); }
        return heat * Math.max(1, cost);
    }

    public int vis() {
        // Narrows the long aspect total to int.
        return (int) aspects.total();
    }

    public boolean burning() {
        return burn > 0;
    }

    public AspectAmounts aspects() {
        return aspects.copy();
    }

    /**
     * Exposes five read-only values to the menu in the order cook, burn, currentBurn, vis,
     * smeltTime. Out-of-range indexes read 0, and writes are ignored.
     */
    public final ContainerData data = new ContainerData() {
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> cook;
                case 1 -> burn;
                case 2 -> currentBurn;
                case 3 -> vis();
                case 4 -> smeltTime;
                default -> 0;
            };
        }

        public void m_8050_(int index, int value) {
        }

        public int m_6499_() {
            return 5;
        }
    };

    public void tick() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        ++ticks;
        boolean wasBurning = burning();
        // Burn drops before the refuel check, so the tick in which burn hits zero can already
        // light the next fuel.
        if (burn > 0) burn--;
        // Math.max keeps the modulo defined if a subclass returns an interval of zero or less.
        if (ticks % Math.max(1, exportInterval()) == 0 && !aspects.isEmpty()) distribute();
        // Fuel is used only when the input can actually be smelted, so a furnace with nothing to
        // smelt never consumes fuel.
        if (burn == 0 && canSmelt()) {
            currentBurn = burn = fuelTime(items.get(1));
            if (burn > 0) {
                ItemStack fuel = items.get(1);
                speedBoost = fuel.m_150930_(TCItems.ALUMENTUM.get());
                // The crafting remainder is read before shrinking and only goes into the slot once
                // the stack runs out.
                ItemStack remainder = fuel.hasCraftingRemainingItem()
                        ? fuel.getCraftingRemainingItem() : ItemStack.f_41583_;
                fuel.m_41774_(1);
                if (fuel.m_41619_()) items.set(1, remainder);
            }
        }
        // canSmelt runs again here, so smeltTime reflects the current input and bellows count
        // before cook advances.
        if (burning() && canSmelt()) {
            // With one item of 4 aspect units and no bellows, smeltTime is 40, so the 40th burning
            // tick adds the yield and consumes one item.
            if (++cook >= smeltTime) {
                cook = 0;
                aspects.add(smeltedYield(inputAspects(items.get(0))));
                items.get(0).m_41774_(1);
                changed();
            }
        } else {
            // Losing fuel or a smeltable input discards all cook progress.
            cook = 0;
        }
        // changed updates the block state only when the lit status flips. Otherwise m_6596_ is
        // called alone while the furnace is active.
        if (wasBurning != burning()) changed();
        if (burning() || wasBurning || cook > 0) m_6596_();
    }

    /**
     * An empty stack or an unresolved item yields empty amounts. AspectProductionRules can then
     * adjust the amounts under the furnace's id.
     */
    public static AspectAmounts inputAspects(ItemStack stack) {
        return AspectProductionRules.item("thaumcraft:alchemy_furnace", stack,
                stack.m_41619_() ? new AspectAmounts() : ItemStackAspects.resolve(stack).orElseGet(AspectAmounts::new));
    }

    /**
     * Empty stacks return 0 without consulting ForgeHooks.
     */
    public static int fuelTime(ItemStack stack) {
        return stack.m_41619_() ? 0 : ForgeHooks.getBurnTime(stack, RecipeType.f_44108_);
    }

    /**
     * Besides answering whether the input fits, this sets smeltTime as amount * 10 * (1 - 0.125 *
     * bellows) / smeltingSpeed, with a minimum of 1. For example, 4 units with 2 bellows gives 4 *
     * 10 * 0.75 = 30 ticks.
     */
    private boolean canSmelt() {
        AspectAmounts input = inputAspects(items.get(0));
        long amount = input.total();
        if (input.isEmpty() || amount < 0 || amount > capacity() - vis()) return false;
        int bellows = BellowsBlockEntity.count(f_58857_, f_58858_, List.of(Direction.values()));
        smeltTime = Math.max(1, (int) (amount * 10 * (1F - 0.125F * bellows) / smeltingSpeed()));
        return true;
    }

    /**
     * Removes exactly one unit and drops the aspect's entry once it reaches zero.
     */
    private boolean take(Aspect aspect) {
        if (aspects.amount(aspect) < 1) return false;
        aspects.reduce(aspect, 1);
        if (aspects.amount(aspect) == 0) aspects.remove(aspect);
        return true;
    }

    private void distribute() {
        ArrayList<AlembicBlockEntity> column = new ArrayList<>();
        // The column is the run of alembics directly above the furnace, up to alembicLimit. It
        // ends at the first position that fails m_46805_ or holds no alembic.
        for (int height = 1; height <= alembicLimit(); height++) {
            BlockPos pos = f_58858_.m_6630_(height);
            if (!f_58857_.m_46805_(pos) || !(f_58857_.m_7702_(pos) instanceof AlembicBlockEntity alembic)) break;
            column.add(alembic);
        }
        HashSet<Aspect> exclude = new HashSet<>();
        boolean moved = false;
        // First pass: each alembic that already holds an aspect and has room gets one more unit of
        // that aspect. Each aspect served here is excluded from the second pass.
        for (AlembicBlockEntity alembic : column) {
            if (alembic.aspect() != null && alembic.amount() < alembic.capacity() && take(alembic.aspect())) {
                Aspect selected = alembic.aspect();
                alembic.addToContainer(selected, 1);
                exclude.add(selected);
                moved = true;
            }
        }
        // Second pass: walks the empty alembics and fills only the first one it can serve, then
        // stops. Each empty alembic gets its filter aspect, or otherwise a random aspect from the
        // stock left over from the first pass.
        for (AlembicBlockEntity alembic : column) {
            if (alembic.aspect() != null && alembic.amount() != 0) continue;
            Aspect selected = alembic.filter();
            if (selected == null) {
                List<Aspect> available = aspects.aspects().stream()
                        .filter(value -> !exclude.contains(value) && aspects.amount(value) > 0).toList();
                if (available.isEmpty()) continue;
                // The random pick uses the level's random, so which unexcluded aspect is chosen
                // varies from one export to the next.
                selected = available.get(f_58857_.f_46441_.m_188503_(available.size()));
            }
            if (take(selected)) {
                alembic.addToContainer(selected, 1);
                moved = true;
                break;
            }
        }
        if (moved) changed();
    }

    /**
     * Recomputes LIT from burning() and CONTENTS from vis() > 0. A new block state is written only
     * when one of them differs; otherwise m_7260_ is called with the unchanged state. Neighbours
     * are notified in both cases.
     */
    private void changed() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            BlockState state = m_58900_();
            BlockState updated = state.m_61124_(AlchemyFurnaceBlock.LIT, burning())
                    .m_61124_(AlchemyFurnaceBlock.CONTENTS, vis() > 0);
            if (state != updated) f_58857_.m_7731_(f_58858_, updated, 3);
            else f_58857_.m_7260_(f_58858_, state, state, 2);
            f_58857_.m_46717_(f_58858_, state.m_60734_());
        }
    }

    public int m_6643_() {
        return 2;
    }

    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    public ItemStack m_7407_(int slot, int quantity) {
        ItemStack removed = ContainerHelper.m_18969_(items, slot, quantity);
        if (!removed.m_41619_()) changed();
        return removed;
    }

    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        // Stacks over 64 are clamped after being stored; this method applies no per-slot limit
        // beyond that.
        if (stack.m_41613_() > 64) stack.m_41764_(64);
        changed();
    }

    public void m_6211_() {
        items.clear();
        changed();
    }

    public boolean m_6542_(Player player) {
        // The player must still see this entity at its position, and m_20275_ to the block centre
        // must be at most 64.
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this &&
                player.m_20275_(f_58858_.m_123341_() + 0.5D, f_58858_.m_123342_() + 0.5D,
                        f_58858_.m_123343_() + 0.5D) <= 64D;
    }

    public boolean m_7013_(int slot, ItemStack stack) {
        // Slot 0 accepts only items that resolve to aspects, slot 1 accepts only fuel, and any
        // other slot accepts nothing.
        return slot == 0 ? !inputAspects(stack).isEmpty() : slot == 1 && fuelTime(stack) > 0;
    }

    public int[] m_7071_(Direction side) {
        // The top exposes no slots, the bottom exposes the fuel slot, and each horizontal side
        // exposes the input slot.
        return side == Direction.UP ? new int[0] : side == Direction.DOWN ? new int[]{1} : new int[]{0};
    }

    public boolean m_7155_(int slot, ItemStack stack, Direction side) {
        // Insertion from the top is always refused. Other sides follow the slot rules above.
        return side != Direction.UP && m_7013_(slot, stack);
    }

    public boolean m_7157_(int slot, ItemStack stack, Direction side) {
        // Fuel-slot extraction from below is allowed only for Items.f_42446_. Every other slot and
        // side combination permits extraction.
        return side != Direction.DOWN || slot != 1 || stack.m_150930_(Items.f_42446_);
    }

    public void setCustomName(String name) {
        this.customName = name;
        m_6596_();
    }

    public Component m_5446_() {
        return customName.isEmpty() ? Component.m_237115_("container.alchemyfurnace") :
                Component.m_237113_(customName);
    }

    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new AlchemyFurnaceMenu(id, inventory, this, data);
    }

    /**
     * currentBurn, smeltTime and ticks are not saved. A custom name is saved only when it is not
     * empty.
     */
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        AspectNbt.write(tag, aspects);
        tag.m_128405_("BurnTime", burn);
        tag.m_128405_("CookTime", cook);
        tag.m_128379_("speedBoost", speedBoost);
        if (!customName.isEmpty()) tag.m_128359_("CustomName", customName);
    }

    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.clear();
        ContainerHelper.m_18980_(tag, items);
        aspects = AspectNbt.read(tag, TCAspects.catalog()).amounts();
        // Drops entries with a stored amount of zero or less, so a bad tag cannot leave
        // non-positive essentia in the pool.
        for (Aspect aspect : aspects.aspects()) if (aspects.amount(aspect) <= 0) aspects.remove(aspect);
        // Negative saved burn and cook times load as 0.
        burn = Math.max(0, tag.m_128451_("BurnTime"));
        cook = Math.max(0, tag.m_128451_("CookTime"));
        // currentBurn is rebuilt from the fuel now in the slot, not from the fuel that was
        // burning.
        currentBurn = fuelTime(items.get(1));
        speedBoost = tag.m_128471_("speedBoost");
        customName = tag.m_128461_("CustomName");
    }

    private void initCaps() {
        // Builds one lazily created wrapper per direction, so the slot rules above apply to
        // automation as well as players.
        for (Direction side : Direction.values())
            automation.put(side, LazyOptional.of(() -> new SidedInvWrapper(this, side)));
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // A null side or a removed entity falls through to the parent lookup instead of using a
        // wrapper.
        if (capability == ForgeCapabilities.ITEM_HANDLER && side != null && !m_58901_())
            return automation.get(side).cast();
        return super.getCapability(capability, side);
    }

    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidated wrappers cannot be reused, which is why reviveCaps rebuilds them through
        // initCaps.
        automation.values().forEach(LazyOptional::invalidate);
    }

    public void reviveCaps() {
        super.reviveCaps();
        initCaps();
    }
}
