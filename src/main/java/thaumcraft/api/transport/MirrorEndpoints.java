package thaumcraft.api.transport;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import vellenix.content.ItemMirrorBlockEntity;

/**
 * Item mirrors by identity, per server, so a mirror that moves (mounted on something another mod
 * provides) can still be found by its partner. An unloaded mirror is remembered by its last place.
 */
public final class MirrorEndpoints {
    /**
     * Weak keys let a stopped server's registry be collected with it. Access to this map goes only
     * through the synchronized get.
     */
    private static final Map<MinecraftServer, MirrorEndpoints> BY_SERVER = new WeakHashMap<>();

    /**
     * live holds loaded mirrors. lastSeen outlives unloading, so a partner can still find an
     * unloaded mirror's place.
     */
    private final Map<UUID, ItemMirrorBlockEntity> live = new HashMap<>();
    private final Map<UUID, GlobalPos> lastSeen = new HashMap<>();

    private MirrorEndpoints() {
    }

    /** What carries a mounted mirror: it supplies the mirror's place and takes its output. */
    public interface MobileHost {
        Vec3 position();

        boolean valid();

        void changed(ItemMirrorBlockEntity mirror);

        /** The direction items leave in. */
        Vec3 outward();

        void transfer();

        /** How many of the offered items the host took, or -1 when it does not handle output. */
        int transferOutput(ItemStack offered);
    }

    public static synchronized MirrorEndpoints get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, key -> new MirrorEndpoints());
    }

    public void register(ItemMirrorBlockEntity mirror, GlobalPos location) {
        live.put(mirror.identity(), mirror);
        // Registering again under the same identity replaces both the live mirror and its place.
        lastSeen.put(mirror.identity(), location);
    }

    /** The mirror is unloaded: it is no longer live, but its last place is kept. */
    public void unregister(ItemMirrorBlockEntity mirror) {
        // The two-argument remove drops the entry only if it is still this mirror, so an old
        // instance unloading cannot evict a newer one with the same identity.
        live.remove(mirror.identity(), mirror);
    }

    /** The mirror is gone for good. */
    public void destroy(ItemMirrorBlockEntity mirror) {
        live.remove(mirror.identity(), mirror);
        lastSeen.remove(mirror.identity());
    }

    /** The live mirror with that identity, else the one at its last place if it still has it. */
    public ItemMirrorBlockEntity resolve(MinecraftServer server, UUID identity) {
        ItemMirrorBlockEntity mirror = live.get(identity);
        if (mirror != null) return mirror;
        GlobalPos place = lastSeen.get(identity);
        // Null when no place is known, its level is absent, or the block entity there is not a
        // mirror with this identity.
        ServerLevel level = place == null ? null : server.m_129880_(place.m_122640_());
        return level != null && level.m_46805_(place.m_122646_())
                && level.m_7702_(place.m_122646_()) instanceof ItemMirrorBlockEntity found
                && identity.equals(found.identity()) ? found : null;
    }
}
