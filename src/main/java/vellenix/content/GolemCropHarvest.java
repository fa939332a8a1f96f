/*
 * Decides whether a block is a ripe crop and harvests it for a golem, acting through a shared fake
 * player placed at the golem. mature and harvest try handlers in a fixed order: a registered crop
 * rule, then AgriCraft, then the modern crop handler, then built-in checks, so the first handler
 * that claims a block decides. harvest re-checks the block before acting, signals host.action()
 * only on success and, with a type-4 upgrade, calls replant to reseed from nearby dropped items.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

import thaumcraft.api.golems.GolemCropRegistry;

public class GolemCropHarvest {
    /**
     * The UUID is derived from the fixed name, so every call gets the same fake player identity.
     */
    private static final GameProfile PROFILE = new GameProfile(UUID.nameUUIDFromBytes("FakeThaumcraftGolem".getBytes(StandardCharsets.UTF_8)),"FakeThaumcraftGolem");
    /**
     * Paired offsets for nine columns, the centre first and then its neighbours, used when
     * planting seeds around the harvested spot.
     */
    private static final int[] X={0,0,1,1,-1,0,-1,-1,1}, Z={0,1,0,1,0,-1,-1,1,-1};
    private GolemCropHarvest(){}

    public static boolean mature(ServerLevel level, BlockPos pos){
        // Positions outside the level's height or not loaded are never mature.
        if(level.m_151570_(pos) || !level.m_46805_(pos)) return false; BlockState state=level.m_8055_(pos);
        Optional<GolemCropRegistry.Rule> rule=GolemCropRegistry.find(state);
        if(rule.isPresent()) return rule.get().mature(level,pos,state);
        Optional<Boolean> ageable=AgriCraftCropHarvest.mature(level,pos); if(ageable.isPresent()) return ageable.get();
        if(ModernCropHarvest.mature(state)) return true;
        // Age thresholds for the built-in crops: 3 on NetherWartBlock's age, 2 on CocoaBlock's
        // age, and exactly 7 for mana pods.
        if(state.m_60713_(Blocks.f_50200_)) return state.m_61143_(NetherWartBlock.f_54967_)>=3;
        if(state.m_60713_(Blocks.f_50262_)) return state.m_61143_(CocoaBlock.f_51736_)>=2;
        if(state.m_60713_(TCArcane.MANA_POD.get())) return state.m_61143_(ManaPodBlock.AGE)==7;
        // These three blocks count as mature whenever present.
        if(state.m_60713_(Blocks.f_50186_)||state.m_60713_(Blocks.f_50133_)||state.m_60713_(Blocks.f_50143_)) return true;
        // These two count only when standing on the same block, so the lowest segment is never
        // taken.
        return (state.m_60713_(Blocks.f_50130_)||state.m_60713_(Blocks.f_50128_)) && level.m_8055_(pos.m_7495_()).m_60713_(state.m_60734_());
    }

    public static void harvest(GolemWorkHost host, BlockPos pos, BlockState original){
        if(!(host.mob().m_9236_() instanceof ServerLevel level)) return;
        // Moved to the golem first, so the interactions below happen from where the golem stands.
        FakePlayer player=FakePlayerFactory.get(level,PROFILE); player.m_146884_(host.mob().m_20182_());
        // The block may have changed since the golem chose it; a different state or an unripe crop
        // aborts.
        if(!level.m_46805_(pos) || !level.m_8055_(pos).equals(original) || !mature(level,pos)) return;
        GolemCropRegistry.Context context=new GolemCropRegistry.Context(host,level,player,pos,original,host.configuration().upgrades(4)>0);
        Optional<GolemCropRegistry.Rule> rule=GolemCropRegistry.find(original);
        // A registered rule also needs the context to allow the position; the unconditional return
        // keeps later handlers away from a block the rule owns.
        if(rule.isPresent()){ if(context.allowed(pos)&&rule.get().harvest(context)) host.action(); return; }
        Optional<Boolean> ageable=AgriCraftCropHarvest.harvest(context);
        if(ageable.isPresent()){ if(ageable.get()) host.action(); return; }
        if(original.m_204336_(ModernCropHarvest.PICK)){ if(ModernCropHarvest.pick(context)) host.action(); return; }
        // Fallback: break the block, then replant when a type-4 upgrade is installed.
        if(!context.breakBlock(pos,true)) return; if(host.configuration().upgrades(4)>0) replant(host,level,player,pos,original); host.action();
    }

    private static void replant(GolemWorkHost host, ServerLevel level, FakePlayer player, BlockPos pos, BlockState original){
        Vec3 center=host.mob().m_20182_();
        // Scans item entities within 6 blocks of the golem, which includes drops just produced.
        for(ItemEntity entity:level.m_45976_(ItemEntity.class, new AABB(center,center).m_82400_(6))) {
            // Items younger than 2 ticks are pushed back toward the golem at a quarter of the unit
            // direction, with a small lift.
            if(entity.f_19797_<2) { Vec3 push=entity.m_20182_().m_82546_(center).m_82541_(); entity.m_20334_(-push.f_82479_/4,.075,-push.f_82481_/4); }
            // Works on a copy and writes the remainder back, discarding the entity once it is
            // emptied.
            ItemStack stack=entity.m_32055_().m_41777_(); boolean done=false;
            if(stack.m_150930_(Items.f_42533_) && original.m_60713_(Blocks.f_50262_)) {
                Direction dir=original.m_61143_(CocoaBlock.f_54117_);
                // Plants against the neighbour in the crop's facing direction, clicking the
                // opposite face, only when the harvested spot can be replaced.
                if(level.m_8055_(pos).m_247087_() && useCopy(player,stack,pos.m_121945_(dir),dir.m_122424_())) { stack.m_41774_(1); done=true; }
            } else if(stack.m_150930_(TCItems.MANA_BEAN.get()) && original.m_60713_(TCArcane.MANA_POD.get())) {
                if(level.m_8055_(pos).m_247087_() && TCArcane.MANA_POD.get().m_49966_().m_60710_(level,pos) && useCopy(player,stack,pos.m_7494_(),Direction.DOWN)) { stack.m_41774_(1); done=true; }
            } else if(plantable(stack) && seedFor(stack,level,pos,original)) {
                // Tries the ground under each of the nine columns, using one item per successful
                // use until the stack runs out; this branch doesn't stop the scan.
                for(int c=0;c<X.length&&!stack.m_41619_();c++) if(useCopy(player,stack,pos.m_7918_(X[c],-1,Z[c]),Direction.UP)) stack.m_41774_(1);
            }
            if(stack.m_41619_()) entity.m_146870_(); else entity.m_32045_(stack);
            // Cocoa and mana pod replant a single block, so the scan ends after the first success.
            if(done) break;
        }
    }

    /**
     * A block item must place the harvested block; otherwise a plantable item must produce it at
     * this position.
     */
    private static boolean seedFor(ItemStack stack, ServerLevel level, BlockPos pos, BlockState original){
        if(stack.m_41720_() instanceof BlockItem item) return item.m_40614_()==original.m_60734_();
        return stack.m_41720_() instanceof IPlantable p && p.getPlant(level,pos).m_60713_(original.m_60734_());
    }

    private static boolean plantable(ItemStack stack){
        return ModernCropHarvest.plantable(stack);
    }
    /**
     * Puts a copy in the main hand and uses it on the target face. The use succeeds only if it
     * consumed an item, and the caller then shrinks the real stack. The previously held item is
     * restored in finally, even if the use throws.
     */
    private static boolean useCopy(FakePlayer player, ItemStack input, BlockPos pos, Direction face){
        ItemStack saved=player.m_21205_(); player.m_21008_(InteractionHand.MAIN_HAND,input.m_41777_());
        try{ BlockHitResult hit=new BlockHitResult(Vec3.m_82512_(pos),face,pos,false); int before=player.m_21205_().m_41613_(); InteractionResult result=player.m_21205_().m_41661_(new UseOnContext(player,InteractionHand.MAIN_HAND,hit)); return result.m_19077_() && player.m_21205_().m_41613_()<before; }
        finally{ player.m_21008_(InteractionHand.MAIN_HAND,saved); }
    }
}
