/*
 * Holds one player's open research book on the server and turns client requests into changes to
 * that player's stored knowledge. Construction ensures the knowledge exists, runs the opening
 * action and migration, and commits if either changed something. Each request is authorised by
 * ServerResearchBookSession, then routed by its flags and research definition to creative
 * completion, challenge listening, tutorial reading, note creation or purchase. Every change is
 * written with KnowledgeSavedData.replace against the revision read at the start of that call, and
 * a failed replace closes the session and throws.
 */
package vellenix.research;

import java.util.Optional;
import java.util.UUID;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.TCAspects;
import vellenix.content.ResearchBookInventory;

/**
 * One open research book for one player. Changes are committed against the knowledge
 * revision read before the change was made.
 */
public class ServerResearchBook {
    public record Settings(int difficulty, boolean allowCheatBook, boolean disableWarp) {
        public Settings {
            // Only -1, 0 and 1 are accepted.
            if (difficulty < -1 || difficulty > 1) {
                throw new IllegalArgumentException("Invalid research difficulty");
            }
        }
    }

    /**
     * Denied carries a session or permission rejection; Purchase wraps book-action results,
     * including those of creative completion, listening and tutorials; Note wraps a note request.
     */
    public sealed interface Outcome permits Denied, Purchase, Note {}
    public record Denied(ServerResearchBookSession.Rejection reason) implements Outcome {}
    public record Purchase(ResearchBookActions.Result result) implements Outcome {}
    public record Note(ResearchBookInventory.Result result) implements Outcome {}

    private final ServerPlayer player;
    private final KnowledgeSavedData data;
    private final Supplier<Settings> settings;
    private final ServerResearchBookSession session;
    /**
     * Computed once during construction and returned by opening().
     */
    private final ResearchBookActions.Change opening;

    /** Opens the book held in a hand; the cheat book check is applied to that item. */
    public ServerResearchBook(ServerPlayer player, InteractionHand hand,
            Predicate<ItemStack> allowedBook, Predicate<ItemStack> cheatBook,
            KnowledgeSavedData data, Supplier<Settings> settings) {
        // The cheat-book test reads m_21120_(hand) once, at construction.
        this(player, new ServerResearchBookSession(player, hand, allowedBook),
                cheatBook.test(player.m_21120_(hand)), data, settings);
    }

    /** Opens the book from a slot; it is never treated as a cheat book. */
    public ServerResearchBook(ServerPlayer player, int slot,
            Predicate<ItemStack> allowedBook, KnowledgeSavedData data,
            Supplier<Settings> settings) {
        this(player, new ServerResearchBookSession(player, slot, allowedBook), false, data,
                settings);
    }

    private ServerResearchBook(ServerPlayer player, ServerResearchBookSession session,
            boolean cheat, KnowledgeSavedData data, Supplier<Settings> settings) {
        this.player = player;
        this.data = data;
        this.settings = settings;
        this.session = session;
        // Settings are read once here, while request reads them again on every call, so later
        // changes take effect there.
        Settings config = settings.get();
        // ensure has to run before revision and snapshot, since the snapshot below is unwrapped
        // with orElseThrow.
        data.ensure(player.m_20148_(), player.m_217043_()::m_188503_);
        long revision = data.revision(player.m_20148_());
        // The cheat book is allowed either by configuration or by the player's f_35937_ ability
        // flag.
        opening = actions().open(data.snapshot(player.m_20148_()).orElseThrow(),
                cheat, config.allowCheatBook() || player.m_150110_().f_35937_,
                config.disableWarp());
        // migrate acts on opening.knowledge(), so its changes are committed together with the
        // opening change.
        boolean migrated = ResearchGuidance.migrate(opening.knowledge(),
                ResearchCatalogs.catalog(), ResearchRequirementData::server);
        // A failed commit here closes the session and throws out of the constructor.
        if (opening.changed() || migrated) commit(revision, opening);
    }

    public UUID token() {
        return session.token();
    }

    public boolean ownedBy(ServerPlayer candidate) {
        // Compares by reference rather than by UUID.
        return player == candidate;
    }

    public ResearchBookActions.Change opening() {
        return opening;
    }

    public boolean valid() {
        return session.valid();
    }

    public void close() {
        session.close();
    }

    public Outcome request(ServerPlayer sender, UUID token, long generation, String key) {
        return request(sender, token, generation, key, false);
    }

    public Outcome request(ServerPlayer sender, UUID token, long generation, String key,
            boolean creativeCompletion) {
        return request(sender, token, generation, key, creativeCompletion, false);
    }

    public Outcome request(ServerPlayer sender, UUID token, long generation, String key,
            boolean creativeCompletion, boolean challengeListen) {
        // Token and generation must satisfy the session; any rejection returns before knowledge is
        // read.
        ServerResearchBookSession.Rejection rejection = session.authorize(sender, token, generation);
        if (rejection != ServerResearchBookSession.Rejection.NONE) return new Denied(rejection);
        Settings config = settings.get();
        // The revision is read before the snapshot, so a write landing between the two makes
        // replace fail rather than be overwritten.
        long revision = data.revision(player.m_20148_());
        PlayerKnowledge knowledge = data.snapshot(player.m_20148_()).orElseThrow();
        if (creativeCompletion) {
            // Creative completion checks the sender's f_35937_ flag, not the book owner's.
            if (!sender.m_150110_().f_35937_) {
                return new Denied(ServerResearchBookSession.Rejection.PLAYER);
            }
            ResearchBookActions.Change change = actions().completeCreative(knowledge, key);
            if (change.changed()) commit(revision, change);
            // Returned as a Purchase even when nothing changed and nothing was committed.
            return new Purchase(new ResearchBookActions.Result(
                    Optional.of(change), Optional.empty()));
        }
        Optional<ResearchDefinition> definition = ResearchCatalogs.catalog().find(key);
        if (challengeListen) {
            // In listen mode an unknown key is reported as HIDDEN instead of being denied.
            if (definition.isEmpty()) {
                return new Purchase(new ResearchBookActions.Result(Optional.empty(),
                        Optional.of(ResearchBookActions.Rejection.HIDDEN)));
            }
            ResearchBookActions.Result result = ResearchGuidance.listen(definition.get(),
                    knowledge, ResearchCatalogs.catalog(), TCAspects.catalog(),
                    ResearchRequirementData::server, (IntUnaryOperator) player.m_217043_()::m_188503_);
            result.change().ifPresent(change -> commit(revision, change));
            return new Purchase(result);
        }
        if (definition.isPresent() && definition.get().tutorial()) {
            ResearchBookActions.Result result = actions().readTutorial(knowledge, key);
            result.change().ifPresent(change -> commit(revision, change));
            return new Purchase(result);
        }
        // Note requests are passed to ResearchBookInventory and nothing is committed in this
        // method.
        if (definition.isPresent() && ResearchBookActions.route(definition.get(), config.difficulty())
                == ResearchBookActions.Route.NOTE) {
            return new Note(ResearchBookInventory.requestNote(player, knowledge, key,
                    config.difficulty()));
        }
        // Unknown keys and non-tutorial definitions that do not route to notes end up here.
        ResearchBookActions.Result result = actions().purchase(knowledge, key,
                config.difficulty(), config.disableWarp());
        result.change().ifPresent(change -> commit(revision, change));
        return new Purchase(result);
    }

    /**
     * A new actions object is built per call, using the catalogs current at that moment.
     */
    private ResearchBookActions actions() {
        return new ResearchBookActions(TCAspects.catalog(), ResearchCatalogs.catalog(),
                ResearchCatalogs::enabled);
    }

    private void commit(long revision, ResearchBookActions.Change change) {
        // When replace reports that the stored revision no longer matches, the session is closed
        // before the exception is thrown.
        if (!data.replace(player.m_20148_(), revision, change.knowledge())) {
            session.close();
            throw new IllegalStateException("Research book knowledge changed before commit");
        }
    }
}
