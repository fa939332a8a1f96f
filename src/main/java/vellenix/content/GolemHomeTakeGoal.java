/*
 * Pulls one stack from the golem's home inventory into its empty carried slot while it is idle
 * near home. m_8036_ calls take(false) as a dry run, and m_8056_ repeats it with doit true. On
 * success, accept stores the stack, opens the container and sets chestTicks to 5. m_8037_ counts
 * that down, so m_8045_ holds for five ticks, and m_8041_ then closes whatever accept opened.
 */
package vellenix.content;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class GolemHomeTakeGoal extends Goal {
    private final GolemWorkHost host; private final boolean sorting; private int chestTicks; private BlockPos opened;
    public GolemHomeTakeGoal(GolemWorkHost host, boolean sorting){this.host=host;this.sorting=sorting;m_7021_(EnumSet.of(Goal.Flag.MOVE,Goal.Flag.LOOK));}
    public boolean m_183429_(){return true;}
    /**
     * The tick counter modulo workDelay limits checks to one tick in every workDelay; Math.max
     * turns a zero or negative delay into 1, so every tick qualifies.
     */
    public boolean m_8036_(){return host.carried().m_41619_()&&host.nearHomeAndIdle()&&host.mob().f_19797_%Math.max(1,host.workDelay())==0&&take(false);}
    private boolean take(boolean doit){
        if(!(host.mob().m_9236_() instanceof ServerLevel level)||!host.carried().m_41619_())return false;BlockPos pos=host.homeInventory();IItemHandler inventory=GolemInventoryViews.single(level,pos,host.homeFacing());if(inventory==null)return false;
        List<ItemStack> need=host.transport().needed();
        // When transport lists needed items, only those are taken, in list order and capped at
        // carrySpace; a non-null list with no match returns false without falling through to the
        // general scan.
        if(need!=null){for(ItemStack item:need){if(!host.transport().validTarget(item))continue;ItemStack extracted=GolemItemTransfer.extract(inventory,item,host.carrySpace(),host.configuration(),doit);
            if(!extracted.m_41619_()){if(doit)accept(extracted,pos);return true;}}return false;}
        // A sorting goal serves only explicit needs and never takes an arbitrary stack.
        if(sorting)return false;
        // Each pass reads the first extractable stack; one with no target is timed out by
        // validTarget, so the next pass skips it. The slot count bounds the retries.
        for(int i=0;i<inventory.getSlots();i++){ItemStack item=host.transport().first(inventory,false);if(item.m_41619_())break;if(host.transport().validTarget(item)){ItemStack extracted=host.transport().first(inventory,doit);if(!extracted.m_41619_()){if(doit)accept(extracted,pos);return true;}}}return false;}
    private void accept(ItemStack stack,BlockPos pos){host.carried(stack);host.openInventory(pos);opened=pos;chestTicks=5;}
    public void m_8056_(){chestTicks=0;take(true);}public boolean m_8045_(){return host.workEnabled()&&chestTicks>0;}public void m_8037_(){chestTicks--;}public void m_8041_(){if(opened!=null){host.closeInventory(opened);opened=null;}}
}
