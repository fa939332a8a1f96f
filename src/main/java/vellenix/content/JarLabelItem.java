package vellenix.content;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;

/**
 * A jar label. It carries the aspect chosen for it, one unit of it as its stored aspects; put on a
 * jar it labels the jar with that aspect, or a blank label with the aspect the jar holds.
 */
public class JarLabelItem extends Item implements StoredAspectItem {
    public JarLabelItem(Properties properties) {
        super(properties);
    }

    /** The label's aspect, or null for a blank label. */
    public Aspect aspect(ItemStack stack) {
        AspectAmounts stored = storedAspects(stack);
        return stored.isEmpty() ? null : stored.aspects().get(0);
    }

    public void choose(ItemStack stack, Aspect aspect) {
        setStoredAspects(stack, new AspectAmounts().add(aspect, 1));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (!(context.m_43725_().m_7702_(context.m_8083_()) instanceof EssentiaJarBlockEntity jar)) return InteractionResult.PASS;
        ItemStack stack = context.m_43722_();
        Aspect aspect = aspect(stack) != null ? aspect(stack) : jar.amount() > 0 ? jar.aspect() : null;
        if (aspect == null || aspect.equals(jar.filter())) return InteractionResult.FAIL;
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;
        jar.label(aspect);
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
