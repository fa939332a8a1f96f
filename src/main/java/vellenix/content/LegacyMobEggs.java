/*
 * Holds the spawn egg settings for sixteen legacy mobs as one fixed list of records. Each record
 * pairs a registry path and an older entity name with a deferred entity type lookup and two egg
 * colours.
 */
package vellenix.content;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** Spawn egg colours for the legacy mobs, keyed by registry path and legacy entity name. */
public final class LegacyMobEggs {

    /** Primary and secondary are the egg's base and spot colours as RGB values. */
    public record Entry(String path, String legacyName,
                        Supplier<? extends EntityType<? extends Mob>> type,
                        int primary, int secondary) {}

    private LegacyMobEggs() {}

    /**
     * Builds a new immutable list on each call. The type suppliers are only stored here, so each
     * TCEntities lookup runs later, when a caller invokes type().get(). Entries keep the order
     * written below.
     */
    public static List<Entry> entries() {
        // Colours mix decimal and hex literals. Both forms are plain ints, and the 0x00 prefix
        // leaves the top byte zero.
        return List.of(
                new Entry("fire_bat", "Firebat", () -> TCEntities.FIRE_BAT.get(), 16761087, 0x00C00000),
                new Entry("mind_spider", "MindSpider", () -> TCEntities.MIND_SPIDER.get(), 0x00AAAAAA, 0x00404040),
                new Entry("eldritch_guardian", "EldritchGuardian", () -> TCEntities.ELDRITCH_GUARDIAN.get(), 0x00222222, 0x00404040),
                new Entry("eldritch_warden", "EldritchWarden", () -> TCEntities.ELDRITCH_WARDEN.get(), 0x00552222, 0x00404040),
                new Entry("cultist_knight", "CultistKnight", () -> TCEntities.CULTIST_KNIGHT.get(), 0x00FF5055, 0x00000080),
                new Entry("cultist_cleric", "CultistCleric", () -> TCEntities.CULTIST_CLERIC.get(), 0x00FF5055, 0x00800000),
                new Entry("cultist_leader", "CultistLeader", () -> TCEntities.CULTIST_LEADER.get(), 0x00FF5055, 0x00505050),
                new Entry("cultist_portal", "CultistPortal", () -> TCEntities.CULTIST_PORTAL.get(), 0x00FF5055, 0x00FF50FF),
                new Entry("eldritch_golem", "EldritchGolem", () -> TCEntities.ELDRITCH_GOLEM.get(), 0x00555555, 0x00404040),
                new Entry("eldritch_crab", "EldritchCrab", () -> TCEntities.ELDRITCH_CRAB.get(), 0x00555555, 0x00550000),
                new Entry("inhabited_zombie", "InhabitedZombie", () -> TCEntities.INHABITED_ZOMBIE.get(), 0x00557755, 0x00550000),
                new Entry("thaumic_slime", "ThaumSlime", () -> TCEntities.THAUMIC_SLIME.get(), 16761087, 16744703),
                new Entry("taint_spider", "TaintSpider", () -> TCEntities.TAINT_SPIDER.get(), 16761087, 0x00404040),
                new Entry("taintacle", "Taintacle", () -> TCEntities.TAINTACLE.get(), 16761087, 0x00800080),
                new Entry("taintacle_small", "TaintacleTiny", () -> TCEntities.TAINTACLE_SMALL.get(), 16761087, 0x00800090),
                new Entry("taint_spore", "TaintSpore", () -> TCEntities.TAINT_SPORE.get(), 16761087, 0x00800070));
    }
}
