// Stand-in for the game's ItemStack: an item, a count and an optional tag.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem; air for the empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** use: the item's own use, as a right click with this stack in the hand */
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_41682_(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    /** inventoryTick: the item's own tick while the stack sits in an entity's inventory */
    public void m_41666_(net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) {
        if (!m_41619_()) {
            m_41720_().m_6883_(this, level, entity, slot, selected);
        }
    }

    /** useOn: the item's own use on the clicked block */
    public net.minecraft.world.InteractionResult m_41661_(net.minecraft.world.item.context.UseOnContext context) {
        return m_41720_().m_6225_(context);
    }

    /** getDestroySpeed: how fast the item breaks the block */
    public float m_41691_(net.minecraft.world.level.block.state.BlockState state) {
        return m_41720_().m_8102_(this, state);
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** is */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** is: whether the item is in the tag */
    public boolean m_204117_(TagKey<Item> tag) {
        return ForgeRegistries.ITEMS.isIn(tag, m_41720_());
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    /** getTag */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** setTag */
    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    /** isDamageableItem */
    public boolean m_41763_() {
        // The Unbreakable flag in the tag is not checked here; the game counts such a stack as not
        // damageable.
        return !m_41619_() && item.m_41462_() > 0;
    }

    public boolean hasCraftingRemainingItem() {
        return !m_41619_() && item.hasCraftingRemainingItem(this);
    }

    public ItemStack getCraftingRemainingItem() {
        return m_41619_() ? f_41583_ : item.getCraftingRemainingItem(this);
    }

    public CompoundTag getShareTag() {
        return m_41619_() ? null : item.getShareTag(this);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41619_() ? 64 : item.m_41459_();
    }

    /** isStackable */
    public boolean m_41753_() {
        return m_41741_() > 1 && !m_41763_();
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** split: takes up to amount off this stack into a new one */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack split = m_255036_(taken);
        m_41774_(taken);
        return split;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    /** save: "id", "Count" and, when present, "tag" */
    public CompoundTag m_41739_(CompoundTag target) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        target.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        target.m_128344_("Count", (byte) m_41613_());
        if (tag != null) {
            target.m_128365_("tag", tag.m_6426_());
        }
        return target;
    }

    /** of: a stack read back from save; empty for an unknown item */
    public static ItemStack m_41712_(CompoundTag source) {
        ResourceLocation id = ResourceLocation.m_135820_(source.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null || item == Items.f_41852_) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, source.m_128445_("Count"));
        if (source.m_128425_("tag", Tag.TAG_COMPOUND)) {
            stack.tag = source.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    /** matches: same item, count and tag */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        // An empty tag counts as no tag here. The game compares the tags as they are, so an empty
        // tag and no tag differ there.
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag == null || a.tag.m_128456_() ? null : a.tag,
                b.tag == null || b.tag.m_128456_() ? null : b.tag);
    }

    /** isDamaged: a damageable stack with some damage taken */
    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    /** getDamageValue */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** getMaxDamage */
    public int m_41776_() {
        return m_41619_() ? 0 : item.m_41462_();
    }

    /** hurt: adds damage to a damageable stack; true once it reaches the maximum (the caller breaks it) */
    public boolean m_220157_(int amount, net.minecraft.util.RandomSource random,
            net.minecraft.server.level.ServerPlayer player) {
        if (!m_41763_()) {
            return false;
        }
        // The random source and player go unused, so no Unbreaking roll lowers the damage as it
        // does in the game.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** setHoverName: the name's text in display.Name, where getHoverName reads it */
    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        // This stores plain text where the game stores the component as JSON. A null name throws
        // here, while the game removes Name.
        display.m_128359_("Name", name.getString());
        m_41784_().m_128365_("display", display);
        return this;
    }

    /** getHoverName: the custom name in display.Name, else the item's name */
    public Component m_41786_() {
        if (tag != null && tag.m_128469_("display").m_128425_("Name", Tag.TAG_STRING)) {
            // The name is taken as literal text; the game parses the stored JSON.
            return Component.m_237113_(tag.m_128469_("display").m_128461_("Name"));
        }
        return m_41720_().m_7626_(this);
    }

    /** getTooltipLines: the name, then the lines the item adds; ItemTooltipEvent may change them */
    public java.util.List<Component> m_41651_(net.minecraft.world.entity.player.Player player, TooltipFlag flag) {
        // Only the name and the item's own lines go in; the game also adds enchantment, attribute
        // and other lines.
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
            new net.minecraftforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    /** getEnchantmentTags */
    public ListTag m_41785_() {
        return tag == null ? new ListTag() : tag.m_128437_("Enchantments", Tag.TAG_COMPOUND);
    }

    /** enchant: adds an entry to the "Enchantments" list */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag own = m_41784_();
        if (!own.m_128425_("Enchantments", Tag.TAG_LIST)) {
            own.m_128365_("Enchantments", new ListTag());
        }
        ((ListTag) own.m_128423_("Enchantments")).add(
                EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(enchantment), (byte) level));
    }

    /** tags: the item tags holding this stack's item */
    public Stream<TagKey<Item>> m_204131_() {
        return ForgeRegistries.ITEMS.tagsOf(m_41720_());
    }

    @Override
    public String toString() {
        return m_41613_() + " " + item;
    }

    /**
     * hurtAndBreak: wears the stack on the server unless a creative player holds it; a stack worn
     * out breaks: the callback runs, the stack shrinks by one and its damage starts again.
     */
    public <T extends net.minecraft.world.entity.LivingEntity> void m_41622_(int amount, T entity, java.util.function.Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_
                || entity instanceof net.minecraft.world.entity.player.Player player && player.m_150110_().f_35937_) {
            return;
        }
        if (m_220157_(amount, entity.m_217043_(), entity instanceof net.minecraft.server.level.ServerPlayer server ? server : null)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    /** hurtEnemy: the item's own reaction to a hit it made */
    public void m_41640_(net.minecraft.world.entity.LivingEntity target, net.minecraft.world.entity.player.Player attacker) {
        m_41720_().m_7579_(this, target, attacker);
    }

    /** Forge's getFoodProperties: the item's own answer for this stack */
    public net.minecraft.world.food.FoodProperties getFoodProperties(net.minecraft.world.entity.LivingEntity entity) {
        return m_41720_().getFoodProperties(this, entity);
    }

    /** mineBlock: the item's own answer to its holder breaking a block */
    public void m_41686_(net.minecraft.world.level.Level level, net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) {
        m_41720_().m_6813_(this, level, state, pos, player);
    }

    /** getUseDuration */
    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    /** onUseTick: the item's own tick while the stack is in use */
    public void m_41731_(net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity, int remaining) {
        m_41720_().m_5929_(level, entity, this, remaining);
    }

    /** finishUsingItem: the item's own end of a completed use, and the stack left */
    public ItemStack m_41671_(net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity) {
        return m_41720_().m_5922_(this, level, entity);
    }

    /** releaseUsing: the item's own release with the use ticks left */
    public void m_41674_(net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity, int remaining) {
        m_41720_().m_5551_(this, level, entity, remaining);
    }

    /** Forge: the level of the enchantment on this stack, 0 without it */
    public int getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantment enchantment) {
        return net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(enchantment, this);
    }
}
