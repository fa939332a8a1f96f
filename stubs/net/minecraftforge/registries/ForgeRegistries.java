// Stand-in for Forge's ForgeRegistries: the game's registries, made before any mod registers into them.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public class ForgeRegistries {
    /**
     * The game's damage types. Not one of Forge's registries: the game reads them from the data packs'
     * data/<namespace>/damage_type folders, and the host fills this registry from there at load.
     */
    public static final ForgeRegistry<net.minecraft.world.damagesource.DamageType> DAMAGE_TYPES =
        RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "damage_type"));
    /**
     * These are typed as the concrete ForgeRegistry where Forge declares IForgeRegistry, so
     * callers here reach register and the tag methods directly.
     */
    public static final ForgeRegistry<Item> ITEMS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "item"));
    public static final ForgeRegistry<Enchantment> ENCHANTMENTS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "enchantment"));
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "entity_type"));
    public static final ForgeRegistry<Block> BLOCKS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "block"));
    public static final ForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "block_entity_type"));
    /** The host keeps the game's biome registry here too, so registryOrThrow finds it. */
    public static final ForgeRegistry<net.minecraft.world.level.biome.Biome> BIOMES = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "worldgen/biome"));
    public static final ForgeRegistry<Fluid> FLUIDS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "fluid"));
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "sound_event"));
    public static final ForgeRegistry<RecipeType<?>> RECIPE_TYPES = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "recipe_type"));
    public static final ForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "recipe_serializer"));
    public static final ForgeRegistry<net.minecraft.world.inventory.MenuType<?>> MENU_TYPES = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "menu"));
    public static final ForgeRegistry<net.minecraft.world.item.alchemy.Potion> POTIONS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "potion"));
    public static final ForgeRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECTS = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "mob_effect"));
    public static final ForgeRegistry<net.minecraft.world.level.levelgen.feature.Feature<?>> FEATURES =
        RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "worldgen/feature"));
    /**
     * The game's structures, configured and placed features: not Forge's registries, kept here so
     * registryOrThrow finds them. Structures hold the game's temple kinds; the host generates none of
     * them. Configured and placed features are read from the data packs' worldgen folders at load.
     */
    public static final ForgeRegistry<net.minecraft.world.level.levelgen.structure.Structure> STRUCTURES =
        RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "worldgen/structure"));
    public static final ForgeRegistry<net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?>> CONFIGURED_FEATURES =
        RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "worldgen/configured_feature"));
    public static final ForgeRegistry<net.minecraft.world.level.levelgen.placement.PlacedFeature> PLACED_FEATURES =
        RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "worldgen/placed_feature"));

    public static final ForgeRegistry<net.minecraft.world.entity.npc.VillagerProfession> VILLAGER_PROFESSIONS =
        RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "villager_profession"));
    public static final ForgeRegistry<net.minecraft.world.entity.ai.village.poi.PoiType> POI_TYPES =
        RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "point_of_interest_type"));

    static {
        for (String temple : new String[] {"desert_pyramid", "jungle_pyramid", "swamp_hut"}) {
            STRUCTURES.register(new ResourceLocation("minecraft", temple), new net.minecraft.world.level.levelgen.structure.Structure());
        }
    }

    public static final ForgeRegistry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTES = RegistryManager.ACTIVE.create(new ResourceLocation("minecraft", "attribute"));
}
