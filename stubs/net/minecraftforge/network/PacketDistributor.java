// Stand-in for Forge's PacketDistributor: which players a server-sent packet goes to, read when sent.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Each distributor holds a function from an input supplier to a list of players. The with and
 * noArg methods wrap that function in a target that runs it only when players() is called, so the
 * server's player list is read at send time. Only PLAYER, ALL and NEAR are defined, where Forge
 * has more targets.
 */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player.get()));
    /** Every player logged in to the running server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(none ->
        List.copyOf(ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()));

    /** Every player of the running server in the point's level within its radius. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(point -> {
        TargetPoint target = point.get();
        return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().stream()
            .filter(player -> player != target.excluded && player.m_9236_().m_46472_().equals(target.dim)
                && player.m_20275_(target.x, target.y, target.z) < target.r2 * target.r2)
            .toList();
    });

    private final Function<Supplier<T>, List<ServerPlayer>> players;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input));
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> players.apply(() -> null));
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        /** The players it reaches, read now. */
        public List<ServerPlayer> players() {
            return players.get();
        }
    }

    public static final class TargetPoint {
        private final ServerPlayer excluded;
        private final double x;
        private final double y;
        private final double z;
        private final double r2;
        private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2,
                net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        /** r2 is the radius itself; players nearer than it are reached. */
        public TargetPoint(double x, double y, double z, double r2,
                net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim) {
            this(null, x, y, z, r2, dim);
        }
    }
}
