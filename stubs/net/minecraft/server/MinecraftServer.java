// Stand-in for the game's integrated server: one level, its players, ticked by the host.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList players = new PlayerList(this);
    private final RecipeManager recipes = new RecipeManager();
    private int tickCount;
    private final net.minecraft.world.level.storage.loot.LootDataManager lootData = new net.minecraft.world.level.storage.loot.LootDataManager();

    /** getWorldPath: where the world keeps a kind of file, under the host's game directory */
    public java.nio.file.Path m_129843_(net.minecraft.world.level.storage.LevelResource resource) {
        // The world's folder is always saves/world under the game directory, where the game uses
        // the loaded save's own folder.
        return net.minecraft.client.Minecraft.m_91087_().f_91069_.toPath().resolve("saves/world").resolve(resource.m_78187_());
    }

    /** getLootData */
    public net.minecraft.world.level.storage.loot.LootDataManager m_278653_() {
        return lootData;
    }

    /** The host has no thread of its own for the server: the thread that starts it runs it. */
    private final Thread serverThread = Thread.currentThread();

    /** isSameThread: whether the caller is on the server's thread */
    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getAllLevels: the host has the overworld alone */
    public Iterable<ServerLevel> m_129785_() {
        return java.util.List.of(overworld);
    }

    /** getLevel: the host's one level for the overworld's key, and no level for any other dimension */
    public ServerLevel m_129880_(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) {
        return overworld.m_46472_().equals(dimension) ? overworld : null;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return players;
    }

    /** getRecipeManager */
    public RecipeManager m_129894_() {
        return recipes;
    }

    /** The server's PVP setting; players may hurt each other unless it is turned off. */
    private boolean pvp = true;

    /** isPvpAllowed */
    public boolean m_129799_() {
        return pvp;
    }

    /** setPvpAllowed */
    public void m_129997_(boolean allowed) {
        pvp = allowed;
    }

    /** A new world starts on normal difficulty. */
    private net.minecraft.world.Difficulty difficulty = net.minecraft.world.Difficulty.NORMAL;

    /** The world's difficulty, which the levels read. */
    public net.minecraft.world.Difficulty difficulty() {
        return difficulty;
    }

    /** setDifficulty: the host's world has no hardcore mode or lock, so forced or not it is set */
    public void m_129827_(net.minecraft.world.Difficulty difficulty, boolean forced) {
        this.difficulty = difficulty;
    }

    /** registryAccess */
    public RegistryAccess m_206579_() {
        return RegistryAccess.SERVER;
    }

    private final net.minecraft.commands.Commands commands = new net.minecraft.commands.Commands();

    /** getCommands */
    public net.minecraft.commands.Commands m_129892_() {
        return commands;
    }

    /** getTickCount: the ticks the server has run */
    public int m_129921_() {
        return tickCount;
    }

    /**
     * One server tick: the level ticks between its start and end events, then each logged-in player
     * ticks (the game ticks them through their connections), all inside the server tick's events.
     * The host is also the physical client of this server, so its client then runs a tick and a frame.
     */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, overworld));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, overworld));
        for (ServerPlayer player : List.copyOf(players.m_11314_())) {
            player.m_8119_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            net.minecraft.client.Minecraft.m_91087_().runTick();
        }
    }
}
