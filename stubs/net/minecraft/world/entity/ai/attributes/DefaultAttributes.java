// Stand-in for the game's DefaultAttributes: each living entity type's attribute supplier, as the mods
// register them through Forge's EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;

public class DefaultAttributes {
    /**
     * Starts empty, so vanilla types have no supplier here, unlike the game.
     */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    private DefaultAttributes() {
    }

    /** getSupplier: null for a type nobody registered */
    public static AttributeSupplier m_22297_(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }

    /** Forge's hook: the host hands in how it posts the event to every mod's bus. */
    public static void fireCreationEvent(Consumer<EntityAttributeCreationEvent> post) {
        EntityAttributeCreationEvent event = new EntityAttributeCreationEvent(SUPPLIERS);
        post.accept(event);
    }
}
