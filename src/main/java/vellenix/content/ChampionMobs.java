package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

/**
 * Champion monsters: now and then a monster spawns as a champion of one kind, with twice its health,
 * and drops an uncommon loot bag when it dies. The kind stays in the mob's saved data.
 */
public final class ChampionMobs {
    /**
     * Kinds are saved by name. Renaming or removing one turns saved champions of that kind back
     * into ordinary monsters.
     */
    public enum Kind { BOLD, SPINED, ARMORED, MIGHTY, GRIM, WARDED, WARP, UNDYING, FIERY, SICKLY, VENOMOUS, VAMPIRIC, INFESTED }

    private static final String TAG = "thaumcraft:champion";

    private ChampionMobs() {
    }

    /** The champion kind of the monster, or null for an ordinary one. */
    public static Kind kind(Monster mob) {
        CompoundTag data = mob.getPersistentData();
        // An unknown or missing name gives null, not an exception.
        if (!data.m_128441_(TAG)) return null;
        try {
            return Kind.valueOf(data.m_128461_(TAG));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }

    /** Makes the monster a champion of the kind: its health is doubled and filled. */
    public static void make(Monster mob, Kind kind) {
        // An existing champion is left alone, so its health is never doubled twice.
        if (kind(mob) != null) return;
        mob.getPersistentData().m_128359_(TAG, kind.name());
        var health = mob.m_21051_(Attributes.f_22276_);
        // Only the base value is doubled; modifiers on top of it are not.
        health.m_22100_(health.m_22115_() * 2);
        // Filled to the new maximum, or the doubled health would start empty.
        mob.m_21153_(mob.m_21233_());
    }

    /**
     * A monster spawning into a server level is a champion with a chance of its difficulty in 100
     * (1 on easy up to 3 on hard), of a random kind; eldritch creatures never are.
     */
    public static void spawn(MobSpawnEvent.FinalizeSpawn event) {
        Mob mob = event.getEntity();
        // Only server-side monsters qualify.
        if (!(mob.m_9236_() instanceof ServerLevel level) || !(mob instanceof Monster monster) || mob instanceof EldritchMob) return;
        // Peaceful has id 0, so it never rolls a champion; hard gives 3 in 100.
        if (level.f_46441_.m_188503_(100) < level.m_46791_().m_19028_()) {
            make(monster, Kind.values()[level.f_46441_.m_188503_(Kind.values().length)]);
        }
    }

    /** A dying champion leaves an uncommon loot bag. */
    public static void drops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Monster mob) || kind(mob) == null) return;
        // The second loot bag is the uncommon one.
        event.getDrops().add(new ItemEntity(mob.m_9236_(), mob.m_20185_(), mob.m_20188_(), mob.m_20189_(),
                new ItemStack(TCItems.LOOT_BAGS.get(1).get())));
    }
}
