/*
 * Keeps each player's research knowledge in server saved data, which is loaded and saved as a
 * versioned NBT list of uuid/knowledge rows. Callers get the instance through get on the server
 * thread. They read through snapshot, which hands out copies, and write through ensure, update or
 * replace, each of which stores a copy and sets a per-player revision. replace refuses stale
 * writes by comparing that revision. If the file cannot be parsed, its raw tag is kept and written
 * back unchanged, and all three write methods throw.
 */
package vellenix.research;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;

import vellenix.VelleNix;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;

import thaumcraft.api.wands.WandAutomation;

public class KnowledgeSavedData extends SavedData {
    private static final String FILE_ID = "thaumcraft_knowledge";
    private final AspectCatalog catalog;
    /**
     * Insertion order is kept, so rows are saved in the order players were first added or loaded.
     */
    private final Map<UUID, PlayerKnowledge> players = new LinkedHashMap<>();
    /**
     * Revisions are not written to the file, so after load every player reads as revision 0 until
     * the next write.
     */
    private final Map<UUID, Long> revisions = new LinkedHashMap<>();
    // Copy of a file that could not be parsed; written back untouched and blocks all edits
    private CompoundTag unreadable;

    public KnowledgeSavedData(AspectCatalog catalog) {
        this.catalog = catalog;
    }

    /**
     * Throws unless called on the server thread, then loads the file through load or creates an
     * empty instance when none exists.
     */
    public static KnowledgeSavedData get(MinecraftServer server) {
        if (!server.m_18695_()) {
            throw new IllegalStateException("Knowledge must be accessed on the server thread");
        }
        return server.m_129783_().m_8895_().m_164861_(
                tag -> load(tag, TCAspects.catalog()),
                () -> new KnowledgeSavedData(TCAspects.catalog()),
                FILE_ID
        );
    }

    /**
     * Skipped entirely while the file is unreadable, since ensure and update would throw. A new
     * player gets revision 1 from ensure and 2 from the update that follows.
     */
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            KnowledgeSavedData data = get(player.m_20194_());
            if (data.unreadable == null) {
                data.ensure(player.m_20148_(), player.m_217043_()::m_188503_);
                ResearchProgression progression = ResearchCatalogs.progression();
                data.update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
                    progression.unlockAutomatic(knowledge, TCConfig.SERVER.disableWarp.get());
                    ResearchClues.restoreKnownItems(knowledge);
                    return null;
                });
            }
        }
    }

    /**
     * Creates first-login knowledge only for an unknown player; an existing entry and its revision
     * are left as they are.
     */
    public void ensure(UUID player, IntUnaryOperator random) {
        requireWritable();
        if (!players.containsKey(player)) {
            players.put(player, PlayerKnowledge.firstLogin(catalog, random));
            revisions.put(player, 1L);
            m_77762_();
        }
    }

    public Optional<PlayerKnowledge> snapshot(UUID player) {
        return Optional.ofNullable(this.players.get(WandAutomation.readIdentity(player))).map(PlayerKnowledge::copy);
    }

    public long revision(UUID player) {
        return this.revisions.getOrDefault(player, 0L);
    }

    /**
     * Optimistic write that succeeds only when the caller's revision matches. For example, with
     * stored revision 3 and expected 3, next is stored with revision 4, and a second call still
     * passing 3 then returns false. A copy is stored, so later changes to next do not reach it.
     */
    public boolean replace(UUID player, long expectedRevision, PlayerKnowledge next) {
        requireWritable();
        if (!players.containsKey(player) || revision(player) != expectedRevision) {
            return false;
        }
        PlayerKnowledge owned = next.copy();
        restoreCluesAfterProgress(players.get(player), owned);
        long revision = Math.incrementExact(expectedRevision);
        this.players.put(player, owned);
        this.revisions.put(player, revision);
        m_77762_();
        return true;
    }

    /**
     * The operation edits a working copy, which falls back to first-login knowledge for an unknown
     * player. Unlike replace, there is no revision check. The stored entry is a further copy, so
     * the working copy never aliases it.
     */
    public <R> R update(UUID player, IntUnaryOperator random, java.util.function.Function<PlayerKnowledge, R> operation) {
        requireWritable();
        PlayerKnowledge existing = players.get(player);
        PlayerKnowledge next = existing == null ? PlayerKnowledge.firstLogin(catalog, random) : existing.copy();
        R result = operation.apply(next);
        restoreCluesAfterProgress(existing, next);
        // incrementExact throws ArithmeticException on overflow before anything is stored.
        long revision = Math.incrementExact(revision(player));
        players.put(player, next.copy());
        revisions.put(player, revision);
        m_77762_();
        return result;
    }

    /**
     * Re-derives the known clue items when there is no prior knowledge or when the research
     * markers or scanned object keys changed. Does nothing while ResearchDefinitions.server()
     * returns null.
     */
    private static void restoreCluesAfterProgress(PlayerKnowledge before, PlayerKnowledge after) {
        if (ResearchDefinitions.server() == null) return;
        if (before == null
                || !before.researchMarkers().equals(after.researchMarkers())
                || !before.scannedKeys(PlayerKnowledge.ScanKind.OBJECT).equals(after.scannedKeys(PlayerKnowledge.ScanKind.OBJECT))) {
            ResearchClues.restoreKnownItems(after);
        }
    }

    public static KnowledgeSavedData load(CompoundTag root, AspectCatalog catalog) {
        KnowledgeSavedData result = new KnowledgeSavedData(catalog);
        // Expects an int "version" of 1 and a list of compound rows under "players"
        if (!root.m_128425_("version", 3) || root.m_128451_("version") != 1
                || !(root.m_128423_("players") instanceof ListTag rows)
                || !rows.isEmpty() && rows.m_7264_() != 10) {
            return result.preserveUnreadable(root);
        }
        // A row without a uuid or compound knowledge, or a uuid seen twice, rejects the whole file
        // instead of dropping just that row.
        for (Tag value : rows) {
            CompoundTag row = (CompoundTag) value;
            if (!row.m_128403_("uuid") || !row.m_128425_("knowledge", 10)) {
                return result.preserveUnreadable(root);
            }
            UUID id = row.m_128342_("uuid");
            if (result.players.containsKey(id)) return result.preserveUnreadable(root);
            KnowledgeNbt.ReadResult read = KnowledgeNbt.read(row.m_128469_("knowledge"), catalog);
            // Recoverable problems in one player's entry are logged, and the recovered knowledge
            // is still kept.
            if (!read.problems().isEmpty()) {
                VelleNix.LOGGER.warn("Recovered player knowledge {}: {}", id, read.problems());
            }
            result.players.put(id, read.knowledge());
        }
        return result;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        // While unreadable, a copy of the preserved tag is returned and the passed root is
        // ignored.
        if (this.unreadable != null) return this.unreadable.m_6426_();
        ListTag rows = new ListTag();
        this.players.forEach((id, knowledge) -> {
            CompoundTag row = new CompoundTag();
            row.m_128362_("uuid", id);
            row.m_128365_("knowledge", KnowledgeNbt.write(knowledge));
            rows.add(row);
        });
        root.m_128405_("version", 1);
        root.m_128365_("players", rows);
        return root;
    }

    private KnowledgeSavedData preserveUnreadable(CompoundTag original) {
        this.unreadable = original.m_6426_();
        // Rows read before the failure are dropped, so no partial data stays reachable through
        // snapshot.
        this.players.clear();
        VelleNix.LOGGER.error("TC4 knowledge file has an unsupported or malformed player container; preserving it without changes");
        return this;
    }

    private void requireWritable() {
        if (this.unreadable != null) {
            throw new IllegalStateException("TC4 knowledge file requires format recovery before editing");
        }
    }
}
