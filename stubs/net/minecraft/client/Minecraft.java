// Stand-in for the game's Minecraft: a plain holder of the client's parts. The host opens no window;
// its client joins the integrated server as the player logs in, and runs a tick and a frame after each
// server tick (drawing records nothing).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** gameMode: null until the client has joined */
    public MultiPlayerGameMode f_91072_;
    /** font */
    public final Font f_91062_ = new Font();
    /** screen: the open screen, or null */
    public Screen f_91080_;

    /** ON_OSX */
    public static final boolean f_91002_ = false;
    /** gameRenderer */
    public final net.minecraft.client.renderer.GameRenderer f_91063_ = new net.minecraft.client.renderer.GameRenderer();
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
    private final com.mojang.blaze3d.pipeline.RenderTarget mainTarget =
            new com.mojang.blaze3d.pipeline.TextureTarget(Screen.WINDOW_WIDTH, Screen.WINDOW_HEIGHT, true, f_91002_);

    /** player: null until the client has joined */
    public net.minecraft.client.player.LocalPlayer f_91074_;
    /** level: null until the client has joined */
    public net.minecraft.client.multiplayer.ClientLevel f_91073_;
    /** hitResult: what the crosshair points at, picked each frame */
    public net.minecraft.world.phys.HitResult f_91077_;
    private final net.minecraftforge.client.gui.overlay.ForgeGui gui = new net.minecraftforge.client.gui.overlay.ForgeGui();
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler(this);
    private net.minecraft.client.multiplayer.ClientPacketListener connection;
    /** options */
    public final Options f_91066_ = new Options();
    private final com.mojang.blaze3d.platform.Window window =
            new com.mojang.blaze3d.platform.Window(Screen.WINDOW_WIDTH, Screen.WINDOW_HEIGHT);
    private final net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher blockEntityRenderDispatcher =
            new net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher();
    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher =
            new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
    /** levelRenderer */
    public final net.minecraft.client.renderer.LevelRenderer f_91060_ = new net.minecraft.client.renderer.LevelRenderer();
    private final net.minecraft.client.model.geom.EntityModelSet entityModels =
            new net.minecraft.client.model.geom.EntityModelSet();

    /** gameDirectory: the host keeps the game's files under the build's output */
    public final java.io.File f_91069_ = new java.io.File("target/run");
    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();

    /** getTextureManager */
    public net.minecraft.client.renderer.texture.TextureManager m_91097_() {
        return textureManager;
    }

    /** getSingleplayerServer: the integrated server while the client plays on it */
    public net.minecraft.client.server.IntegratedServer m_91092_() {
        return connection != null && net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer()
                instanceof net.minecraft.client.server.IntegratedServer server ? server : null;
    }

    /** getCurrentServer: the remote server joined; the host's client only plays on its integrated one */
    public net.minecraft.client.multiplayer.ServerData m_91089_() {
        return null;
    }

    /** getFrameTime: the partial tick; the host draws one frame right after each tick */
    public float m_91296_() {
        return 0.0F;
    }

    /** getDeltaFrameTime: ticks since the last frame; one frame follows each tick */
    public float m_91297_() {
        return 1.0F;
    }

    /** particleEngine */
    public final net.minecraft.client.particle.ParticleEngine f_91061_ = new net.minecraft.client.particle.ParticleEngine();

    /** getWindow */
    public com.mojang.blaze3d.platform.Window m_91268_() {
        return window;
    }

    /** getCameraEntity: the player, as the camera never leaves it */
    public net.minecraft.world.entity.Entity m_91288_() {
        return f_91074_;
    }

    /** useFancyGraphics: the default graphics setting */
    public static boolean m_91405_() {
        return true;
    }

    /** isPaused: the host never pauses */
    public boolean m_91104_() {
        return false;
    }

    /** getBlockEntityRenderDispatcher */
    public net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** getEntityRenderDispatcher */
    public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getEntityModels */
    public net.minecraft.client.model.geom.EntityModelSet m_167973_() {
        return entityModels;
    }

    private net.minecraft.server.packs.resources.ResourceManager resources;

    /** getConnection: the client's side of its connection to the server; null until it has joined */
    public net.minecraft.client.multiplayer.ClientPacketListener m_91403_() {
        return connection;
    }

    /**
     * The client joins the integrated server as its player logs in: its connection, level, player
     * (in that level, where the server's player stands) and game mode are made, the screen shown before (the title screen) is
     * closed and LoggingIn is posted; then the server's recipes reach it.
     */
    public void join(net.minecraft.server.level.ServerPlayer player) {
        connection = new net.minecraft.client.multiplayer.ClientPacketListener(new net.minecraft.network.Connection());
        f_91073_ = new net.minecraft.client.multiplayer.ClientLevel(connection);
        f_91074_ = new net.minecraft.client.player.LocalPlayer(f_91073_, player.m_36316_());
        // The client's player has the id the server gives its player, as the login tells it.
        f_91074_.m_20234_(player.m_19879_());
        f_91074_.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        f_91073_.m_7967_(f_91074_);
        f_91072_ = new MultiPlayerGameMode(player);
        serverPlayer = player;
        m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91072_, f_91074_, connection.m_104910_()));
        receiveRecipes(player.f_8924_.m_129894_());
        // The recipe viewer mod loads the mods' plug-ins and brings its runtime up once a world is joined.
        mezz.jei.library.runtime.JeiRuntime.start();
    }

    /** The server's recipes reach the client (as it joins and on each reload); RecipesUpdatedEvent follows. */
    public void receiveRecipes(net.minecraft.world.item.crafting.RecipeManager server) {
        connection.recipes().m_44024_(server.m_44051_());
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RecipesUpdatedEvent());
    }

    /** The client leaves its server (as the server stops): LoggingOut is posted, then its screen, level, player and connection are gone. */
    public void leave() {
        if (connection == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91072_, f_91074_, connection.m_104910_()));
        mezz.jei.library.runtime.JeiRuntime.stop();
        m_91152_(null);
        connection = null;
        f_91073_ = null;
        f_91074_ = null;
        f_91072_ = null;
        serverPlayer = null;
    }

    /** The server's player, whose updates the client's player takes. */
    private net.minecraft.server.level.ServerPlayer serverPlayer;

    /**
     * What the server sends its client of its player, taken at the start of each client tick: the
     * client's player stands and looks where the server's does, has its abilities (as the abilities
     * packet gives them) and holds its items and hotbar slot;
     * its open menu takes the server menu's slots and values, or closes with it (its own inventory
     * menu follows the server player's).
     */
    private void receivePlayer() {
        f_91074_.m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_());
        net.minecraft.world.entity.player.Abilities abilities = f_91074_.m_150110_();
        abilities.f_35934_ = serverPlayer.m_150110_().f_35934_;
        abilities.f_35935_ = serverPlayer.m_150110_().f_35935_;
        abilities.f_35936_ = serverPlayer.m_150110_().f_35936_;
        abilities.f_35937_ = serverPlayer.m_150110_().f_35937_;
        net.minecraft.world.entity.player.Inventory from = serverPlayer.m_150109_();
        net.minecraft.world.entity.player.Inventory to = f_91074_.m_150109_();
        for (int slot = 0; slot < from.m_6643_(); slot++) {
            if (!net.minecraft.world.item.ItemStack.m_41728_(to.m_8020_(slot), from.m_8020_(slot))) {
                to.m_6836_(slot, from.m_8020_(slot).m_41777_());
            }
        }
        to.f_35977_ = from.f_35977_;
        net.minecraft.world.inventory.AbstractContainerMenu menu = f_91074_.f_36096_;
        if (menu != f_91074_.f_36095_) {
            if (serverPlayer.f_36096_ != serverPlayer.f_36095_ && serverPlayer.f_36096_.f_38840_ == menu.f_38840_) {
                // The server's menu broadcasts its changes (each tick in the game), which the client's takes.
                serverPlayer.f_36096_.m_38946_();
                menu.follow(serverPlayer.f_36096_);
            } else {
                f_91074_.clientSideCloseContainer();
            }
        } else if (serverPlayer.f_36096_ == serverPlayer.f_36095_) {
            // The player's own inventory menu, open whenever no other is, takes the server's cursor stack and grid too.
            menu.follow(serverPlayer.f_36095_);
        }
    }

    /**
     * One turn of the client's loop, which the host runs after each server tick: the client tick (what
     * the server sent of its player is taken, the keys are handled while no screen is open, its level's time goes on, the blocks around the player show
     * their client effects, and the open screen ticks), then one frame: the crosshair's pick, the camera
     * at the player's eyes, the level's render stages with its entities and block entities drawn before
     * the block entity stage, the items in the player's hands, and the in-game GUI while a level is shown, then the open screen and its
     * ScreenEvent.Render.Post. Nothing is drawn.
     */
    public void runTick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        if (f_91074_ != null) {
            receivePlayer();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ == null && f_91072_ != null) {
            // This uses the previous frame's pick; the game picks again in its tick before
            // handling keys.
            handleKeybinds();
        }
        if (f_91073_ != null) {
            f_91073_.tick();
            if (f_91074_ != null) {
                // The level's tick is where the game ticks its player, which takes its input.
                f_91074_.tickInput();
                f_91073_.m_104784_(f_91074_.m_20183_().m_123341_(), f_91074_.m_20183_().m_123342_(), f_91074_.m_20183_().m_123343_());
            }
        }
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        net.minecraft.client.gui.GuiGraphics graphics = new net.minecraft.client.gui.GuiGraphics();
        if (f_91073_ != null) {
            f_91063_.m_109087_(0.0F);
            f_91063_.m_109153_().m_90575_(f_91073_, m_91288_(), false, false, 0.0F);
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                    f_91060_.renderEntities(net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer().m_129880_(f_91073_.m_46472_()),
                        new com.mojang.blaze3d.vertex.PoseStack(), f_91063_.m_109153_(), 0.0F);
                }
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage,
                    new com.mojang.blaze3d.vertex.PoseStack(), f_91063_.m_109153_(), 0.0F));
            }
            f_91063_.renderItemInHand(this, 0.0F);
            if (!f_91066_.f_92062_) {
                for (net.minecraftforge.client.gui.overlay.IGuiOverlay overlay : net.minecraftforge.client.event.RegisterGuiOverlaysEvent.registered()) {
                    overlay.render(gui, graphics, 0.0F, Screen.WINDOW_WIDTH, Screen.WINDOW_HEIGHT);
                }
            }
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiEvent.Post(graphics));
        }
        if (f_91080_ != null) {
            int mouseX = (int) f_91067_.m_91589_();
            int mouseY = (int) f_91067_.m_91594_();
            f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(f_91080_, graphics, mouseX, mouseY));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
    }

    /** rightClickDelay: ticks before a held use key uses again */
    private int rightClickDelay;

    /**
     * handleKeybinds, while no screen is open: the inventory key opens the inventory screen; a press of the attack key attacks the entity the
     * crosshair is on, if any, and swings the main hand (the host does not mine with it). For the use
     * key: letting it go releases the item in use; a press, or the key held once the delay is over,
     * interacts with the entity the crosshair is on with the main hand, or uses the main hand's item
     * on the block the crosshair is on, or else (the entity or block not taking it) in the air.
     */
    private void handleKeybinds() {
        // The inventory key opens the player's inventory screen.
        while (f_91066_.f_92092_.m_90859_()) {
            m_91152_(new net.minecraft.client.gui.screens.inventory.InventoryScreen(f_91074_));
        }
        // This attacks even while an item is in use; the game spends attack presses then.
        while (f_91066_.f_92096_.m_90859_()) {
            if (f_91077_ instanceof net.minecraft.world.phys.EntityHitResult hit) {
                f_91072_.m_105223_(f_91074_, hit.m_82443_());
            }
            f_91074_.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
        }
        KeyMapping use = f_91066_.f_92095_;
        // This counts down only while no screen is open; the game counts it down every tick.
        if (rightClickDelay > 0) {
            rightClickDelay--;
        }
        if (f_91072_.usingItem()) {
            if (!use.m_90857_()) {
                f_91072_.m_105277_(f_91074_);
            }
            while (use.m_90859_()) {
                // Presses while an item is in use are spent.
            }
            return;
        }
        // Several queued presses make one use here; the game uses once per press.
        boolean pressed = false;
        while (use.m_90859_()) {
            pressed = true;
        }
        if (pressed || use.m_90857_() && rightClickDelay == 0) {
            rightClickDelay = 4;
            if (f_91077_ instanceof net.minecraft.world.phys.EntityHitResult hit
                    && f_91072_.m_105226_(f_91074_, hit.m_82443_(), net.minecraft.world.InteractionHand.MAIN_HAND).m_19077_()) {
                return;
            }
            if (f_91077_ instanceof net.minecraft.world.phys.BlockHitResult hit && hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK
                    && f_91072_.m_233732_(f_91074_, net.minecraft.world.InteractionHand.MAIN_HAND, hit).m_19077_()) {
                return;
            }
            f_91072_.m_233721_(f_91074_, net.minecraft.world.InteractionHand.MAIN_HAND);
        }
    }

    private final net.minecraft.client.resources.model.ModelManager modelManager = new net.minecraft.client.resources.model.ModelManager();
    /** getModelManager */
    public net.minecraft.client.resources.model.ModelManager m_91304_() {
        return modelManager;
    }

    /** getResourceManager: each mod's assets/ folder is a pack, with the packs the mods' sources found */
    public net.minecraft.server.packs.resources.ResourceManager m_91098_() {
        if (resources == null) {
            resources = net.minecraft.server.packs.resources.MultiPackResourceManager.of(
                    net.minecraft.server.packs.PackType.CLIENT_RESOURCES, packSources,
                    net.minecraftforge.fml.ModList.get().getMods().stream()
                            .map(mod -> mod.getOwningFile().getFile().findResource("assets")).toList());
        }
        return resources;
    }

    private java.util.List<net.minecraft.server.packs.repository.RepositorySource> packSources = java.util.List.of();
    private java.util.List<net.minecraft.server.packs.resources.PreparableReloadListener> reloadListeners = java.util.List.of();

    /**
     * The client's first resource load, as the game starts: the pack sources the mods added and the reload
     * listeners they registered are kept for later reloads.
     */
    public void loadResources(java.util.List<net.minecraft.server.packs.repository.RepositorySource> sources,
            java.util.List<net.minecraft.server.packs.resources.PreparableReloadListener> listeners) {
        packSources = java.util.List.copyOf(sources);
        reloadListeners = java.util.List.copyOf(listeners);
        m_91391_();
    }

    /**
     * reloadResourcePacks: the sources are asked for their packs again, the resource manager is made
     * afresh (packs at the bottom below the mods' folders, the others above), and the reload listeners run.
     */
    public java.util.concurrent.CompletableFuture<Void> m_91391_() {
        resources = null;
        net.minecraft.server.packs.resources.ResourceManager manager = m_91098_();
        // Each listener runs in turn and at once here; the game's reload is asynchronous and
        // finishes later.
        reloadListeners.forEach(listener -> listener.reload(manager));
        return java.util.concurrent.CompletableFuture.completedFuture(null);
    }

    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /** execute: a task from any thread runs on the client's next tick */
    public void execute(Runnable task) {
        // A task is always queued here; the game runs it at once when called on its own thread
        // outside another task.
        tasks.add(task);
    }

    private volatile boolean running = true;

    /** stop: the client asks to quit; the host's console ends at its next tick */
    public void m_91395_() {
        running = false;
    }

    /** Whether the client still runs (it has not asked to quit). */
    public boolean isRunning() {
        return running;
    }

    /** renderBuffers */
    public net.minecraft.client.renderer.RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getMainRenderTarget */
    public com.mojang.blaze3d.pipeline.RenderTarget m_91385_() {
        return mainTarget;
    }

    private final net.minecraft.client.resources.language.LanguageManager languageManager =
            new net.minecraft.client.resources.language.LanguageManager();

    /** getLanguageManager */
    public net.minecraft.client.resources.language.LanguageManager m_91102_() {
        return languageManager;
    }

    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();

    private final net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();

    /** getItemRenderer */
    public net.minecraft.client.renderer.entity.ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getSoundManager */
    public net.minecraft.client.sounds.SoundManager m_91106_() {
        return soundManager;
    }

    /** getBlockRenderer */
    public net.minecraft.client.renderer.block.BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /** getTextureAtlas: the sprites of an atlas by texture name */
    public java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlasSprite> m_91258_(
            net.minecraft.resources.ResourceLocation atlas) {
        // Every name gives a new blank sprite here; the game looks the name up in the atlas.
        return texture -> new net.minecraft.client.renderer.texture.TextureAtlasSprite();
    }

    private final net.minecraft.client.renderer.block.BlockRenderDispatcher blockRenderer = new net.minecraft.client.renderer.block.BlockRenderDispatcher();

    /** isSameThread: the host runs its client on the thread that runs everything */
    public boolean m_18695_() {
        // This is always true here; the game compares the calling thread with its own.
        return true;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /**
     * setScreen: a screen about to open passes through ScreenEvent.Opening, which may cancel or
     * replace it; then the open screen is closed and the new one opened at the window's size, letting
     * go of every key mapping and its queued clicks (the keys' releases go to the screen)
     */
    public void m_91152_(Screen screen) {
        // A null screen stays null here; the game shows the title screen when no level is open.
        if (screen != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(f_91080_, screen);
            if (MinecraftForge.EVENT_BUS.post(opening)) return;
            screen = opening.getNewScreen();
        }
        if (f_91080_ != null && f_91080_ != screen) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            for (KeyMapping mapping : f_91066_.keyMappings()) {
                mapping.m_7249_(false);
                while (mapping.m_90859_()) {
                }
            }
            screen.m_6575_(this, Screen.WINDOW_WIDTH, Screen.WINDOW_HEIGHT);
        }
    }
}
