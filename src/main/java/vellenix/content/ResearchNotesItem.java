package vellenix.content;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.network.ResearchCompletionPacket;
import vellenix.network.TCNetwork;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchNote;
import vellenix.research.ResearchNoteNbt;
import vellenix.research.ResearchProgression;

/** A research note in progress; the note itself lives in the stack's tag. */
public class ResearchNotesItem extends Item {
    public ResearchNotesItem(Item.Properties properties) {
        super(properties);
    }

    public static ItemStack create(ResearchNote note) {
        ItemStack stack = new ItemStack(TCItems.RESEARCH_NOTES.get());
        ResearchNoteNbt.write(stack.m_41784_(), note);
        return stack;
    }

    /**
     * Using a solved note (a discovery) completes its research as a bought one is completed, and
     * uses the note up; an unsolved note, or research not yet open to the player, does nothing.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only a solved note passes the filter; anything else leaves the stack untouched.
        Optional<ResearchNote> note = ResearchNoteNbt.read(stack.m_41783_(), TCAspects.catalog()).note()
                .filter(ResearchNote::complete);
        if (note.isEmpty()) return InteractionResultHolder.m_19098_(stack);
        // The client only reports success here; the server does the completing.
        if (player instanceof ServerPlayer server) {
            // The update runs on the saved knowledge under the player's id, with the player's
            // random source for any rolls.
            List<ResearchProgression.Completion> completed = KnowledgeSavedData.get(server.m_20194_()).update(
                    server.m_20148_(), server.m_217043_()::m_188503_, knowledge -> ResearchCatalogs.progression()
                            .completeEligible(knowledge, note.get().key(), TCConfig.SERVER.disableWarp.get()));
            // With nothing eligible, the note is kept and the use fails.
            if (completed.isEmpty()) return InteractionResultHolder.m_19100_(stack);
            // One packet per completion, so the client hears of every research finished, not only
            // the note's own key.
            completed.forEach(completion -> TCNetwork.send(server, ResearchCompletionPacket.from(completion)));
            // One note is used, however many are stacked.
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
