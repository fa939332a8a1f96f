// Stand-in for the game's DamageSource: what a hurt came from, by its message id.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String msgId;

    public DamageSource(String msgId) {
        this.msgId = msgId;
    }

    private net.minecraft.resources.ResourceKey<DamageType> type;
    private net.minecraft.world.entity.Entity entity;

    /** A source of a registered damage type, with the entity behind it (null for none). */
    public DamageSource(String msgId, net.minecraft.resources.ResourceKey<DamageType> type, net.minecraft.world.entity.Entity entity) {
        this(msgId);
        this.type = type;
        this.entity = entity;
    }

    /** is: of that damage type */
    public boolean m_276093_(net.minecraft.resources.ResourceKey<DamageType> key) {
        return key.equals(type);
    }

    private net.minecraft.world.entity.Entity directEntity;

    /** A source with a direct entity (the projectile) apart from the one responsible (its owner). */
    public DamageSource(String msgId, net.minecraft.resources.ResourceKey<DamageType> type,
        net.minecraft.world.entity.Entity directEntity, net.minecraft.world.entity.Entity entity) {
        this(msgId, type, entity);
        this.directEntity = directEntity;
    }

    /** getDirectEntity: what struck, the responsible entity when nothing came between */
    public net.minecraft.world.entity.Entity m_7640_() {
        return directEntity != null ? directEntity : entity;
    }

    /** is: of a type in the tag */
    public boolean m_269533_(net.minecraft.tags.TagKey<DamageType> tag) {
        return type != null && net.minecraft.tags.DamageTypeTags.contains(tag, type);
    }

    /** getEntity: the entity responsible, null for none */
    public net.minecraft.world.entity.Entity m_7639_() {
        return entity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }

    /** A source of a registered damage type, struck by the direct entity on behalf of the other. */
    public DamageSource(net.minecraft.core.Holder<DamageType> type, net.minecraft.world.entity.Entity directEntity,
        net.minecraft.world.entity.Entity entity) {
        this(type.m_203334_().msgId(), ((net.minecraft.core.Holder.Reference<DamageType>) type).m_205785_(), directEntity, entity);
    }
}
