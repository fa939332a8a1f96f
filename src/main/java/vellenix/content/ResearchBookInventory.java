/*
 * Turns a research request from the book into a physical research note built from scribing ink and
 * paper in the player's inventory. `requestNote` runs its checks in a fixed order and returns at
 * the first failure, each failure with its own `Status`: unknown or disabled research, ineligible
 * research, a purchase route, a note already carried, missing ink, missing paper, then a note that
 * could not be generated. Only once all of these pass does it consume paper and ink and give the
 * note to the player.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.PlayerMainInvWrapper;

import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ResearchBookActions;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchNote;
import vellenix.research.ResearchNoteNbt;
import vellenix.research.ResearchNotes;

import thaumcraft.api.IScribeTools;

/** Creates research notes for the Thaumonomicon from paper and ink in the player's inventory. */
public class ResearchBookInventory {
    /**
     * Outcome of a note request; only CREATED and EXISTING come with a note stack.
     */
    public enum Status { CREATED, EXISTING, UNKNOWN, INELIGIBLE, PURCHASE_ROUTE, PAPER, INK, INVALID_NOTE }

    /**
     * The note is empty for every status built through `result`.
     */
    public record Result(Status status, Optional<ItemStack> note) {}

    private ResearchBookInventory() {}

    /**
     * `selectedStage` only decides the route; a stage that does not lead to NOTE returns
     * PURCHASE_ROUTE before the inventory is read.
     */
    public static Result requestNote(
            ServerPlayer player, PlayerKnowledge knowledge, String key, int selectedStage) {
        var catalog = ResearchCatalogs.catalog();
        // A key that exists but is disabled is reported as UNKNOWN, the same as a missing key.
        Optional<ResearchDefinition> research = catalog.find(key)
                .filter(ResearchCatalogs::enabled);
        if (research.isEmpty()) return result(Status.UNKNOWN);

        var rules = ResearchCatalogs.rules();
        var book = new ResearchBookActions(TCAspects.catalog(), catalog, ResearchCatalogs::enabled);
        // Completed, hidden and missing-prerequisite research all give INELIGIBLE, so the caller
        // cannot tell the three apart.
        if (rules.completed(knowledge, key) || !book.visible(knowledge, research.orElseThrow())
                || !rules.prerequisites(knowledge, key))
            return result(Status.INELIGIBLE);
        if (ResearchBookActions.route(research.orElseThrow(), selectedStage)
                != ResearchBookActions.Route.NOTE)
            return result(Status.PURCHASE_ROUTE);

        // Main inventory followed by the offhand slot.
        List<ItemStack> searchedInventory = new ArrayList<>(player.m_150109_().f_35974_);
        // The list holds the inventory's own stacks, not copies, so shrinking `paper` or damaging
        // `ink` below changes the player's real inventory.
        searchedInventory.addAll(player.m_150109_().f_35976_);
        // A matching note already carried returns a copy of it and consumes nothing, so repeated
        // requests do not pile up duplicate notes.
        for (ItemStack stack : searchedInventory) {
            if (!(stack.m_41720_() instanceof ResearchNotesItem)) continue;
            Optional<ResearchNote> existing = ResearchNoteNbt.read(stack.m_41783_(), TCAspects.catalog()).note();
            if (existing.filter(note -> note.key().equals(key)).isPresent())
                return new Result(Status.EXISTING, Optional.of(stack.m_41777_()));
        }

        ItemStack ink = ItemStack.f_41583_;
        ItemStack paper = ItemStack.f_41583_;
        // The first usable stack of each kind in search order is taken. Ink counts only if it has
        // at least one charge left.
        for (ItemStack stack : searchedInventory) {
            if (ink.m_41619_() && stack.m_41720_() instanceof IScribeTools && ScribingToolsItem.ink(stack) > 0)
                ink = stack;
            if (paper.m_41619_() && stack.m_150930_(Items.f_42516_)) paper = stack;
        }
        // Ink is checked first, so a player with neither ink nor paper is told INK.
        if (ink.m_41619_()) return result(Status.INK);
        if (paper.m_41619_()) return result(Status.PAPER);

        // The level's random source supplies the bounded random numbers, and the server config
        // decides whether the note layout is randomized.
        Optional<ResearchNote> generated = new ResearchNotes(TCAspects.catalog())
                .generate(research.orElseThrow(), player.m_284548_().f_46441_::m_188503_,
                        TCConfig.SERVER.randomizedResearchNotes.get());
        if (generated.isEmpty()) return result(Status.INVALID_NOTE);

        ItemStack output = ResearchNotesItem.create(generated.orElseThrow());
        // A copy is kept because `output` is handed to the inventory insert and may be changed or
        // merged there; the caller always receives the note as generated.
        ItemStack evidence = output.m_41777_();
        // Paper is used up before the note is inserted, so spending the last paper in a full
        // inventory frees a slot for the note instead of dropping it.
        if (!player.m_150110_().f_35937_) paper.m_41774_(1);
        if (!player.m_150110_().f_35937_) {
            // The mod's own scribing tools track ink as damage (the boundary test sees 9 become
            // 10). Other scribe tools have their stored ink lowered by one through the interface.
            if (ink.m_41720_() instanceof ScribingToolsItem) {
                ink.m_220157_(1, player.m_217043_(), player);
            } else {
                ((IScribeTools) ink.m_41720_()).setInk(ink, ScribingToolsItem.ink(ink) - 1);
            }
        }
        ItemStack remainder = ItemHandlerHelper.insertItemStacked(
                new PlayerMainInvWrapper(player.m_150109_()), output, false);
        // Whatever does not fit in the main inventory is dropped, so the note is never lost.
        if (!remainder.m_41619_()) player.m_36176_(remainder, false);
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        return new Result(Status.CREATED, Optional.of(evidence));
    }

    /**
     * Shorthand for the failure statuses, which never carry a note.
     */
    private static Result result(Status status) {
        return new Result(status, Optional.empty());
    }
}
