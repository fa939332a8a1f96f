// Stand-in for Forge's ITeleporter: where an entity changing dimension comes out, and how it is placed.
package net.minecraftforge.common.util;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;

public interface ITeleporter {
    /** Where the entity comes out; by default where it stands, keeping its motion and facing. */
    default PortalInfo getPortalInfo(Entity entity, ServerLevel destination, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
        // Motion is kept here; Forge's default gives zero motion.
        return new PortalInfo(entity.m_20182_(), entity.m_20184_(), entity.m_146908_(), entity.m_146909_());
    }

    /** Places the entity; the function makes its copy in the new level (true: look for a portal there). */
    default Entity placeEntity(Entity entity, ServerLevel currentLevel, ServerLevel destination, float yaw, Function<Boolean, Entity> repositionEntity) {
        return repositionEntity.apply(true);
    }
}
