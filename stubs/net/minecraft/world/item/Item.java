// Stand-in for the game's Item: written from this mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** BY_BLOCK: each block's item, filled as block items are made */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private final Item craftingRemainingItem;

    private final net.minecraft.world.food.FoodProperties food;

    public Item(Properties properties) {
        this.food = properties.food;
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        // Forge: on the client each item hands in its rendering hooks as it is made.
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            initializeClient(extensions -> renderProperties = extensions);
        }
    }

    private Object renderProperties;

    /** Forge: the client extensions the item handed in, or null */
    public Object getRenderPropertiesInternal() {
        return renderProperties;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** byBlock: air for a block without an item */
    public static Item m_41439_(Block block) {
        return f_41373_.getOrDefault(block, Items.f_41852_);
    }

    /** getMaxDamage */
    public int m_41462_() {
        return maxDamage;
    }

    /** Forge: the item left in the grid after crafting. */
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.f_41583_ : new ItemStack(craftingRemainingItem);
    }

    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem != null;
    }

    /** Forge: the tag sent to clients; the whole tag unless an item says otherwise. */
    public CompoundTag getShareTag(ItemStack stack) {
        return stack.m_41783_();
    }

    /** BASE_ATTACK_DAMAGE_UUID: the id of the main-hand attack damage modifier */
    protected static final UUID f_41374_ = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** builtInRegistryHolder */
    public Holder.Reference<Item> m_204114_() {
        // A new holder per call; the game keeps one made with the item.
        return new Holder.Reference<>(ForgeRegistries.ITEMS, this);
    }

    /** canBeDepleted: whether the item takes damage */
    public boolean m_41465_() {
        return maxDamage > 0;
    }

    /** getDescriptionId: "item.<namespace>.<path>" from the registry name */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getDescriptionId for a stack */
    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    /** getName: the stack's translated name */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    /** getRarity: enchanted stacks show one step rarer */
    public Rarity m_41460_(ItemStack stack) {
        // The Properties rarity is never read; the game starts from it, and an enchanted RARE
        // stack shows EPIC.
        return stack.m_41785_().isEmpty() ? Rarity.COMMON : Rarity.RARE;
    }

    /** appendHoverText: no extra lines */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** inventoryTick */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** use: food is eaten while the player can eat; any other plain item passes, leaving the stack in hand */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (food == null) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // Passes false where the game passes the food's canAlwaysEat, so always-edible food is
        // refused when full.
        if (!player.m_36391_(false)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /** interactLivingEntity: a plain item does nothing on a creature */
    public InteractionResult m_6880_(ItemStack stack, net.minecraft.world.entity.player.Player player,
            net.minecraft.world.entity.LivingEntity target, net.minecraft.world.InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** useOn: a plain item does nothing on a block */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** getDestroySpeed: a plain item breaks everything at hand speed */
    public float m_8102_(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        return 1.0F;
    }

    /** mineBlock: called after the holder broke a block; a plain item takes no wear */
    public boolean m_6813_(ItemStack stack, Level level, net.minecraft.world.level.block.state.BlockState state,
            BlockPos pos, LivingEntity user) {
        return false;
    }

    /** isCorrectToolForDrops: a plain item is the right tool for no block */
    public boolean m_8096_(net.minecraft.world.level.block.state.BlockState state) {
        return false;
    }

    /** Forge's isCorrectToolForDrops for a stack: the item's own rule */
    public boolean isCorrectToolForDrops(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        return m_8096_(state);
    }

    /** Forge's canPerformAction: a plain item performs no tool action */
    public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction action) {
        return false;
    }

    /** getUseDuration */
    public int m_8105_(ItemStack stack) {
        // Zero even for food; the game gives food 32 ticks, or 16 when fast.
        return 0;
    }

    /** finishUsingItem: what is left once the use is done; a plain item is unchanged */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Food is never eaten here; the game's item has the entity eat it.
        return stack;
    }

    /** Forge's getFoodProperties: what eating it gives; null for an item that is no food */
    public net.minecraft.world.food.FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity) {
        return food;
    }

    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) {
        return food != null ? UseAnim.EAT : UseAnim.NONE;
    }

    /** onUseTick */
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
    }

    /** releaseUsing */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {
    }

    /** getPlayerPOVHitResult: what the player looks at within reach, from the eyes */
    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluid) {
        float pitch = player.m_146909_();
        float yaw = player.m_146908_();
        Vec3 eye = new Vec3(player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.85D, player.m_20189_());
        double cosYaw = Math.cos(-yaw * (Math.PI / 180D) - Math.PI);
        double sinYaw = Math.sin(-yaw * (Math.PI / 180D) - Math.PI);
        double cosPitch = -Math.cos(-pitch * (Math.PI / 180D));
        double sinPitch = Math.sin(-pitch * (Math.PI / 180D));
        // Reach fixed at 5; Forge reads the player's reach attribute.
        double reach = 5.0D;
        Vec3 end = eye.m_82520_(sinYaw * cosPitch * reach, sinPitch * reach, cosYaw * cosPitch * reach);
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player));
    }

    /** Forge: runs before the block is used; PASS lets the normal use go on. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Forge: the attribute modifiers the stack gives in a slot; none by default. */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return ImmutableMultimap.of();
    }

    /** Forge: hands the client-side extensions to the consumer; none by default. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** Forge: whether swapping between the two stacks replays the equip animation. */
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return !oldStack.equals(newStack);
    }

    /** Forge: true stops the swing from going further. */
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        return false;
    }

    /** Forge: true cancels the block break. */
    public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
        return false;
    }

    /** getEnchantmentValue: how well a table enchants it; plain items take none */
    public int m_6473_() {
        return 0;
    }

    /** onCraftedBy: a crafted stack reaches the player; a plain item does nothing then */
    public void m_7836_(ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player) {
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Item craftingRemainingItem;
        Rarity rarity = Rarity.COMMON;
        net.minecraft.world.food.FoodProperties food;

        /** food */
        public Properties m_41489_(net.minecraft.world.food.FoodProperties food) {
            this.food = food;
            return this;
        }

        /** stacksTo */
        public Properties m_41487_(int size) {
            // No check here; the game throws when durability is already set.
            maxStackSize = size;
            return this;
        }

        /** durability */
        public Properties m_41503_(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }

        /** defaultDurability: the durability unless one is already set */
        public Properties m_41499_(int damage) {
            return maxDamage == 0 ? m_41503_(damage) : this;
        }

        /** rarity: kept for the item's name colour */
        public Properties m_41497_(Rarity value) {
            rarity = value;
            return this;
        }

        /** craftRemainder */
        public Properties m_41495_(Item remainder) {
            craftingRemainingItem = remainder;
            return this;
        }
    }

    /** hurtEnemy: false, a plain item is not worn by hitting */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** Forge: called before the player's attack lands on the entity; true cancels the attack. */
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        return false;
    }

    /** Forge: burn time in a furnace of the given recipe type; -1 leaves it to the game's fuel list */
    public int getBurnTime(ItemStack stack, net.minecraft.world.item.crafting.RecipeType<?> type) {
        return -1;
    }
}
