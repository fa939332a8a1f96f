package vellenix.content;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.DistExecutor;

import vellenix.client.JarLabelRenderer;
import vellenix.client.JarLabelScreen;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;

/**
 * A jar label. It carries the aspect chosen for it, one unit of it as its stored aspects; put on a
 * jar it labels the jar with that aspect, or a blank label with the aspect the jar holds. On a
 * filter tube or an alembic it sets the one aspect that passes.
 */
public class JarLabelItem extends Item implements StoredAspectItem {
    public JarLabelItem(Properties properties) {
        super(properties);
    }

    /** The label's aspect, or null for a blank label. */
    public Aspect aspect(ItemStack stack) {
        AspectAmounts stored = storedAspects(stack);
        // Only the first stored aspect counts.
        return stored.isEmpty() ? null : stored.aspects().get(0);
    }

    public void choose(ItemStack stack, Aspect aspect) {
        // An amount of 1 only marks which aspect is chosen.
        setStoredAspects(stack, new AspectAmounts().add(aspect, 1));
    }

    // The label is drawn with its aspect's icon on the paper.
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return JarLabelRenderer.instance();
            }
        });
    }

    /** Used in the air, it opens the screen to choose the label's aspect. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The screen opens only on the client. DistExecutor keeps client-only classes from loading
        // on a server.
        if (level.f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> JarLabelScreen.open(hand));
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        var target = context.m_43725_().m_7702_(context.m_8083_());
        // An alembic always takes the filter. A tube takes it only when its flow is a filter;
        // other tubes fall through to the jar check and pass.
        if (target instanceof AlembicBlockEntity || target instanceof EssentiaTubeBlockEntity tube && tube.flow().kind() == EssentiaTubeFlow.Kind.FILTER)
            return filter(context, target);
        if (!(target instanceof EssentiaJarBlockEntity jar)) return InteractionResult.PASS;
        ItemStack stack = context.m_43722_();
        // The label's own aspect comes first. A blank label takes the jar's aspect only when the
        // jar holds some.
        Aspect aspect = aspect(stack) != null ? aspect(stack) : jar.amount() > 0 ? jar.aspect() : null;
        // Fails without spending the label when there is nothing to write or the jar already has
        // that filter.
        if (aspect == null || aspect.equals(jar.filter())) return InteractionResult.FAIL;
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;
        // On the side clicked; a lid or base click puts it facing the player.
        Direction side = context.m_43719_().m_122434_() != Direction.Axis.Y ? context.m_43719_()
                : context.m_43723_() == null ? Direction.NORTH : Direction.m_122364_(context.m_43723_().m_146908_()).m_122424_();
        jar.label(aspect, side);
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }

    /** On a filter tube or an alembic, the label's aspect becomes what it lets through. */
    private InteractionResult filter(UseOnContext context, net.minecraft.world.level.block.entity.BlockEntity target) {
        ItemStack stack = context.m_43722_();
        Aspect aspect = aspect(stack);
        // m_6225_ sends only alembics and tubes here, so the cast cannot fail.
        Aspect current = target instanceof AlembicBlockEntity alembic ? alembic.filter() : ((EssentiaTubeBlockEntity) target).flow().filter();
        // A blank label cannot set a filter, and setting the current filter again is refused.
        if (aspect == null || aspect.equals(current)) return InteractionResult.FAIL;
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;
        if (target instanceof AlembicBlockEntity alembic) alembic.filter(aspect);
        else ((EssentiaTubeBlockEntity) target).flow().filter(aspect);
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
