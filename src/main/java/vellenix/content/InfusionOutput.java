/*
 * Models the result of an infusion as an intent that is applied to the center stack later. An
 * intent can be a replacement item, an NBT value written under a label, an increase of one
 * enchantment, the center left unchanged, or the center consumed. `apply` turns an intent and a
 * base stack into the result stack. `freeze` snapshots an intent together with its recipe,
 * research and rules version, and `save`/`load` round-trip it through NBT.
 * `onlyEnchantmentIncreased` and `asEnchantment` convert an item result that only raises one
 * enchantment into an enchantment intent.
 */
package vellenix.content;

import java.util.HashMap;
import java.util.HashSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

import thaumcraft.api.crafting.InfusionEnchantmentLimits;
import thaumcraft.api.crafting.InfusionLifecycle;

public class InfusionOutput {
    /**
     * When non-empty, this is a full replacement and takes priority over every other kind in
     * `applyRaw`; it is copied on the way in and on each apply.
     */
    private final ItemStack item;
    private final String label;
    private final Tag value;
    private final ResourceLocation enchantment;
    private final boolean unchanged;
    /**
     * The increment `applyRaw` adds to the current level; plain `enchant(id)` leaves it at 1.
     */
    private int enchantmentLevels = 1;
    /**
     * Passed to `InfusionEnchantmentLimits.maximum` to choose the level cap, and the only case in
     * which `save` writes "EnchantmentLevels".
     */
    private boolean persistentEnchantment;
    private boolean consumed;
    /**
     * Set by `freeze`, or by `load` for version 1. It makes `apply` skip the lifecycle transform
     * and makes `save` write the intent header.
     */
    private boolean frozen;
    private String rulesVersion = "";
    private String recipeId = "";
    private String research = "";

    public String recipeId() {
        return recipeId;
    }
    public String research() {
        return research;
    }
    /**
     * Enchantment intents stay symbolic, so the level is computed against the center when they are
     * applied. Consumed intents stay consumed. Every other kind is resolved now into a replacement
     * item: for example a patch of label "foo" frozen on a sword becomes item(sword with "foo"
     * set, already transformed).
     */
    public InfusionOutput freeze(String recipe, String research, ItemStack base) {
        InfusionOutput frozen = enchantment != null
                ? new InfusionOutput(ItemStack.f_41583_, "", null, enchantment)
                : consumed ? consumed() : item(apply(base));
        frozen.enchantmentLevels = enchantmentLevels;
        frozen.persistentEnchantment = persistentEnchantment;
        frozen.frozen = true;
        frozen.recipeId = recipe;
        frozen.research = research;
        frozen.rulesVersion = InfusionLifecycle.rulesVersion();
        return frozen;
    }

    /**
     * Has an empty item and no patch or enchantment, so `applyRaw` falls to its last branch and
     * returns an empty stack.
     */
    public static InfusionOutput consumed() {
        InfusionOutput output = item(ItemStack.f_41583_);
        output.consumed = true;
        return output;
    }

    public boolean consumesCenter() {
        return consumed;
    }

    /**
     * Applies this intent to `base`, requires that the result differs only by one raised
     * enchantment, and returns an enchantment intent for that rise. For example, base Sharpness 2
     * with result Sharpness 4 gives enchant(sharpness, 2), which is persistent and keeps this
     * intent's frozen metadata.
     */
    public InfusionOutput asEnchantment(ItemStack base) {
        ItemStack before = apply(base);
        if (!onlyEnchantmentIncreased(base, before))
            throw new IllegalArgumentException("Enchanting must only increase one enchantment");
        if (enchantment != null) return this;
        HashMap<String, Integer> original = new HashMap<>();
        // Enchantment list entries are compound tags with "id" and "lvl"; if an id appears twice,
        // the later level replaces the earlier one in the map.
        for (Tag tag : base.m_41785_()) {
            CompoundTag compound = (CompoundTag) tag;
            original.put(compound.m_128461_("id"), (int) compound.m_128448_("lvl"));
        }
        for (Tag tag : before.m_41785_()) {
            CompoundTag compound = (CompoundTag) tag;
            String id = compound.m_128461_("id");
            int delta = compound.m_128448_("lvl") - original.getOrDefault(id, 0);
            // The first entry whose level went up is taken; `onlyEnchantmentIncreased` has already
            // ensured there is exactly one.
            if (delta <= 0) continue;
            InfusionOutput result = enchant(ResourceLocation.parse(id), delta);
            result.frozen = frozen;
            result.rulesVersion = rulesVersion;
            result.recipeId = recipeId;
            result.research = research;
            // An empty result means the new intent would exceed the level cap or name an unknown
            // enchantment on this base.
            if (result.apply(base).m_41619_())
                throw new IllegalArgumentException("Enchantment cannot be increased");
            return result;
        }
        throw new IllegalArgumentException("Missing enchantment increase");
    }

    private InfusionOutput(ItemStack item, String label, Tag value, ResourceLocation enchantment) {
        this(item, label, value, enchantment, false);
    }

    private InfusionOutput(ItemStack item, String label, Tag value, ResourceLocation enchantment,
                           boolean unchanged) {
        this.unchanged = unchanged;
        this.item = item.m_41777_();
        this.label = label;
        // Copied so the stored value can't be changed through the caller's tag.
        this.value = value == null ? null : value.m_6426_();
        this.enchantment = enchantment;
    }

    public static InfusionOutput item(ItemStack item) {
        return new InfusionOutput(item, "", null, null);
    }

    public static InfusionOutput patch(String label, Tag value) {
        // A patch needs a non-empty label and a value, otherwise it could never write anything.
        if (label.isEmpty() || value == null)
            throw new IllegalArgumentException("Invalid infusion tag output");
        return new InfusionOutput(ItemStack.f_41583_, label, value, null);
    }

    public static InfusionOutput enchant(ResourceLocation id) {
        return new InfusionOutput(ItemStack.f_41583_, "", null, id);
    }

    public static InfusionOutput enchant(ResourceLocation id, int levels) {
        // Increments are limited to 1..256, and `load` clamps saved values to the same range.
        if (levels < 1 || levels > 256)
            throw new IllegalArgumentException("Invalid enchantment increment");
        InfusionOutput output = enchant(id);
        output.enchantmentLevels = levels;
        output.persistentEnchantment = true;
        return output;
    }

    /**
     * `applyRaw` returns a plain copy of the base for this kind.
     */
    public static InfusionOutput unchanged() {
        return new InfusionOutput(ItemStack.f_41583_, "", null, null, true);
    }

    public ItemStack apply(ItemStack base) {
        ItemStack result = applyRaw(base);
        // Frozen items already went through the transform when `freeze` called `apply`, so
        // skipping it here avoids transforming twice; consumed and enchantment results are never
        // transformed.
        return frozen || consumed || enchantment != null ? result
                : InfusionLifecycle.transform(result);
    }

    /**
     * Cases are checked in order: replacement item, empty base (empty result), unchanged (copy),
     * label patch, enchantment, and otherwise an empty stack.
     */
    private ItemStack applyRaw(ItemStack base) {
        if (!item.m_41619_()) return item.m_41777_();
        if (base.m_41619_()) return ItemStack.f_41583_;
        ItemStack result = base.m_41777_();
        if (unchanged) return result;
        // Writes into the root tag under the label, replacing any existing value with that key.
        if (value != null) result.m_41784_().m_128365_(label, value.m_6426_());
        else if (enchantment != null) {
            Enchantment target = ForgeRegistries.ENCHANTMENTS.getValue(enchantment);
            // An id that isn't registered produces an empty stack, which callers treat as failure.
            if (target == null) return ItemStack.f_41583_;
            // Uses the highest level among entries with this id, so duplicates cannot lower the
            // starting point.
            int original = 0;
            for (Tag tag : result.m_41785_()) {
                CompoundTag compound = (CompoundTag) tag;
                if (enchantment.toString().equals(compound.m_128461_("id")))
                    original = Math.max(original, compound.m_128448_("lvl"));
            }
            // The sum is computed in long so it cannot overflow before the cap check. For example,
            // original 3 + 2 levels gives 5, which must be no more than the maximum, and the stack
            // must hold exactly one item.
            long level = (long) original + enchantmentLevels;
            if (result.m_41613_() != 1 || level <= original
                    || level > InfusionEnchantmentLimits.maximum(target, persistentEnchantment))
                return ItemStack.f_41583_;
            ListTag enchantments = result.m_41785_().m_6426_();
            boolean merged = false;
            // Every entry with this id is set to the new level, and a fresh entry is appended only
            // if none was found; the edited list replaces "Enchantments".
            for (int i = 0; i < enchantments.size(); i++) {
                CompoundTag compound = enchantments.m_128728_(i);
                if (enchantment.toString().equals(compound.m_128461_("id"))) {
                    compound.m_128376_("lvl", (short) level);
                    merged = true;
                }
            }
            if (!merged) {
                CompoundTag added = new CompoundTag();
                added.m_128359_("id", enchantment.toString());
                added.m_128376_("lvl", (short) level);
                enchantments.add(added);
            }
            result.m_41784_().m_128365_("Enchantments", enchantments);
        } else return ItemStack.f_41583_;
        return result;
    }

    /**
     * True only when both stacks are single, non-empty and the same item, their saved NBT is equal
     * apart from "Enchantments", and exactly one enchantment rose. For example, {Sharpness 1,
     * Unbreaking 2} to {Sharpness 2, Unbreaking 2} passes, but to {Sharpness 2} fails because
     * Unbreaking disappeared.
     */
    public static boolean onlyEnchantmentIncreased(ItemStack before, ItemStack after) {
        if (before.m_41619_() || after.m_41619_() || before.m_41613_() != 1 ||
                after.m_41613_() != 1 || !before.m_150930_(after.m_41720_())) return false;
        CompoundTag expected = before.m_41739_(new CompoundTag());
        CompoundTag actual = after.m_41739_(new CompoundTag());
        // Type 10 is the NBT compound type, so only compound entries are read.
        ListTag beforeEnchantments = expected.m_128469_("tag")
                .m_128437_("Enchantments", 10).m_6426_();
        ListTag afterEnchantments = actual.m_128469_("tag")
                .m_128437_("Enchantments", 10).m_6426_();
        expected.m_128469_("tag").m_128473_("Enchantments");
        actual.m_128469_("tag").m_128473_("Enchantments");
        // Removing an empty "tag" makes a stack with no tag equal to one whose only tag content
        // was enchantments.
        if (expected.m_128469_("tag").m_128456_()) expected.m_128473_("tag");
        if (actual.m_128469_("tag").m_128456_()) actual.m_128473_("tag");
        if (!expected.equals(actual)) return false;
        int increases = 0;
        HashSet<String> seen = new HashSet<>();
        for (Tag tag : afterEnchantments) {
            CompoundTag current = ((CompoundTag) tag).m_6426_();
            CompoundTag original = new CompoundTag();
            int originalIndex = -1;
            // Ids must be non-empty and may not repeat in the result list.
            if (current.m_128461_("id").isEmpty() || !seen.add(current.m_128461_("id"))) return false;
            for (int i = 0; i < beforeEnchantments.size(); i++) {
                if (beforeEnchantments.m_128728_(i).m_128461_("id")
                        .equals(current.m_128461_("id"))) {
                    original = beforeEnchantments.m_128728_(i).m_6426_();
                    originalIndex = i;
                    break;
                }
            }
            int originalLevel = original.m_128448_("lvl");
            int currentLevel = current.m_128448_("lvl");
            // A newly added enchantment needs a positive level, and no level may drop.
            if (originalIndex < 0 && currentLevel <= 0) return false;
            if (currentLevel < originalLevel) return false;
            if (currentLevel > originalLevel && ++increases > 1) return false;
            if (originalIndex >= 0) {
                // Apart from "lvl", a matched entry must be identical; removing it from the before
                // list leaves only enchantments that were dropped.
                original.m_128473_("lvl");
                current.m_128473_("lvl");
                if (!original.equals(current)) return false;
                beforeEnchantments.remove(originalIndex);
            }
        }
        return beforeEnchantments.isEmpty() && increases == 1;
    }

    /**
     * Frozen intents add the version-1 header. After that exactly one kind is written, checked in
     * the order consumed, unchanged, item, label/value, enchantment.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (frozen) {
            tag.m_128405_("IntentVersion", 1);
            tag.m_128359_("Rules", rulesVersion);
            tag.m_128359_("Recipe", recipeId);
            tag.m_128359_("Research", research);
        }
        if (consumed) tag.m_128379_("Consumed", true);
        else if (unchanged) tag.m_128379_("Unchanged", true);
        else if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        else if (value != null) {
            tag.m_128359_("Label", label);
            tag.m_128365_("Value", value.m_6426_());
        } else if (enchantment != null) {
            tag.m_128359_("Enchantment", enchantment.toString());
            if (persistentEnchantment) tag.m_128405_("EnchantmentLevels", enchantmentLevels);
        }
        return tag;
    }

    public static InfusionOutput load(CompoundTag tag) {
        // A missing "IntentVersion" reads as 0, which loads an unfrozen intent; anything above 1
        // is rejected.
        int version = tag.m_128451_("IntentVersion");
        if (version < 0 || version > 1) throw new IllegalArgumentException(
                "Unknown infusion intent version: " + version);
        InfusionOutput loaded = loadRaw(tag);
        loaded.frozen = version == 1;
        loaded.rulesVersion = tag.m_128461_("Rules");
        loaded.recipeId = tag.m_128461_("Recipe");
        loaded.research = tag.m_128461_("Research");
        return loaded;
    }

    private static InfusionOutput loadRaw(CompoundTag tag) {
        if (tag.m_128471_("Consumed")) return consumed();
        if (tag.m_128471_("Unchanged")) return unchanged();
        // Type 10 requires "Item" to be a compound before it is parsed.
        if (tag.m_128425_("Item", 10)) return item(ItemStack.m_41712_(tag.m_128469_("Item")));
        // A value without a non-empty label is not treated as a patch and falls through to the
        // enchantment case.
        if (tag.m_128441_("Value") && !tag.m_128461_("Label").isEmpty())
            return patch(tag.m_128461_("Label"), tag.m_128423_("Value"));
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Enchantment"));
        // An id that can't be parsed yields an empty item intent, which applies to an empty stack;
        // saved levels are clamped so `enchant` cannot throw.
        return id == null ? item(ItemStack.f_41583_) : tag.m_128441_("EnchantmentLevels")
                ? enchant(id, Math.max(1, Math.min(256, tag.m_128451_("EnchantmentLevels"))))
                : enchant(id);
    }
}
