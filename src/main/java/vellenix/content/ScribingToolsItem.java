package vellenix.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.IScribeTools;

/** Ink and quill: each use spends one ink, taken as one point of damage. */
public class ScribingToolsItem extends Item implements IScribeTools {
    public ScribingToolsItem(Item.Properties properties) {
        super(properties);
    }

    /** Ink left in any scribe tool; 0 for every other stack. */
    public static int ink(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof IScribeTools)) return 0;
        // Ink is the maximum damage less the damage taken, clamped so an over-damaged stack reads
        // 0.
        return Math.max(0, stack.m_41776_() - stack.m_41773_());
    }

    @Override
    public void setInk(ItemStack stack, int ink) {
        // Ink is first clamped to 0..max. Example: with a maximum of 100, setting 30 ink sets the
        // damage to 70.
        stack.m_41721_(stack.m_41776_() - Math.max(0, Math.min(ink, stack.m_41776_())));
    }
}
