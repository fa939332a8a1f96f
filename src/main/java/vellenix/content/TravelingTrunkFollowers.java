package vellenix.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The trunks that were with their owners lately. When an owner changes dimension, the trunks left
 * behind in the old level follow to the new one.
 */
public final class TravelingTrunkFollowers {
    /**
     * Weak keys let trunks drop out once nothing else holds them. Every access goes through the
     * class lock.
     */
    private static final Set<TravelingTrunkEntity> TRUNKS = Collections.newSetFromMap(new WeakHashMap<>());

    private TravelingTrunkFollowers() {}

    /** Called each tick while the trunk's owner is in its level. */
    public static synchronized void track(TravelingTrunkEntity trunk) {
        TRUNKS.add(trunk);
    }

    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel destination = player.m_20194_().m_129880_(event.getTo());
        // An unknown destination level moves nothing.
        if (destination == null) return;
        // Followers are gathered under the lock and moved after it, so changeDimension never runs
        // while the lock is held.
        ArrayList<TravelingTrunkEntity> followers = new ArrayList<>();
        synchronized (TravelingTrunkFollowers.class) {
            // Removed or dead trunks are pruned first and are never moved.
            TRUNKS.removeIf(trunk -> trunk.m_213877_() || !trunk.m_6084_());
            for (TravelingTrunkEntity trunk : TRUNKS)
                if (trunk.ownerName().equals(player.m_36316_().getName()) && trunk.m_9236_().m_46472_().equals(event.getFrom()))
                    followers.add(trunk);
        }
        // The trunk no longer sees its owner in its old level, so it takes itself to the owner.
        for (TravelingTrunkEntity trunk : followers) trunk.changeDimension(destination, new net.minecraftforge.common.util.ITeleporter() {});
    }
}
