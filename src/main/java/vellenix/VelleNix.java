package vellenix;

import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.config.TCConfig;
import vellenix.content.FireBatSpawning;
import vellenix.content.LegacyChestTables;
import vellenix.content.PechEntity;
import vellenix.content.PechTrades;
import vellenix.content.FocusKeyValidation;
import vellenix.content.LampPlantGrowth;
import vellenix.content.LegacyLootBags;
import vellenix.content.LegacySwordBlocking;
import vellenix.content.TCArcane;
import vellenix.content.TCCleansing;
import vellenix.content.TCEldritch;
import vellenix.content.TCAttributes;
import vellenix.content.TCEffects;
import vellenix.content.TCEnchantments;
import vellenix.content.TCEntities;
import vellenix.content.TCFluids;
import vellenix.content.ChampionMobs;
import vellenix.content.TCItems;
import vellenix.content.TCSounds;
import vellenix.content.TCTables;
import vellenix.content.TCWorldFeatures;
import vellenix.content.TCVillagers;
import vellenix.content.LegacyVillagerTrades;
import vellenix.content.VillageWorkstations;
import vellenix.content.NaturalAuraQueue;
import vellenix.content.TempleAura;
import vellenix.content.TravelingTrunkFollowers;
import vellenix.network.ResearchDefinitionsPacket;
import vellenix.network.TCNetwork;
import vellenix.research.BookConfigCondition;
import vellenix.research.BookFeatureCondition;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.KnowledgeSync;
import vellenix.research.ResearchBookSessions;
import vellenix.research.ThaumometerUse;
import vellenix.research.ResearchCatalogs;
import vellenix.resources.OriginalDownloadBootstrap;

/** The mod: registers what no other class registers for itself. */
@Mod("thaumcraft")
public class VelleNix {
    public static final Logger LOGGER = LogUtils.getLogger();

    public VelleNix() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        LOGGER.info("Constructing VelleNix");
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, TCConfig.SERVER_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, TCConfig.CLIENT_SPEC);
        TCAspects.register(modBus);
        TCItems.register(modBus);
        TCArcane.register(modBus);
        TCEldritch.register(modBus);
        TCTables.register(modBus);
        TCEntities.register(modBus);
        TCFluids.register(modBus);
        TCSounds.register(modBus);
        TCAttributes.register(modBus);
        TCEffects.register(modBus);
        TCEnchantments.register(modBus);
        TCCleansing.register(modBus);
        TCWorldFeatures.register(modBus);
        TCVillagers.register(modBus);
        TCNetwork.register();
        CraftingHelper.register(new BookConfigCondition.Serializer());
        CraftingHelper.register(new BookFeatureCondition.Serializer());
        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, this::setup);
        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, FocusKeyValidation::setup);
        modBus.addListener(EventPriority.NORMAL, false, SpawnPlacementRegisterEvent.class, TCEntities::spawnPlacements);
        modBus.addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class, TCEntities::attributes);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LevelEvent.PotentialSpawns.class, FireBatSpawning::potentialSpawns);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AddReloadListenerEvent.class, PechTrades::reload);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, MobSpawnEvent.FinalizeSpawn.class, ChampionMobs::spawn);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AddReloadListenerEvent.class, PechEntity::reload);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AddReloadListenerEvent.class, LegacyChestTables::reload);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AddReloadListenerEvent.class, ItemStackAspects::addReloadListener);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppedEvent.class, ItemStackAspects::stopped);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AddReloadListenerEvent.class, ResearchCatalogs::addReloadListener);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppedEvent.class, ResearchCatalogs::stopped);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedInEvent.class, KnowledgeSavedData::login);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingHurtEvent.class, LegacySwordBlocking::hurt);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ChunkEvent.Load.class, TempleAura::chunkLoaded);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AddReloadListenerEvent.class, LegacyVillagerTrades::addReloadListener);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingEvent.LivingTickEvent.class, VillageWorkstations::tick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, TempleAura::tick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppingEvent.class, TempleAura::stopping);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppedEvent.class, TempleAura::stopped);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, NaturalAuraQueue::tick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppingEvent.class, NaturalAuraQueue::stopping);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppedEvent.class, NaturalAuraQueue::stopped);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AddReloadListenerEvent.class, LegacyLootBags::addReloadListener);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppedEvent.class, LegacyLootBags::stopped);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, ThaumometerUse::endTick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedOutEvent.class, ThaumometerUse::logout);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppedEvent.class, ThaumometerUse::stopped);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, ResearchBookSessions::tick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedOutEvent.class, ResearchBookSessions::logout);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerRespawnEvent.class, ResearchBookSessions::respawn);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerChangedDimensionEvent.class, ResearchBookSessions::dimension);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingDeathEvent.class, ResearchBookSessions::death);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppedEvent.class, ResearchBookSessions::stopped);
        // Knowledge goes to the client after the tick's other listeners changed it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, false, TickEvent.ServerTickEvent.class, KnowledgeSync::tick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedOutEvent.class, KnowledgeSync::logout);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.LevelTickEvent.class, LampPlantGrowth::tick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerChangedDimensionEvent.class, TravelingTrunkFollowers::changedDimension);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppedEvent.class, KnowledgeSync::stopped);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, OnDatapackSyncEvent.class, ResearchDefinitionsPacket::sync);
        // On the client, missing original resources are fetched while the mods load, before resource packs are found.
        if (FMLEnvironment.dist == Dist.CLIENT) OriginalDownloadBootstrap.beforeResourceFinders();
    }

    private void setup(FMLCommonSetupEvent event) {
        LOGGER.info("Registered {} aspects: {}", TCAspects.catalog().all().size(),
            String.join(" ", TCAspects.catalog().all().stream().map(Aspect::tag).toList()));
    }
}
