/*
 * Spawns a golem of the item's material from a placer, using the clicked face to place it. A
 * packed placer's tag is loaded with its material overridden, a plain one gets a fresh
 * configuration; then home, owner and health are set and the golem is spawned, with one item used
 * up on success.
 */
package vellenix.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Places a golem of its material against the clicked face. The block clicked becomes its home
 * inventory and the block in front its home; a placer packed with the bell brings back the
 * golem's core, upgrades, filter and markers.
 */
public class GolemPlacerItem extends Item {
    private final GolemMaterial material;

    public GolemPlacerItem(GolemMaterial material, Properties properties) {
        super(properties);
        this.material = material;
    }

    public GolemMaterial material() { return material; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // The client only reports success and places nothing.
        if (!(context.m_43725_() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        // The home is the block next to the clicked one on the clicked face.
        var home = context.m_8083_().m_121945_(context.m_43719_());
        // Fails when the home block is neither air nor clear enough to stand in.
        if (!level.m_8055_(home).m_60795_() && level.m_8055_(home).m_60804_(level, home)) return InteractionResult.FAIL;
        GolemEntity golem = TCEntities.GOLEM.get().m_20615_(level);
        if (golem == null) return InteractionResult.FAIL;
        var stack = context.m_43722_();
        if (stack.m_41782_()) {
            // A copy of the tag, with its material replaced by this placer's, so the item decides
            // the body.
            CompoundTag tag = stack.m_41783_().m_6426_();
            tag.m_128344_("GolemType", (byte) material.ordinal());
            golem.state().load(tag);
        } else {
            golem.state().configure(new GolemConfiguration(material, false));
        }
        // Set after loading, so the click replaces any home carried in the tag.
        golem.state().home(home, context.m_43719_());
        if (context.m_43723_() != null) golem.state().owner(context.m_43723_().m_36316_().getName());
        golem.refreshConfiguration();
        // Full health only after the configuration is in place.
        golem.m_21153_(golem.m_21233_());
        golem.m_7678_(home.m_123341_() + .5, home.m_123342_(), home.m_123343_() + .5, context.m_43719_().m_122435_(), 0);
        golem.m_21446_(home, 32);
        // A failed spawn returns before the stack is used up.
        if (!level.m_7967_(golem)) return InteractionResult.FAIL;
        // A use with no player always uses one item; a player keeps it only when the ability flag
        // is set.
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.SUCCESS;
    }
}
