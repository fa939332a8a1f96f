package vellenix.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's entity types. */
public class TCEntities {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "thaumcraft");

    // Sized like a dropped item, which it is apart from never dissolving in a crucible.
    public static final RegistryObject<EntityType<SpecialItemEntity>> SPECIAL_ITEM = ENTITY_TYPES.register("special_item",
            () -> EntityType.Builder.<SpecialItemEntity>m_20704_(SpecialItemEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("special_item"));
    // The size follows the shard's damage once it is set; the built size is only the start.
    public static final RegistryObject<EntityType<FrostShardEntity>> FROST_SHARD = ENTITY_TYPES.register("frost_shard",
            () -> EntityType.Builder.<FrostShardEntity>m_20704_(FrostShardEntity::new, MobCategory.MISC)
                    .m_20699_(0.15F, 0.15F).m_20712_("frost_shard"));

    private TCEntities() {
    }

    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
