/*
 * Holds the table's two item slots and its set of bonus aspect tags, and applies player edits to
 * both the player's research knowledge and the note in slot 1. act reads a revision and a
 * knowledge snapshot, builds a State from the note, its stack count, the tools' ink and the
 * bonuses, and asks ResearchTableActions for a Result. It writes anything back only when a change
 * comes out and the revision-guarded replace accepts it. tick recalculates bonuses from time to
 * time, and m_142466_ and m_183515_ keep the items and bonuses in the "Inventory" and "Bonuses"
 * tags.
 */
package vellenix.content;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

import thaumcraft.api.IScribeTools;
import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.research.KnowledgeSavedData;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchHex;
import vellenix.research.ResearchNote;
import vellenix.research.ResearchNoteNbt;
import vellenix.research.ResearchTableActions;
import vellenix.research.ResearchTableBonuses;

/**
 * The research table's master half: scribing tools in slot 0, a note or discovery in slot 1, and
 * the bonus aspects it holds. Every edit goes through ResearchTableActions and is
 * committed against the knowledge revision it was worked out from.
 */
public class ResearchTableBlockEntity extends BlockEntity implements MenuProvider {
    public enum Action { PLACE, ERASE, COMBINE, SYNTHESIZE, DUPLICATE }

    /**
     * Slot 0 takes only IScribeTools items and slot 1 only ResearchNotesItem stacks; every content
     * change marks the entity dirty so it is saved.
     */
    public final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 ? stack.m_41720_() instanceof IScribeTools : stack.m_41720_() instanceof ResearchNotesItem;
        }
    };
    /**
     * Bonus aspect tags in insertion order; act and tick replace the set whole rather than editing
     * entries.
     */
    private final Set<String> bonuses = new LinkedHashSet<>();
    /**
     * Fed through ResearchTableBonuses.nextCounter each tick; bonuses are recalculated only on
     * ticks where it comes back to 0, and it is not saved.
     */
    private int counter;

    public ResearchTableBlockEntity(BlockPos pos, BlockState state) {
        super(TCTables.RESEARCH_TABLE_ENTITY.get(), pos, state);
    }

    /** Runs one table action for the player; a refused action changes nothing. */
    public void act(ServerPlayer player, Action action, int q, int r, String first, String second) {
        // An entity with no level, or one already removed, takes no action.
        if (f_58857_ == null || m_58901_()) return;
        KnowledgeSavedData data = KnowledgeSavedData.get(player.f_8924_);
        UUID id = player.m_20148_();
        // The revision is read before the snapshot, so a write landing between the two also makes
        // the later replace refuse instead of being overwritten.
        long revision = data.revision(id);
        Optional<PlayerKnowledge> knowledge = data.snapshot(id);
        // A player with no knowledge record cannot act at all.
        if (knowledge.isEmpty()) return;
        ItemStack noteStack = items.getStackInSlot(1);
        Optional<ResearchNote> note = noteStack.m_41619_() ? Optional.empty()
                : ResearchNoteNbt.read(noteStack.m_41783_(), TCAspects.catalog()).note();
        // The count is 0 when slot 1 is empty or its tag holds no readable note.
        ResearchTableActions.State state = new ResearchTableActions.State(note,
                note.isPresent() ? noteStack.m_41613_() : 0,
                ScribingToolsItem.ink(items.getStackInSlot(0)), bonuses);
        ResearchTableActions actions = new ResearchTableActions(TCAspects.catalog(),
                ResearchCatalogs.catalog(), ResearchCatalogs::enabled);
        int softCap = TCConfig.SERVER.aspectPoolSoftCap.get();
        // Each action draws its randomness from the level's random source.
        ResearchTableActions.RandomFloat random = f_58857_.f_46441_::m_188501_;
        ResearchTableActions.Result result = switch (action) {
            case PLACE -> actions.place(state, knowledge.get(), new ResearchHex(q, r), first, random);
            // Erasing is placing with a null aspect on the same hex.
            case ERASE -> actions.place(state, knowledge.get(), new ResearchHex(q, r), null, random);
            case COMBINE -> actions.combine(state, knowledge.get(), first, second, softCap);
            case SYNTHESIZE -> actions.synthesize(state, knowledge.get(), first, softCap);
            // Duplicate only gets the paper and ink sac counts to judge what it can afford; the
            // items themselves are removed later, by take.
            case DUPLICATE -> actions.duplicate(state, knowledge.get(),
                    player.m_150109_().m_18947_(Items.f_42516_), player.m_150109_().m_18947_(Items.f_42532_));
        };
        if (result.change().isEmpty()) return;
        ResearchTableActions.Change change = result.change().get();
        // Another edit may have landed since the snapshot; then this one is dropped whole.
        if (!data.replace(id, revision, change.knowledge())) return;
        // Paper and ink sacs are taken only after the knowledge commit succeeds, so a dropped edit
        // costs the player nothing.
        take(player.m_150109_(), Items.f_42516_, change.paper());
        take(player.m_150109_(), Items.f_42532_, change.inkSac());
        ResearchTableActions.State table = change.table();
        ItemStack tools = items.getStackInSlot(0);
        // The tools are rewritten only when the ink changed and slot 0 still holds scribe tools.
        // The new ink goes on a copy that is then set into the slot, so the handler sees the
        // change.
        if (table.ink() != state.ink() && tools.m_41720_() instanceof IScribeTools scribe) {
            ItemStack spent = tools.m_41777_();
            scribe.setInk(spent, table.ink());
            items.setStackInSlot(0, spent);
        }
        // When the change carries no note, slot 1 is left as it was.
        table.note().ifPresent(written -> items.setStackInSlot(1, noteStack(noteStack, written, table.noteCount())));
        // The table's bonus set after the action replaces the old one, so spent bonuses drop out.
        bonuses.clear();
        bonuses.addAll(table.bonuses());
        change.orbPitch().ifPresent(pitch -> f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11912_,
                SoundSource.PLAYERS, 0.2F, pitch));
        // The solved note is now a discovery, whose use completes the research.
        if (change.completedNow()) f_58857_.m_5594_(null, f_58858_, TCSounds.LEARN.get(), SoundSource.PLAYERS, 1F, 1F);
        // Marks the table dirty so the new ink, note and bonuses are saved.
        m_6596_();
    }

    /** Once in 600 ticks the table draws bonus aspects from what surrounds it; those it holds stay. */
    public void tick() {
        counter = ResearchTableBonuses.nextCounter(counter);
        if (counter != 0) return;
        // Recalculation gets the current bonuses, the surroundings, every aspect tag and a random
        // int source. The set is swapped, and the entity marked dirty, only if the result differs.
        Set<String> found = ResearchTableBonuses.recalculate(bonuses, new ResearchTableEnvironment(f_58857_, f_58858_),
                TCAspects.catalog().all().stream().map(Aspect::tag).toList(), f_58857_.f_46441_::m_188503_);
        if (found.equals(bonuses)) return;
        bonuses.clear();
        bonuses.addAll(found);
        m_6596_();
    }

    /** The note written back into a copy of its stack; a completed note becomes a discovery. */
    private static ItemStack noteStack(ItemStack old, ResearchNote note, int count) {
        // A note that is now complete becomes a DISCOVERY stack; otherwise it keeps its old item.
        // Either way it keeps the given count.
        Item item = note.complete() ? TCItems.DISCOVERY.get() : old.m_41720_();
        ItemStack stack = new ItemStack(item, count);
        // Other tags on the note stay with it.
        if (old.m_41783_() != null) stack.m_41751_(old.m_41783_().m_6426_());
        ResearchNoteNbt.write(stack.m_41784_(), note);
        return stack;
    }

    private static void take(Inventory inventory, Item item, int count) {
        // Walks the inventory slots in order, draining matching stacks until the count reaches 0
        // or the slots run out. For example, taking 3 paper from stacks of 1 and 5 takes 1 and
        // then 2, leaving 4.
        for (int slot = 0; slot < inventory.m_6643_() && count > 0; slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_150930_(item)) continue;
            int taken = Math.min(count, stack.m_41613_());
            stack.m_41774_(taken);
            count -= taken;
        }
    }

    /**
     * Drops each slot's stack at the table's block position.
     */
    public void dropContents() {
        for (int slot = 0; slot < items.getSlots(); slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            Containers.m_18992_(f_58857_, f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(), stack);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing "Inventory" tag reads as an empty compound.
        items.deserializeNBT(tag.m_128469_("Inventory"));
        bonuses.clear();
        // Type 8 selects string tags; the set is cleared first so the loaded list replaces it
        // rather than merging.
        ListTag list = tag.m_128437_("Bonuses", 8);
        for (int index = 0; index < list.size(); index++) bonuses.add(list.m_128778_(index));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Inventory", items.serializeNBT());
        ListTag list = new ListTag();
        for (String bonus : bonuses) list.add(StringTag.m_129297_(bonus));
        tag.m_128365_("Bonuses", list);
    }

    @Override
    public Component m_5446_() {
        // A translation key, resolved on the client.
        return Component.m_237115_("container.thaumcraft.research_table");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // The server-side menu bound to this table and its handler.
        return new ResearchTableMenu(id, inventory, this);
    }
}
