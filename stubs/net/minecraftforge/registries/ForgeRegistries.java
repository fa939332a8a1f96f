// Stand-in for Forge's ForgeRegistries: the game's registries, made before any mod registers into them.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "item"));
    public static final ForgeRegistry<Enchantment> ENCHANTMENTS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "enchantment"));
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "entity_type"));
    public static final ForgeRegistry<Block> BLOCKS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "block"));
}
