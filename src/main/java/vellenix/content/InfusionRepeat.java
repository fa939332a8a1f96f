package vellenix.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * A snapshot of the last infusion an altar started: the recipe, the centre item and each
 * component with the pedestal it stood on. Repeating it takes the same items from a player's
 * inventory and sets them back on the same pedestals.
 */
public final class InfusionRepeat {
    private final ResourceLocation recipe;
    private final ItemStack center;
    private final List<ItemStack> components;
    /** Parallel to components; null where no usable pedestal position is known. */
    private final List<BlockPos> positions;

    private InfusionRepeat(ResourceLocation recipe, ItemStack center, List<ItemStack> components,
                           List<BlockPos> positions) {
        this.recipe = recipe;
        // Stored as single items, because placing takes exactly one of each.
        this.center = center.m_255036_(1);
        this.components = components.stream().map(stack -> stack.m_255036_(1)).toList();
        // An ArrayList, because entries may be null and List.copyOf would reject them.
        this.positions = new ArrayList<>(positions);
    }

    public static InfusionRepeat capture(InfusionRecipe recipe, ItemStack center,
                                         List<ArcanePedestalBlockEntity> pedestals) {
        var stacks = new ArrayList<ItemStack>();
        var positions = new ArrayList<BlockPos>();
        for (ArcanePedestalBlockEntity pedestal : pedestals) {
            // Empty pedestals are skipped, so components and positions stay parallel and only real
            // items are recorded.
            if (!pedestal.m_7983_()) {
                stacks.add(pedestal.m_8020_(0).m_41777_());
                positions.add(pedestal.m_58899_().m_7949_());
            }
        }
        return new InfusionRepeat(recipe.m_6423_(), center, stacks, positions);
    }

    public ResourceLocation recipe() {
        return recipe;
    }

    public ItemStack center() {
        return center.m_41777_();
    }

    public List<ItemStack> components() {
        return components.stream().map(ItemStack::m_41777_).toList();
    }

    public CompoundTag save() {
        var tag = new CompoundTag();
        tag.m_128359_("Recipe", recipe.toString());
        tag.m_128365_("Center", center.m_41739_(new CompoundTag()));
        var list = new ListTag();
        for (int i = 0; i < components.size(); i++) {
            var entry = new CompoundTag();
            entry.m_128365_("Item", components.get(i).m_41739_(new CompoundTag()));
            // A null position is saved with no Pos key, and load reads a missing key back as null.
            if (positions.get(i) != null) {
                entry.m_128356_("Pos", positions.get(i).m_121878_());
            }
            list.add(entry);
        }
        tag.m_128365_("Components", list);
        return tag;
    }

    /**
     * Null for an empty or unreadable tag. Saved pedestal positions outside the pedestal scan
     * range of the matrix at matrixPos (8 blocks across, 1 to 10 below) are forgotten, so a
     * damaged tag cannot place items far from the altar.
     */
    public static InfusionRepeat load(CompoundTag tag, BlockPos matrixPos) {
        var id = ResourceLocation.m_135820_(tag.m_128461_("Recipe"));
        var center = ItemStack.m_41712_(tag.m_128469_("Center"));
        // A missing or unreadable recipe id or centre item rejects the whole snapshot.
        if (id == null || center.m_41619_()) {
            return null;
        }
        var stacks = new ArrayList<ItemStack>();
        var positions = new ArrayList<BlockPos>();
        // 10 is the NBT compound type. A list of another type reads as empty, so the cast below
        // cannot fail.
        for (Tag value : tag.m_128437_("Components", 10)) {
            var entry = (CompoundTag) value;
            var stack = ItemStack.m_41712_(entry.m_128469_("Item"));
            // An unreadable component is dropped together with its position, which keeps the two
            // lists parallel.
            if (stack.m_41619_()) {
                continue;
            }
            BlockPos pos = entry.m_128441_("Pos") ? BlockPos.m_122022_(entry.m_128454_("Pos")) : null;
            // The item is kept. Without a position it goes to the next free pedestal.
            if (pos != null && !inRange(matrixPos, pos)) {
                pos = null;
            }
            stacks.add(stack);
            positions.add(pos);
        }
        // A snapshot with no readable component is treated as unreadable.
        return stacks.isEmpty() ? null : new InfusionRepeat(id, center, stacks, positions);
    }

    private static boolean inRange(BlockPos matrix, BlockPos pos) {
        // With the matrix at y=64, y 54..63 passes, and x and z each within ±8 of the matrix, a
        // span of 17. Longs keep the differences from overflowing at extreme coordinates.
        long dy = (long) matrix.m_123342_() - pos.m_123342_();
        return Math.abs((long) pos.m_123341_() - matrix.m_123341_()) <= 8
                && Math.abs((long) pos.m_123343_() - matrix.m_123343_()) <= 8
                && dy >= 1 && dy <= 10;
    }

    public boolean canPlace(InfusionMatrixBlockEntity matrix, ServerPlayer player) {
        return check(matrix, player) == null;
    }

    /**
     * Takes the centre item and components from the player's inventory and sets them on the
     * altar's empty pedestals, each on its old pedestal where that one is still free. Tells the
     * player what is wrong when it cannot.
     */
    public boolean place(InfusionMatrixBlockEntity matrix, ServerPlayer player) {
        String problem = check(matrix, player);
        if (problem != null) {
            player.m_5661_(Component.m_237115_("thaumcraft.infusion.place." + problem), true);
            return false;
        }
        // The centre pedestal sits two blocks below the matrix. check has just confirmed it is an
        // empty pedestal, so the cast holds.
        var center = (ArcanePedestalBlockEntity) matrix.m_58904_().m_7702_(matrix.m_58899_().m_6625_(2));
        // Never null here, because check just found enough pedestals.
        var targets = targets(matrix);
        // Counts were verified by hasAll, so every take below finds its item.
        center.m_6836_(0, take(player, this.center));
        for (int i = 0; i < components.size(); i++) {
            // Target i belongs to component i.
            targets.get(i).m_6836_(0, take(player, components.get(i)));
        }
        player.m_5661_(Component.m_237115_("thaumcraft.infusion.place.done"), true);
        return true;
    }

    /** The lang key suffix of the first problem, or null when the repeat can be placed. */
    private String check(InfusionMatrixBlockEntity matrix, ServerPlayer player) {
        var level = matrix.m_58904_();
        // A player in another level, a craft in progress or an invalid altar all count as busy.
        if (level == null || player.m_9236_() != level || matrix.crafting() || !matrix.validLocation()) {
            return "busy";
        }
        if (!level.m_7966_(player, matrix.m_58899_())) {
            return "denied";
        }
        // Fails when the recipe is gone, is not an infusion recipe, or is disabled.
        if (level.m_7465_().m_44043_(recipe).filter(InfusionRecipe.class::isInstance)
                .map(InfusionRecipe.class::cast).filter(InfusionRecipe::enabled).isEmpty()) {
            return "recipe";
        }
        if (!(level.m_7702_(matrix.m_58899_().m_6625_(2)) instanceof ArcanePedestalBlockEntity center)
                || !center.m_7983_() || targets(matrix) == null) {
            return "pedestals";
        }
        var wanted = new ArrayList<ItemStack>(components);
        // The centre is counted together with the components, so one inventory item can never
        // satisfy two of them.
        wanted.add(this.center);
        return hasAll(player, wanted) ? null : "materials";
    }

    /**
     * One empty pedestal per component: the recorded one when it is still an empty pedestal of
     * this altar, otherwise the next free one in the altar's order. Null when there are too few.
     */
    private List<ArcanePedestalBlockEntity> targets(InfusionMatrixBlockEntity matrix) {
        // A mutable copy in the altar's order; removals below leave the altar's list untouched.
        var free = new ArrayList<>(matrix.pedestals().stream().filter(ArcanePedestalBlockEntity::m_7983_).toList());
        var chosen = new ArrayList<ArcanePedestalBlockEntity>();
        // The first pass reserves every recorded pedestal before the second hands out leftovers,
        // so an item without a record never takes another item's pedestal. A null position never
        // equals a pedestal's position.
        for (int i = 0; i < components.size(); i++) {
            BlockPos wanted = positions.get(i);
            ArcanePedestalBlockEntity target = free.stream()
                    .filter(pedestal -> pedestal.m_58899_().equals(wanted)).findFirst().orElse(null);
            chosen.add(target);
            if (target != null) {
                free.remove(target);
            }
        }
        // Example: positions [P1, null, P9] with P9 occupied give [P1, null, null] after the first
        // pass. The two nulls are then filled from free, in order.
        for (int i = 0; i < chosen.size(); i++) {
            if (chosen.get(i) == null) {
                if (free.isEmpty()) {
                    return null;
                }
                chosen.set(i, free.remove(0));
            }
        }
        return chosen;
    }

    /** Counts each wanted stack against the inventory, one item apiece, without taking anything. */
    private static boolean hasAll(ServerPlayer player, List<ItemStack> wanted) {
        var inventory = player.m_150109_();
        // Tracks how many items of each slot are already promised. Two wanted A therefore need a
        // count of 2, or two slots holding A.
        int[] used = new int[inventory.m_6643_()];
        for (ItemStack stack : wanted) {
            boolean found = false;
            for (int slot = 0; slot < used.length && !found; slot++) {
                ItemStack held = inventory.m_8020_(slot);
                if (held.m_41613_() > used[slot] && same(held, stack)) {
                    used[slot]++;
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Same item and tag, whatever the counts. */
    private static boolean same(ItemStack held, ItemStack wanted) {
        // Both sides are compared at count 1, so stack sizes never affect the match.
        return ItemStack.m_41728_(held.m_255036_(1), wanted.m_255036_(1));
    }

    private static ItemStack take(ServerPlayer player, ItemStack wanted) {
        var inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack held = inventory.m_8020_(slot);
            if (!held.m_41619_() && same(held, wanted)) {
                return held.m_41620_(1);
            }
        }
        // An empty stack when nothing matches.
        return ItemStack.f_41583_;
    }
}
