package vellenix.content;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import vellenix.aspect.TCAspects;

/**
 * The shock focus: each tick it is held in use it pays aer through the wand and sends a beam along
 * the player's view; copper it hits goes back one oxidation stage.
 */
public class ShockFocusItem extends WandFocusItem {
    private static final double RANGE = 20.0D;
    private static final int AER_PER_TICK = 25;

    @Override
    public void usingTick(ItemStack wand, Player player, int count) {
        if (!(player instanceof ServerPlayer server) || !(wand.m_41720_() instanceof CastingWandItem casting)) return;
        // Nothing is cast when the wand cannot pay.
        if (!casting.consumeForPlayer(wand, player, Map.of(TCAspects.catalog().require("aer"), AER_PER_TICK),
                false, false, true)) return;
        Vec3 eye = player.m_146892_();
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(RANGE)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.BLOCK) CopperProcessing.shock(server, wand, hit);
    }
}
