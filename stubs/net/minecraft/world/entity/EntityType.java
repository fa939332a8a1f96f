// Stand-in for the game's EntityType: a registered kind of entity and the factory that makes it; the
// vanilla types this mod and its tests name, registered on first use.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** PLAYER: players join, they are never made from the type */
    public static final EntityType<Player> f_20532_ = register("player", (type, level) -> null);
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ = register("item", ItemEntity::new, 0.25F, 0.25F);
    /** CREEPER */
    public static final EntityType<Creeper> f_20558_ = register("creeper", Creeper::new);
    /** ZOMBIE */
    public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new);
    /** ZOMBIE_VILLAGER */
    /** VILLAGER */
    public static final EntityType<net.minecraft.world.entity.npc.Villager> f_20492_ = register("villager", net.minecraft.world.entity.npc.Villager::new);
    /** SKELETON */
    public static final EntityType<net.minecraft.world.entity.monster.Skeleton> f_20524_ = register("skeleton", net.minecraft.world.entity.monster.Skeleton::new);
    public static final EntityType<ZombieVillager> f_20530_ = register("zombie_villager", ZombieVillager::new);

    /** EXPERIENCE_ORB */
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb", ExperienceOrb::new);
    /** BLAZE */
    public static final EntityType<Blaze> f_20551_ = register("blaze", Blaze::new);
    /** SNOWBALL */
    public static final EntityType<net.minecraft.world.entity.projectile.Snowball> f_20477_ = register("snowball", net.minecraft.world.entity.projectile.Snowball::new);
    /** COW */
    /** BAT: the host has no bats, so none is ever made */
    public static final EntityType<Entity> f_20549_ = register("bat", (type, level) -> null);
    public static final EntityType<net.minecraft.world.entity.animal.Cow> f_20557_ = register("cow", net.minecraft.world.entity.animal.Cow::new);
    /** ARROW */
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> f_20548_ = register("arrow", net.minecraft.world.entity.projectile.Arrow::new);
    /** WOLF */
    public static final EntityType<net.minecraft.world.entity.animal.Wolf> f_20499_ = register("wolf", net.minecraft.world.entity.animal.Wolf::new);
    /** CAVE_SPIDER */
    public static final EntityType<net.minecraft.world.entity.monster.CaveSpider> f_20554_ = register("cave_spider", net.minecraft.world.entity.monster.CaveSpider::new);

    private final EntityFactory<T> factory;
    /** Set by the builder; the host uses neither spawn groups nor sizes of types. */
    private MobCategory category = MobCategory.MISC;
    private float width = 0.6F;
    private float height = 1.8F;

    public EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    /** create: a new entity of this type in the level, not yet added to it; null for a type never made so */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    /** getDimensions: the size the type was built with */
    public EntityDimensions m_20680_() {
        return EntityDimensions.m_20395_(width, height);
    }

    /** getDescriptionId: "entity.<namespace>.<path>" from the registry name */
    public String m_20675_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getDescription: the translated name */
    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory) {
        // Every type without a size given is 0.6 by 1.8 here, unlike the game, where each kind has
        // its own, such as 0.9 by 1.4 for a cow.
        return register(name, factory, 0.6F, 1.8F);
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(factory);
        type.width = width;
        type.height = height;
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** Builder: a mod's entity type, its spawn group and size. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** build; the name is only used for data fixing, which the host does not do */
        public EntityType<T> m_20712_(String name) {
            EntityType<T> type = new EntityType<>(factory);
            type.category = category;
            type.width = width;
            type.height = height;
            return type;
        }
    }

    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }
}
