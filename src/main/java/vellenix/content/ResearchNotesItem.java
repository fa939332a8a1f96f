package vellenix.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import vellenix.research.ResearchNote;
import vellenix.research.ResearchNoteNbt;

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
}
