// Stand-in for the game's and Forge's start: loads the mods found beside META-INF/mods.toml, starts an
// integrated server with one level and one logged-in player, and reads console commands.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IdMappingEvent;
import net.minecraftforge.registries.NewRegistryEvent;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");
    private static MinecraftServer server;
    /** Client-only commands live apart from the server's, as Forge's client command handler keeps them. */
    private static final com.mojang.brigadier.CommandDispatcher<net.minecraft.commands.CommandSourceStack> clientCommands = new com.mojang.brigadier.CommandDispatcher<>();
    private static List<GameTestRunner.TestFunction> tests = List.of();
    private static List<IEventBus> modBuses;
    private static final List<Class<?>> all = new ArrayList<>();
    private static List<net.minecraft.server.packs.repository.RepositorySource> dataSources = List.of();

    public static void main(String[] args) throws IOException {
        List<String> options = List.of(args);
        if (options.contains("--data")) {
            int output = options.indexOf("--output");
            boolean all = options.contains("--all") || !options.contains("--client") && !options.contains("--server");
            data(Paths.get(output < 0 ? "generated" : options.get(output + 1)),
                all || options.contains("--client"), all || options.contains("--server"));
            return;
        }
        boot();
        console(System.in, System.out);
    }

    /**
     * The game's data run: the mods are loaded as for a start, but no server starts; each mod's bus
     * gets GatherDataEvent to register its providers, which then write their files into output.
     */
    public static synchronized Set<Path> data(Path output, boolean client, boolean server) throws IOException {
        List<IEventBus> buses = loadMods();
        net.minecraft.data.DataGenerator generator = new net.minecraft.data.DataGenerator(output);
        net.minecraftforge.common.data.ExistingFileHelper helper = new net.minecraftforge.common.data.ExistingFileHelper();
        buses.forEach(bus -> bus.post(new net.minecraftforge.data.event.GatherDataEvent(generator, helper, client, server)));
        return generator.run();
    }

    /** Loads the mods and starts the server, once per JVM; later calls return the same server. */
    public static synchronized MinecraftServer boot() {
        if (server != null) {
            return server;
        }
        List<IEventBus> modBuses = loadMods();
        if (FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            modBuses.forEach(bus -> bus.post(new net.minecraftforge.client.event.RegisterKeyMappingsEvent()));
            modBuses.forEach(bus -> bus.post(new net.minecraftforge.client.event.RegisterGuiOverlaysEvent()));
            modBuses.forEach(bus -> bus.post(new net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent()));
            // The game fires this on its first resource load, after the mods' client setup.
            modBuses.forEach(bus -> bus.post(new net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers()));
            // The client's first resource load reads the packs the mods' sources find and runs their
            // client reload listeners; then the client shows its title screen.
            net.minecraftforge.client.event.RegisterClientReloadListenersEvent reload =
                new net.minecraftforge.client.event.RegisterClientReloadListenersEvent();
            modBuses.forEach(bus -> bus.post(reload));
            // The game's own listeners come first: the language read, the models baked (the mods may
            // change them), the shaders loaded (the mods' with them), then the entity and block entity
            // renderers made.
            List<net.minecraft.server.packs.resources.PreparableReloadListener> listeners = new ArrayList<>();
            listeners.add(net.minecraft.client.Minecraft.m_91087_().m_91102_()::reload);
            listeners.add(resources -> net.minecraft.client.Minecraft.m_91087_().m_91304_().bake(resources,
                event -> modBuses.forEach(bus -> bus.post(event))));
            listeners.add(resources -> modBuses.forEach(bus -> bus.post(new net.minecraftforge.client.event.RegisterShadersEvent(resources))));
            listeners.add(net.minecraft.client.Minecraft.m_91087_().m_91290_()::m_6213_);
            listeners.add(net.minecraft.client.Minecraft.m_91087_().m_167982_()::m_6213_);
            listeners.addAll(reload.getListeners());
            net.minecraft.client.Minecraft.m_91087_().loadResources(
                findPacks(modBuses, net.minecraft.server.packs.PackType.CLIENT_RESOURCES), listeners);
            net.minecraft.client.Minecraft.m_91087_().m_91152_(new net.minecraft.client.gui.screens.TitleScreen());
            LOGGER.info("The client shows {}", net.minecraft.client.Minecraft.m_91087_().f_91080_.getClass().getSimpleName());
        }
        dataSources = findPacks(modBuses, net.minecraft.server.packs.PackType.SERVER_DATA);
        tests = GameTestRunner.collect(all);

        MinecraftServer started = FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT
            ? new net.minecraft.client.server.IntegratedServer() : new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(started);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.RegisterCommandsEvent(started.m_129892_().m_82094_()));
        loadBiomes(dataPacks());
        loadData();
        loadRecipes(dataPacks());
        net.minecraft.resources.RegistryDataLoader.load(dataPacks());
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(started));
        started.m_129783_().m_7726_().prepareSpawn(2);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(started));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(started));
        // The game's offline UUID hashes "OfflinePlayer:" plus the name; this one hashes the bare
        // name, so it differs from the game's.
        ServerPlayer player = new ServerPlayer(started, started.m_129783_(),
            new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        started.m_6846_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(started.m_6846_(), player));
        if (FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            // The host's client joins with the player; it builds its own commands once it has received the server's.
            net.minecraft.client.Minecraft.m_91087_().join(player);
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RegisterClientCommandsEvent(clientCommands));
        }
        LOGGER.info("Server started; {} joined the game", player.m_36316_().getName());
        server = started;
        return server;
    }

    /**
     * Finds and constructs the mods, registers their subscribers and fires the registry, id-mapping
     * and common setup events; once per JVM, for a start or a data run alike.
     */
    private static synchronized List<IEventBus> loadMods() {
        if (modBuses != null) {
            return modBuses;
        }
        // The game's own registries and items exist before any mod is constructed.
        Objects.requireNonNull(Items.f_41852_);
        Objects.requireNonNull(Enchantments.f_44986_);
        Objects.requireNonNull(net.minecraft.world.item.alchemy.Potions.f_43598_);
        Objects.requireNonNull(EntityType.f_20532_);
        Objects.requireNonNull(Blocks.f_50087_);
        Objects.requireNonNull(net.minecraft.world.level.biome.Biomes.f_48202_);
        List<String> ids = new ArrayList<>();
        List<Path> roots = new ArrayList<>();
        List<Class<?>> modClasses = new ArrayList<>();
        List<List<Class<?>>> rootClasses = new ArrayList<>();
        for (Path root : modRoots()) {
            List<Class<?>> classes = classes(root);
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    ids.add(mod.value());
                    roots.add(root);
                    modClasses.add(type);
                    rootClasses.add(classes);
                }
            }
        }
        ModList.of(ids, roots);
        modBuses = new ArrayList<>();
        // Mods are built in the order their roots and classes are found; Forge sorts them by the
        // dependencies their mods.toml files declare.
        for (int i = 0; i < modClasses.size(); i++) {
            LOGGER.info("Constructing mod {}", ids.get(i));
            IEventBus modBus = new EventBus();
            modBuses.add(modBus);
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
            ModLoadingContext.set(new ModLoadingContext(ids.get(i)));
            try {
                modClasses.get(i).getConstructor().newInstance();
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("Cannot construct mod " + ids.get(i), error);
            } finally {
                FMLJavaModLoadingContext.set(null);
                ModLoadingContext.set(null);
            }
            for (Class<?> type : rootClasses.get(i)) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)
                        && (subscriber.modid().isEmpty() || subscriber.modid().equals(ids.get(i)))) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
            all.addAll(rootClasses.get(i));
        }
        modBuses.forEach(bus -> bus.post(new NewRegistryEvent()));
        for (ResourceLocation name : registrationOrder()) {
            modBuses.forEach(bus -> bus.post(new RegisterEvent(RegistryManager.ACTIVE.getRegistry(name))));
        }
        MinecraftForge.EVENT_BUS.post(new IdMappingEvent());
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.fireCreationEvent(event -> Main.modBuses.forEach(bus -> bus.post(event)));
        net.minecraft.world.entity.SpawnPlacements.fireSpawnPlacementEvent(event -> Main.modBuses.forEach(bus -> bus.post(event)));
        modBuses.forEach(bus -> bus.post(new FMLCommonSetupEvent()));
        return modBuses;
    }

    /**
     * Gathers the pack sources of one type as the game does at start: each mod's bus gets
     * AddPackFindersEvent. The resource managers ask them for their packs each time they are made.
     */
    private static List<net.minecraft.server.packs.repository.RepositorySource> findPacks(List<IEventBus> modBuses,
            net.minecraft.server.packs.PackType type) {
        List<net.minecraft.server.packs.repository.RepositorySource> sources = new ArrayList<>();
        modBuses.forEach(bus -> bus.post(new net.minecraftforge.event.AddPackFindersEvent(type, sources::add)));
        return List.copyOf(sources);
    }

    /** Forge fills the block registry before the item registry, so block items can name their blocks. */
    private static List<ResourceLocation> registrationOrder() {
        List<ResourceLocation> names = new ArrayList<>();
        RegistryManager.ACTIVE.names().forEach(names::add);
        ResourceLocation blocks = new ResourceLocation("minecraft", "block");
        if (names.remove(blocks)) {
            names.add(0, blocks);
        }
        return names;
    }

    public static List<GameTestRunner.TestFunction> tests() {
        return Collections.unmodifiableList(tests);
    }

    /**
     * Runs console commands until "stop" or the end of input. As in the game, a console thread reads
     * the lines and the server's thread runs them, ticking the server twenty times a second meanwhile.
     */
    public static void console(InputStream input, PrintStream out) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        java.util.concurrent.BlockingQueue<Optional<String>> lines = new java.util.concurrent.LinkedBlockingQueue<>();
        Thread consoleThread = new Thread(() -> {
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException error) {
                LOGGER.error("Console input failed", error);
            }
            lines.add(Optional.empty());
        }, "Server console handler");
        consoleThread.setDaemon(true);
        consoleThread.start();
        long nextTick = System.nanoTime();
        while (true) {
            Optional<String> line;
            try {
                line = lines.poll(Math.max(0, nextTick - System.nanoTime()), java.util.concurrent.TimeUnit.NANOSECONDS);
            } catch (InterruptedException error) {
                break;
            }
            if (line == null) {
                server.tick();
                if (!net.minecraft.client.Minecraft.m_91087_().isRunning()) {
                    break;
                }
                // A late tick here only moves the schedule up to now, so missed ticks are never
                // made up. The game instead runs missed ticks back to back and skips them only
                // once it is more than two seconds behind.
                nextTick = Math.max(nextTick + 50_000_000L, System.nanoTime());
                continue;
            }
            // The end of input stops the server here; the game's dedicated server keeps running
            // when its console input ends.
            if (line.isEmpty()) {
                break;
            }
            String command = line.get().strip();
            if (command.startsWith("/")) {
                command = command.substring(1);
            }
            if (command.equals("stop")) {
                break;
            }
            if (!command.isEmpty()) {
                execute(command, out);
            }
        }
        stop();
    }

    public static void execute(String command, PrintStream out) {
        String[] words = command.split("\\s+");
        if (words[0].equals("test") && words.length == 2 && words[1].equals("runall")) {
            runTests(tests, out);
        } else if (words[0].equals("test") && words.length == 3 && words[1].equals("run")) {
            GameTestRunner.find(tests, words[2]).ifPresentOrElse(
                test -> runTests(List.of(test), out),
                () -> out.println("No test named " + words[2]));
        } else if (command.equals("reload")) {
            // Recipes are not read again here, unlike the game's reload, which rebuilds its recipe
            // manager from the packs.
            loadData();
            MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_(), null));
            if (FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
                net.minecraft.client.Minecraft.m_91087_().receiveRecipes(server.m_129894_());
            }
            out.println("Reloaded data packs");
        } else {
            dispatch(command, out);
        }
    }

    /**
     * Any other line goes through the server's command dispatcher as the console, its feedback
     * printed to out; a line that does not parse, or a command that throws, prints the error. As
     * Forge's client command handler does with what the player types, a line that starts with a
     * client command runs on the client's dispatcher instead.
     */
    private static void dispatch(String command, PrintStream out) {
        net.minecraft.commands.CommandSourceStack source = new net.minecraft.commands.CommandSourceStack(
            server, server.m_129783_(), 4, message -> out.println(message.getString()));
        com.mojang.brigadier.CommandDispatcher<net.minecraft.commands.CommandSourceStack> dispatcher =
            clientCommands.getRoot().getChild(command.split("\\s+")[0]) != null ? clientCommands : server.m_129892_().m_82094_();
        try {
            dispatcher.execute(command, source);
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException error) {
            out.println(error.getMessage());
        } catch (RuntimeException error) {
            out.println("An error occurred while running the command: " + error);
        }
    }

    private static void runTests(List<GameTestRunner.TestFunction> selected, PrintStream out) {
        int passed = 0;
        int failed = 0;
        for (GameTestRunner.TestFunction test : selected) {
            GameTestRunner.Result result = GameTestRunner.run(server, test);
            out.println((result.passed() ? "PASS " : "FAIL ") + result.name()
                + (result.passed() ? "" : ": " + result.message()));
            if (result.passed()) {
                passed++;
            } else {
                failed++;
            }
        }
        out.println(passed + " passed, " + failed + " failed");
    }

    /** Loads the data packs (each mod's data/ folder): tags, then the mods' reload listeners. */
    private static void loadData() {
        ResourceManager data = dataPacks();
        loadDamageTypes(data);
        for (ResourceLocation name : RegistryManager.ACTIVE.names()) {
            loadTags(RegistryManager.ACTIVE.getRegistry(name), data);
        }
        loadLootTables(data);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        event.getListeners().forEach(listener -> listener.reload(data));
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(RegistryAccess.SERVER, false, true));
    }

    /** The data packs: each mod's data/ folder, with the packs the mods' sources find. */
    /** The game's own data pack (and Forge's), read before the mods': the host's stand-in data of stubs/vanilla. */
    private static ResourceManager dataPacks() {
        List<Path> folders = new ArrayList<>();
        try {
            folders.add(Paths.get(Objects.requireNonNull(Main.class.getResource("/vanilla/data")).toURI()));
        } catch (URISyntaxException error) {
            throw new IllegalStateException("Cannot find the game's data", error);
        }
        ModList.get().getMods().forEach(mod -> folders.add(mod.getOwningFile().getFile().findResource("data")));
        return MultiPackResourceManager.of(net.minecraft.server.packs.PackType.SERVER_DATA, dataSources, folders);
    }

    /** The tags the host loaded last, for the conditions of the data it reads. */
    private static final net.minecraftforge.common.crafting.conditions.ICondition.IContext LOADED_TAGS =
        new net.minecraftforge.common.crafting.conditions.ICondition.IContext() {
            @Override
            public <T> java.util.Collection<T> getTag(net.minecraft.tags.TagKey<T> key) {
                List<T> values = new ArrayList<>();
                RegistryManager.ACTIVE.<T>getRegistry(key.registry()).tags().getTag(key).forEach(values::add);
                return values;
            }
        };

    /**
     * Reads every data/<namespace>/recipes/**.json through the serializer its "type" names, into the
     * server's recipe manager; a recipe that cannot be read is logged and left out, as the game does.
     * The host reads them once at start; a reload keeps the recipes the manager holds.
     */
    private static void loadRecipes(ResourceManager data) {
        List<Recipe<?>> recipes = new ArrayList<>();
        data.m_214159_("recipes", id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            String path = id.m_135815_();
            ResourceLocation recipe = new ResourceLocation(id.m_135827_(),
                path.substring("recipes/".length(), path.length() - ".json".length()));
            try (Reader reader = resource.m_215508_()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // As Forge does, a recipe whose conditions fail is left out, judged by the loaded tags.
                if (!net.minecraftforge.common.crafting.CraftingHelper.processConditions(json, "conditions", LOADED_TAGS)) {
                    return;
                }
                RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(
                    new ResourceLocation(json.get("type").getAsString()));
                if (serializer == null) {
                    throw new IllegalArgumentException("unknown recipe type " + json.get("type"));
                }
                recipes.add(serializer.m_6729_(recipe, json));
            } catch (IOException | RuntimeException error) {
                LOGGER.error("Couldn't read recipe {}: {}", recipe, error.toString());
            }
        });
        ServerLifecycleHooks.getCurrentServer().m_129894_().m_44024_(recipes);
    }

    /**
     * Adds each data/<namespace>/worldgen/biome/*.json to the biome registry, once at start as the game
     * reads its worldgen registries; the host's biomes carry nothing of the file, which only has to be
     * a JSON object.
     */
    private static void loadBiomes(ResourceManager data) {
        String folder = "worldgen/biome";
        data.m_214159_(folder, id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            String path = id.m_135815_();
            ResourceLocation biome = new ResourceLocation(id.m_135827_(),
                path.substring(folder.length() + 1, path.length() - ".json".length()));
            try (Reader reader = resource.m_215508_()) {
                JsonParser.parseReader(reader).getAsJsonObject();
                ForgeRegistries.BIOMES.register(biome, new net.minecraft.world.level.biome.Biome());
            } catch (IOException | RuntimeException error) {
                LOGGER.error("Couldn't read biome {}: {}", biome, error.toString());
            }
        });
    }

    /** Reads data/<namespace>/loot_tables/**.json into the server's loot data; a table that cannot be read is logged and left out. */
    private static void loadLootTables(ResourceManager data) {
        Map<ResourceLocation, net.minecraft.world.level.storage.loot.LootTable> tables = new HashMap<>();
        data.m_214159_("loot_tables", id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            String path = id.m_135815_();
            ResourceLocation table = new ResourceLocation(id.m_135827_(),
                path.substring("loot_tables/".length(), path.length() - ".json".length()));
            try (Reader reader = resource.m_215508_()) {
                tables.put(table, net.minecraft.world.level.storage.loot.LootTable.read(JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (IOException | RuntimeException error) {
                LOGGER.error("Couldn't read loot table {}: {}", table, error.toString());
            }
        });
        ServerLifecycleHooks.getCurrentServer().m_278653_().replace(tables);
    }

    /** Reads data/<namespace>/damage_type/*.json into the damage type registry; a reload keeps the types it has. */
    private static void loadDamageTypes(ResourceManager data) {
        data.m_214159_("damage_type", id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            String path = id.m_135815_();
            ResourceLocation type = new ResourceLocation(id.m_135827_(),
                path.substring("damage_type/".length(), path.length() - ".json".length()));
            if (ForgeRegistries.DAMAGE_TYPES.containsKey(type)) {
                return;
            }
            try (Reader reader = resource.m_215508_()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                ForgeRegistries.DAMAGE_TYPES.register(type,
                    new net.minecraft.world.damagesource.DamageType(json.get("message_id").getAsString()));
            } catch (IOException | RuntimeException error) {
                LOGGER.error("Couldn't read damage type {}: {}", type, error.toString());
            }
        });
    }

    private static <V> void loadTags(ForgeRegistry<V> registry, ResourceManager data) {
        String folder = "tags/" + registry.tagFolder();
        Map<ResourceLocation, JsonArray> files = new HashMap<>();
        // Every pack's file of a tag adds to it, the game's first, unless a later one replaces it.
        data.m_214160_(folder, id -> id.m_135815_().endsWith(".json")).forEach((id, resources) -> resources.forEach(resource -> {
            String path = id.m_135815_();
            try (Reader reader = resource.m_215508_()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                ResourceLocation tag = new ResourceLocation(id.m_135827_(),
                    path.substring(folder.length() + 1, path.length() - ".json".length()));
                JsonArray values = files.containsKey(tag) && !(json.has("replace") && json.get("replace").getAsBoolean()) ? files.get(tag) : new JsonArray();
                values.addAll(json.getAsJsonArray("values"));
                files.put(tag, values);
            } catch (IOException | RuntimeException error) {
                LOGGER.error("Couldn't read tag file {}", id, error);
            }
        }));
        Map<ResourceLocation, Set<V>> tags = new HashMap<>();
        for (ResourceLocation tag : files.keySet()) {
            try {
                tags.put(tag, resolveTag(registry, tag, files, new HashSet<>()));
            } catch (IllegalArgumentException missing) {
                LOGGER.error("Couldn't load tag {}: {}", tag, missing.getMessage());
            }
        }
        registry.bindTags(tags);
    }

    private static <V> Set<V> resolveTag(ForgeRegistry<V> registry, ResourceLocation tag, Map<ResourceLocation, JsonArray> files,
            Set<ResourceLocation> path) {
        if (!path.add(tag)) {
            throw new IllegalArgumentException("tag cycle through " + tag);
        }
        Set<V> values = new LinkedHashSet<>();
        for (JsonElement entry : files.get(tag)) {
            boolean required = !entry.isJsonObject() || !entry.getAsJsonObject().has("required")
                || entry.getAsJsonObject().get("required").getAsBoolean();
            String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
            if (id.startsWith("#")) {
                ResourceLocation inner = new ResourceLocation(id.substring(1));
                if (files.containsKey(inner)) {
                    values.addAll(resolveTag(registry, inner, files, path));
                } else if (required) {
                    throw new IllegalArgumentException("missing tag " + id);
                }
            } else if (registry.containsKey(new ResourceLocation(id))) {
                values.add(registry.getValue(new ResourceLocation(id)));
            } else if (required) {
                throw new IllegalArgumentException("missing entry " + id);
            }
        }
        path.remove(tag);
        return values;
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        LOGGER.info("Stopping server");
        if (FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            net.minecraft.client.Minecraft.m_91087_().leave();
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            server.m_6846_().m_11314_().remove(player);
        }
        // The level saves its chunks and data as the game saves the world on the way out.
        server.m_129783_().m_7726_().save();
        server.m_129783_().m_8895_().m_78151_();
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(server.m_129783_()));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    private static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                // Only folder roots count, so a mod packed in a jar is never found, unlike Forge,
                // which loads mod jars.
                if (url.getProtocol().equals("file")) {
                    roots.add(Paths.get(url.toURI()).getParent().getParent());
                }
            }
        } catch (IOException | URISyntaxException error) {
            throw new IllegalStateException("Cannot find the mods", error);
        }
        return roots;
    }

    private static List<Class<?>> classes(Path root) {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                        Main.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError skipped) {
                    // Not a loadable class of this root.
                }
            }
        } catch (IOException error) {
            throw new IllegalStateException("Cannot read " + root, error);
        }
        return classes;
    }
}
