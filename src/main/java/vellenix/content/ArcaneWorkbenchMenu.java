/*
 * Provides the arcane workbench menu, whose menu slots map onto storage indices: slot 0 is storage
 * 9, slot 1 is storage 10, and slots 2 to 10 are storage 0 to 8. Each change to the grid or the
 * wand, and each broadcast, calls refresh. Refresh finds the first matching recipe the player has
 * unlocked, works out its vis cost and preview, and fills the result slot only when a test payment
 * from the wand succeeds. Taking the result pays for real and uses up the grid, on the server
 * only. Grid gives recipes a live 3x3 view of the same storage.
 */
package vellenix.content;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import vellenix.aspect.Aspect;
import vellenix.client.ClientKnowledge;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.PlayerKnowledge;

/**
 * The arcane workbench's menu. Slot 0 is the result, slot 1 the wand, slots 2 to 10 the grid and
 * 11 to 46 the player's inventory. The result shows only while the recipe is researched and the
 * wand can pay its vis; taking it pays the vis and uses up one of each grid stack.
 */
public class ArcaneWorkbenchMenu extends AbstractContainerMenu {
    /**
     * These are menu slot indices, not storage indices. END is exclusive, so the inventory range
     * is 11 to 46.
     */
    private static final int GRID = 2, INVENTORY = 11, END = 47;

    private final ArcaneWorkbenchBlockEntity table;
    private final Container storage;
    private final Player player;
    /**
     * Grid keeps no stacks of its own, so recipes always see the current storage.
     */
    private final CraftingContainer grid = new Grid();
    /**
     * The fields recipe, cost and preview are set only by refresh and describe the grid as it was
     * at the last refresh.
     */
    private ArcaneRecipe recipe;
    private Map<Aspect, Integer> cost = Map.of();
    private ItemStack preview = ItemStack.f_41583_;

    public ArcaneWorkbenchMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // If no workbench is found at the sent position, table becomes null and the menu runs on a
        // spare container that is never valid.
        this(id, inventory, inventory.f_35978_.m_9236_().m_7702_(buffer.m_130135_()) instanceof ArcaneWorkbenchBlockEntity found
                ? found : null);
    }

    public ArcaneWorkbenchMenu(int id, Inventory inventory, ArcaneWorkbenchBlockEntity table) {
        super((MenuType) TCArcane.MENU.get(), id);
        this.table = table;
        // A spare container of 11 slots keeps the slot indices usable when there is no table.
        this.storage = table != null ? table : new SimpleContainer(11);
        this.player = inventory.f_35978_;
        m_38897_(new ResultSlot(storage, ArcaneWorkbenchBlockEntity.RESULT, 160, 64));
        m_38897_(new WandSlot(storage, ArcaneWorkbenchBlockEntity.WAND, 160, 24));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Grid slots use storage indices 0 to 8 at 24-pixel spacing; for example, row 2,
                // column 1 is storage 7, drawn at x 64, y 88.
                m_38897_(new GridSlot(storage, row * 3 + column, 40 + column * 24, 40 + row * 24));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 16 + column * 18, 151 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 16 + column * 18, 209));
        }
        // Refreshing here means the result slot is correct before the first sync to the client.
        refresh();
    }

    /** The primal vis the matched recipe costs, in whole units; empty when nothing matches. */
    public Map<Aspect, Integer> visCost() {
        return cost;
    }

    public ItemStack wand() {
        return storage.m_8020_(ArcaneWorkbenchBlockEntity.WAND);
    }

    /** What the grid would make, whether or not the wand can pay for it. */
    public ItemStack preview() {
        return preview;
    }

    /** Matches the grid again and shows the result when the wand can pay for it. */
    public void refresh() {
        var level = player.m_9236_();
        Optional<PlayerKnowledge> knowledge = knowledge();
        // With no knowledge at all, every research key counts as unknown, so only recipes that
        // need no research can match.
        Predicate<String> known = key -> knowledge.map(k -> k.researchMarkers().contains(key)).orElse(false);
        // Candidates are tried in the recipe manager's order, and the first that both matches the
        // grid and is unlocked wins.
        recipe = level.m_7465_().m_44013_(TCArcane.RECIPE_TYPE.get()).stream()
                .filter(candidate -> candidate.m_5818_(grid, level) && candidate.unlocked(grid, known))
                .findFirst().orElse(null);
        cost = recipe == null ? Map.of() : recipe.visCost(grid);
        // The preview is built even when the wand cannot pay, so the screen can show it anyway.
        preview = recipe == null ? ItemStack.f_41583_ : recipe.m_5874_(grid, level.m_9598_());
        // The result slot gets a copy, so taking or changing that stack leaves preview untouched;
        // if the test payment fails, the slot is emptied instead.
        storage.m_6836_(ArcaneWorkbenchBlockEntity.RESULT, pay(false) ? preview.m_41777_() : ItemStack.f_41583_);
    }

    /** The research the player has: the server's, or on the client what the server synced. */
    private Optional<PlayerKnowledge> knowledge() {
        // On the server, the player's research is looked up by UUID in the saved data.
        if (player instanceof ServerPlayer server) return KnowledgeSavedData.get(server.f_8924_).snapshot(server.m_20148_());
        // On the client, this reads what the server synced. Any side other than the client gets
        // null, which becomes an empty Optional.
        return Optional.ofNullable(DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> () -> ClientKnowledge.snapshot().orElse(null)));
    }

    /** Pays, or with commit false only tests, the recipe's vis from the wand, cap costs only. */
    private boolean pay(boolean commit) {
        ItemStack wand = wand();
        // With no recipe, an empty preview or something other than a casting wand in the wand
        // slot, there is nothing to pay, and the check fails.
        if (recipe == null || preview.m_41619_() || !(wand.m_41720_() instanceof CastingWandItem casting)) return false;
        Map<Aspect, Integer> centivis = new LinkedHashMap<>();
        // Whole units are scaled by WandVis.UNIT; for example, a cost of 3 becomes 3 * UNIT.
        cost.forEach((aspect, amount) -> centivis.put(aspect, amount * WandVis.UNIT));
        return casting.consumeForPlayer(wand, player, centivis, false, true, commit);
    }

    @Override
    public void m_38946_() {
        // Refreshing before the broadcast means clients receive the current result and not the
        // previous one.
        refresh();
        super.m_38946_();
    }

    @Override
    public boolean m_6875_(Player player) {
        return table != null && table.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // An out-of-range index, or a menu that is no longer valid, moves nothing.
        if (index < 0 || index >= f_38839_.size() || !m_6875_(player)) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        if (index == 0) {
            // The result goes whole into the inventory or not at all, then is paid for.
            if (!fits(stack) || !m_38903_(stack, INVENTORY, END, true) || !stack.m_41619_()) {
                refresh();
                return ItemStack.f_41583_;
            }
            // Taking the result through its slot pays the vis and uses up the grid, just like
            // picking it up by hand.
            slot.m_142406_(player, copy);
            return copy;
        }
        // Stacks from the result, wand or grid slots go to the inventory, last slot first. Wands
        // from the inventory go to slot 1 only, and other items go to the grid.
        boolean moved = index < INVENTORY ? m_38903_(stack, INVENTORY, END, true)
                : stack.m_41720_() instanceof CastingWandItem ? m_38903_(stack, 1, GRID, false) : m_38903_(stack, GRID, INVENTORY, false);
        if (!moved) return ItemStack.f_41583_;
        // For a grid or wand slot, the change hook also triggers refresh.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    /** Whether the inventory slots have room for the whole stack. */
    private boolean fits(ItemStack stack) {
        int room = 0;
        for (int i = INVENTORY; i < END; i++) {
            Slot target = f_38839_.get(i);
            ItemStack held = target.m_7993_();
            // Any empty inventory slot can take the whole stack, so the check ends early.
            if (held.m_41619_()) return true;
            if (ItemStack.m_150942_(held, stack)) {
                // Free room in a matching stack is the smaller of the slot and item limits minus
                // its count; for example, two stacks of 60 with a limit of 64 leave 8, enough for
                // a result of 4.
                room += Math.max(0, Math.min(target.m_6641_(), held.m_41741_()) - held.m_41613_());
            }
        }
        return room >= stack.m_41613_();
    }

    /** The result: taking it pays the wand's vis and uses up the grid. */
    private class ResultSlot extends Slot {
        ResultSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Nothing can be placed into the result slot; it only gives out.
            return false;
        }

        @Override
        public void m_142406_(Player taker, ItemStack stack) {
            // The payment and grid use happen only on the server; the client waits for the synced
            // slots.
            if (!player.m_9236_().f_46443_) {
                pay(true);
                for (int slot = 0; slot < 9; slot++) {
                    ItemStack used = storage.m_8020_(slot);
                    if (used.m_41619_()) continue;
                    // The remainder is read before the grid stack shrinks, because afterwards the
                    // slot may already be empty.
                    ItemStack remainder = used.getCraftingRemainingItem();
                    storage.m_7407_(slot, 1);
                    if (!remainder.m_41619_()) {
                        // A remainder takes the emptied grid slot; otherwise it goes into the
                        // taker's inventory, or is dropped if the inventory is full.
                        if (storage.m_8020_(slot).m_41619_()) storage.m_6836_(slot, remainder);
                        else if (!taker.m_150109_().m_36054_(remainder)) taker.m_36176_(remainder, false);
                    }
                }
            }
            // This runs on both sides, so the next result shows up at once, or the slot clears.
            refresh();
        }
    }

    private class WandSlot extends Slot {
        WandSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Only casting wands are accepted, and pay looks for the same item class.
            return stack.m_41720_() instanceof CastingWandItem;
        }

        @Override
        public int m_6641_() {
            // Only one wand can sit in the slot at a time.
            return 1;
        }

        @Override
        public void m_6654_() {
            super.m_6654_();
            // Swapping or draining the wand can change whether the result is affordable, so the
            // result is checked again.
            refresh();
        }
    }

    private class GridSlot extends Slot {
        GridSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public void m_6654_() {
            super.m_6654_();
            // Every change to the grid matches the recipe again.
            refresh();
        }
    }

    /** The table's slots 0 to 8 seen as a 3x3 crafting grid. */
    private class Grid implements CraftingContainer {
        @Override
        public int m_39347_() {
            return 3;
        }

        @Override
        public int m_39346_() {
            return 3;
        }

        @Override
        public List<ItemStack> m_280657_() {
            // The list is built fresh from storage 0 to 8 on each call.
            return java.util.stream.IntStream.range(0, 9).mapToObj(storage::m_8020_).toList();
        }

        @Override
        public int m_6643_() {
            return 9;
        }

        @Override
        public boolean m_7983_() {
            return m_280657_().stream().allMatch(ItemStack::m_41619_);
        }

        @Override
        public ItemStack m_8020_(int slot) {
            // Indices outside 0 to 8 read as empty, so recipes can never see the result or the
            // wand.
            return slot >= 0 && slot < 9 ? storage.m_8020_(slot) : ItemStack.f_41583_;
        }

        @Override
        public ItemStack m_7407_(int slot, int count) {
            return storage.m_7407_(slot, count);
        }

        @Override
        public ItemStack m_8016_(int slot) {
            return storage.m_8016_(slot);
        }

        @Override
        public void m_6836_(int slot, ItemStack stack) {
            storage.m_6836_(slot, stack);
        }

        @Override
        public void m_6596_() {
            storage.m_6596_();
        }

        @Override
        public boolean m_6542_(Player player) {
            return storage.m_6542_(player);
        }

        @Override
        public void m_6211_() {
            // Clearing empties only the nine grid slots; the result and the wand stay.
            for (int slot = 0; slot < 9; slot++) storage.m_6836_(slot, ItemStack.f_41583_);
        }
    }
}
