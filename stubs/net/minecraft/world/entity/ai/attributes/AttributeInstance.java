// Stand-in for the game's AttributeInstance: one entity's own base value of an attribute, and the
// modifiers put on it by id.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    /** getBaseValue */
    public double m_22115_() {
        return baseValue;
    }

    private final java.util.Map<java.util.UUID, AttributeModifier> modifiers = new java.util.LinkedHashMap<>();

    /** addTransientModifier: a modifier of an id not on it yet */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** removeModifier, by id */
    public void m_22120_(java.util.UUID id) {
        modifiers.remove(id);
    }

    /** getModifiers */
    public java.util.Set<AttributeModifier> m_22122_() {
        return java.util.Set.copyOf(modifiers.values());
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        baseValue = value;
    }
}
