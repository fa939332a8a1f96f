package thaumcraft.api.aspects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import vellenix.content.EssentiaSource;

/**
 * Hooks through which other mods offer essentia sources that are neither block entities nor
 * entities (for example stores carried on a moving contraption).
 */
public final class MobileEssentiaSources {
    private static final List<Provider> PROVIDERS = new CopyOnWriteArrayList<>();

    private MobileEssentiaSources() {
    }

    /** A source and where it is now; the position decides range checks and particle origins. */
    public record Located(EssentiaSource source, Vec3 position) {
    }

    /** An add-on's hook: the sources it knows in the level whose positions lie inside the box. */
    public interface Provider {
        List<Located> find(Level level, AABB area);
    }

    public static void register(Provider provider) {
        PROVIDERS.add(provider);
    }

    /** Every provider's sources inside the box, in registration order. */
    public static List<Located> find(Level level, AABB area) {
        // With a null level or no providers, the result is an immutable empty list. Otherwise it
        // is a new list.
        if (level == null || PROVIDERS.isEmpty()) return List.of();
        ArrayList<Located> result = new ArrayList<>();
        // Sources are not merged: a source that two providers report appears twice.
        for (Provider provider : PROVIDERS) result.addAll(provider.find(level, area));
        return result;
    }
}
