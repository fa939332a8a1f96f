package vellenix.content;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Places a traveling trunk against the clicked face, owned by the player who places it, so it follows and stores for them;
 * a trunk packed by the golem bell comes back with its upgrade and contents.
 */
public class TravelingTrunkItem extends Item {
    public TravelingTrunkItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // The client reports success without placing; only the server spawns the trunk.
        if (!(context.m_43725_() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        var pos = context.m_8083_().m_121945_(context.m_43719_());
        TravelingTrunkEntity trunk = TCEntities.TRAVELING_TRUNK.get().m_20615_(level);
        // With no trunk or no player, the stack is kept and nothing is placed.
        if (trunk == null || context.m_43723_() == null) return InteractionResult.FAIL;
        trunk.ownerName(context.m_43723_().m_36316_().getName());
        var packed = context.m_43722_().m_41783_();
        // Only a tagged stack, as the bell packs it, brings back an upgrade and contents; an
        // untagged one gives a plain trunk.
        if (packed != null) {
            trunk.upgrade(packed.m_128445_("upgrade"));
            // 10 is the compound tag type, so only compound entries are read.
            trunk.loadInventory(packed.m_128437_("Inventory", 10));
        }
        // Centred on x and z of the block beside the clicked face.
        trunk.m_7678_(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5, context.m_43719_().m_122435_(), 0);
        if (!level.m_7967_(trunk)) return InteractionResult.FAIL;
        // The stack shrinks only after a successful spawn, and not while the player's f_35937_
        // flag is set.
        if (!context.m_43723_().m_150110_().f_35937_) context.m_43722_().m_41774_(1);
        return InteractionResult.SUCCESS;
    }
}
