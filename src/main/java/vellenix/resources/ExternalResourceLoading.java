/*
 * Adds client resource packs built from legacy resources found in the normalized game directory
 * when pack finders are gathered. A repository source runs discovery in a fixed order. First come
 * the legacy localization packs. Then the selected Thaumcraft 4 snapshot is cached and exposed
 * through an allow-listed pack. Then each resolved addon requirement is prepared and exposed the
 * same way. Problems are recorded as failures or warnings in ResourceLoadingState rather than
 * thrown out of the source.
 */
package vellenix.resources;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

import thaumcraft.api.resources.ExternalResourceConverters;
import thaumcraft.api.resources.PrepareExternalResourcesEvent;

/**
 * Registered on the mod bus for the client distribution only, so dedicated servers never run this
 * discovery.
 */
@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ExternalResourceLoading {
  private static final Logger LOGGER = LogUtils.getLogger();
  public static final String PACK_ID = "thaumcraft_original_resources";

  @SubscribeEvent
  public static void addPacks(final AddPackFindersEvent event) {
    // The same event also fires for data packs, which are skipped. The game directory is resolved
    // inside the lambda, so discovery runs again each time the repository source is invoked.
    if (event.getPackType() == PackType.CLIENT_RESOURCES)
      event.addRepositorySource(consumer -> discover(FMLPaths.GAMEDIR.get().toAbsolutePath().normalize(), consumer));
  }

  /**
   * A missing base archive does not stop discovery, because a null automatic selection only
   * records a failure and the addon loop still runs. An exception thrown by the base steps,
   * including from add, jumps to the outer catch and skips every addon.
   */
  private static void discover(final Path game, final Consumer<Pack> consumer) {
    LegacyLocalizationLoading.discover(game, consumer);
    try {
      final var mapping = OriginalResources.mappings();
      final var scan = OriginalResourceSelection.scan(game, mapping);
      OriginalResources.Snapshot source = scan.automatic();
      if (source == null) {
        ResourceLoadingState.failure("Thaumcraft 4.2.3.5: required resources are missing or damaged.\n"
          + "https://www.curseforge.com/minecraft/mc-mods/thaumcraft/files/2227552");
      } else {
        // A usable snapshot without the reference hash is still loaded, and the mismatch is
        // reported only as a warning.
        if (!source.reference())
          ResourceLoadingState.warning("Thaumcraft 4: SHA-256 differs from reference: " + source.sha256());
        final var cache = ExternalResourceCache.prepare(game, source, mapping);
        // Only listed paths are exposed by the pack: mapped assets, deepslate ore and brass pipe textures, a
        // .mcmeta beside each mapped PNG, and a fixed set of extra files.
        final var allowed = new HashSet<String>(mapping.keySet());
        allowed.addAll(DeepslateOreTextures.paths());
        allowed.addAll(BrassTubeTextures.paths());
        // Example: a mapped key ending in x.png also allows x.png.mcmeta, so a metadata file
        // beside that texture can be served. Keys of other types get no companion.
        mapping.keySet().stream()
               .filter(p -> p.endsWith(".png"))
               .forEach(p -> allowed.add(p + ".mcmeta"));
        allowed.addAll(List.of(
          "assets/thaumcraft/textures/gui/research_button.png",
          "assets/thaumcraft/textures/entity/banner/crimson.png",
          "assets/thaumcraft/textures/entity/shield/crimson.png",
          "pack.mcmeta", "assets/thaumcraft/lang/en_us.json",
          "assets/thaumcraft/lang/zh_cn.json", "assets/thaumcraft/lang/zh_tw.json"
        ));
        add(consumer, PACK_ID, "Thaumcraft 4 original resources", cache, allowed);
        LOGGER.info("Loaded original TC4 assets from {} (SHA-256 {})", source.file(), source.sha256());
      }
      // Addon requirements are scanned whatever happened to the base archive.
      final var addons = AddonResourceRequirements.scan(game, AddonResourceRequirements.installed());
      addons.missing().forEach(ResourceLoadingState::failure);
      addons.warnings().forEach(ResourceLoadingState::warning);
      for (final var resolved : addons.resolved()) {
        try {
          // During preparation, the built-in converters transform the addon's resources first,
          // then listeners of the posted event on the Forge bus do so.
          final var prepared = AddonResourceRequirements.prepare(game, resolved, resources -> {
            ExternalResourceConverters.prepare(resolved.requirement().owner(), resources);
            MinecraftForge.EVENT_BUS.post(new PrepareExternalResourcesEvent(resolved.requirement().owner(), resources));
          });
          // Example: a prepared pack id of foo becomes thaumcraft_original_resources/foo, which
          // keeps each addon pack distinct from the base pack id.
          add(consumer, PACK_ID + "/" + prepared.packId(),
            prepared.owner() + " original resources", prepared.directory(), prepared.allowed());
        } catch (final IOException | RuntimeException failure) {
          ResourceLoadingState.failure(resolved.requirement().name() + ": " + failure.getMessage());
          LOGGER.warn("Cannot prepare addon resources", failure);
        }
      }
    } catch (final IOException | RuntimeException failure) {
      // String.valueOf keeps a null exception message from throwing and records it as the text
      // null.
      ResourceLoadingState.failure(String.valueOf(failure.getMessage()));
      LOGGER.warn("Cannot prepare original resource packs", failure);
    }
  }

  /**
   * Each request for the pack's resources builds a new ExternalResourcePack over the directory,
   * limited to the allowed paths, and the finished pack goes to the consumer.
   */
  private static void add(final Consumer<Pack> consumer, final String id, final String name,
                          final Path directory, final Set<String> allowed) throws IOException {
    final Pack.ResourcesSupplier supplier = key -> new ExternalResourcePack(key, directory, allowed);
    final var metadata = Pack.m_246334_(id, supplier);
    // If no metadata can be read through the supplier, the pack is not added and the IOException
    // reaches the caller's catch, which records the failure.
    if (metadata == null) throw new IOException("Cannot read resource pack: " + name);
    // The pack is registered as a client resource pack at the bottom position.
    consumer.accept(Pack.m_245512_(id, Component.m_237113_(name), true, supplier, metadata,
      PackType.CLIENT_RESOURCES, Pack.Position.BOTTOM, true, PackSource.f_10528_));
  }

  private ExternalResourceLoading() {
  }
}
