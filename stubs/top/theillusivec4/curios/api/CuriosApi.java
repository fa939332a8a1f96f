// Stand-in for Curios' CuriosApi: each player's curio slots, kept for as long as the player is.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    /** getCuriosInventory: players have curio slots; other entities have none. */
    public static synchronized LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) {
            return LazyOptional.empty();
        }
        ICuriosItemHandler inventory = INVENTORIES.computeIfAbsent(entity, ignored -> new ICuriosItemHandler.Inventory(entity));
        return LazyOptional.of(() -> inventory);
    }
}
