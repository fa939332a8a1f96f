/*
 * Registers two workstation point-of-interest types and the two professions that claim them, and
 * converts between those professions and LegacyVillagerTrades roles. Each station is built from
 * every state of its block, and each profession's job-site test compares the point of interest it
 * is offered with its own station by identity, so both registers must be filled before any
 * villager looks for work. role() and profession() convert in opposite directions, and create()
 * uses profession() to build a fresh villager for a role.
 */
package vellenix.content;

import java.util.Set;
import java.util.function.Predicate;

import com.google.common.collect.ImmutableSet;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The village professions: the wizard works at an arcane workbench, the banker at a wand pedestal.
 * A villager takes the job at its workstation as the game's villagers do.
 */
public final class TCVillagers {
    private static final DeferredRegister<PoiType> POI_TYPES = DeferredRegister.create(ForgeRegistries.POI_TYPES, "thaumcraft");
    private static final DeferredRegister<VillagerProfession> PROFESSIONS =
            DeferredRegister.create(ForgeRegistries.VILLAGER_PROFESSIONS, "thaumcraft");

    public static final RegistryObject<PoiType> WIZARD_STATION = POI_TYPES.register("wizard", () -> station(TCArcane.BLOCK.get()));
    public static final RegistryObject<PoiType> BANKER_STATION = POI_TYPES.register("banker", () -> station(TCArcane.WAND_PEDESTAL.get()));
    public static final RegistryObject<VillagerProfession> WIZARD = PROFESSIONS.register("wizard", () -> profession("wizard", WIZARD_STATION));
    public static final RegistryObject<VillagerProfession> BANKER = PROFESSIONS.register("banker", () -> profession("banker", BANKER_STATION));

    private TCVillagers() {
    }

    private static PoiType station(Block block) {
        // Every possible state of the block counts as the station, so a block with facing or other
        // properties matches in any state; one villager may hold it at a time and the valid range
        // is one.
        return new PoiType(Set.copyOf(block.m_49965_().m_61056_()), 1, 1);
    }

    private static VillagerProfession profession(String name, RegistryObject<PoiType> station) {
        Predicate<Holder<PoiType>> site = poi -> poi.m_203334_() == station.get();
        // The same test serves both for the site a villager already holds and for one it may take;
        // no requested items, no secondary points of interest and no work sound are given.
        return new VillagerProfession(name, site, site, ImmutableSet.of(), ImmutableSet.of(), null);
    }

    public static VillagerProfession profession(LegacyVillagerTrades.Role role) {
        // Any role that is not WIZARD, null included, yields the banker.
        return (role == LegacyVillagerTrades.Role.WIZARD ? WIZARD : BANKER).get();
    }

    /** The mod's role of the villager's profession, or null for any other. */
    public static LegacyVillagerTrades.Role role(Villager villager) {
        VillagerProfession profession = villager.m_7141_().m_35571_();
        return profession == WIZARD.get() ? LegacyVillagerTrades.Role.WIZARD
                : profession == BANKER.get() ? LegacyVillagerTrades.Role.BANKER : null;
    }

    /** A novice villager of the role, not yet in the level. */
    public static Villager create(LegacyVillagerTrades.Role role, ServerLevel level) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        // Profession and level 1 are set together in one new villager data, built from the fresh
        // villager's own, so the rest of that data is kept.
        villager.m_34375_(villager.m_7141_().m_35565_(profession(role)).m_35561_(1));
        return villager;
    }

    public static void register(IEventBus bus) {
        POI_TYPES.register(bus);
        PROFESSIONS.register(bus);
    }
}
