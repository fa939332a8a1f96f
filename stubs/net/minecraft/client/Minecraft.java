// Stand-in for the game's Minecraft: a plain holder of the client's parts. The host opens no window;
// the game mode is set once a player plays through it.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** gameMode: null while no player plays */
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

    /** player: null, as the host runs no client player */
    public net.minecraft.client.player.LocalPlayer f_91074_;
    /** level: null, as the host runs no client level */
    public net.minecraft.client.multiplayer.ClientLevel f_91073_;
    /** options */
    public final Options f_91066_ = new Options();
    private final com.mojang.blaze3d.platform.Window window =
            new com.mojang.blaze3d.platform.Window(Screen.WINDOW_WIDTH, Screen.WINDOW_HEIGHT);
    private final net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher blockEntityRenderDispatcher =
            new net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher();
    private final net.minecraft.client.model.geom.EntityModelSet entityModels =
            new net.minecraft.client.model.geom.EntityModelSet();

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

    /** getEntityModels */
    public net.minecraft.client.model.geom.EntityModelSet m_167973_() {
        return entityModels;
    }

    private net.minecraft.server.packs.resources.ResourceManager resources;

    /** getConnection: null, as the host's client joins no server over a connection */
    public net.minecraft.client.multiplayer.ClientPacketListener m_91403_() {
        return null;
    }

    /** getResourceManager: each mod's assets/ folder is a pack */
    public net.minecraft.server.packs.resources.ResourceManager m_91098_() {
        if (resources == null) {
            resources = new net.minecraft.server.packs.resources.MultiPackResourceManager(
                    net.minecraftforge.fml.ModList.get().getMods().stream()
                            .map(mod -> mod.getOwningFile().getFile().findResource("assets")).toList());
        }
        return resources;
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

    /** getSoundManager */
    public net.minecraft.client.sounds.SoundManager m_91106_() {
        return soundManager;
    }

    /** getTextureAtlas: the sprites of an atlas by texture name */
    public java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlasSprite> m_91258_(
            net.minecraft.resources.ResourceLocation atlas) {
        return net.minecraft.client.renderer.texture.TextureAtlasSprite::new;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: closes the open screen and opens the given one at the window's size */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, Screen.WINDOW_WIDTH, Screen.WINDOW_HEIGHT);
    }
}
