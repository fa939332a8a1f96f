/*
 * Server handler for a client asking for the infusion preview of a matrix. handle rate-limits each
 * player, then checks eligibility through RevealingGear, a level check on the position and a block
 * ray trace that must land on that exact position. Only after those checks does it build an
 * InfusionRiskReply from the matrix preview and send it to that player alone.
 */
package vellenix.network;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.PacketDistributor;

import vellenix.aspect.AspectAmounts;
import vellenix.content.EssentiaSources;
import vellenix.content.InfusionMatrixBlockEntity;
import vellenix.content.RevealingGear;

public record InfusionRiskRequest(BlockPos pos) {
    /**
     * Holds the last accepted request time for each player, as the server counter value read in
     * handle. Weak keys let an entry go once its player object is no longer reachable.
     */
    private static final Map<ServerPlayer, Integer> LAST = new WeakHashMap<>();

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
    }

    public static InfusionRiskRequest decode(FriendlyByteBuf buf) {
        return new InfusionRiskRequest(buf.m_130135_());
    }

    public boolean eligible(ServerPlayer player) {
        if (player == null || !RevealingGear.visible(player, false) || !player.m_284548_().m_46805_(pos)) {
            return false;
        }
        // Reach is capped at 16 whatever the player's own block reach is, so a reach of 20 traces
        // only 16.
        double reach = Math.min(16, player.getBlockReach());
        return player.m_19907_(reach, 1, false) instanceof BlockHitResult hit
            && hit.m_6662_() == HitResult.Type.BLOCK && hit.m_82425_().equals(pos);
    }

    public void handle(ServerPlayer player) {
        if (player == null) {
            return;
        }
        int now = player.f_8924_.m_129921_();
        Integer last = LAST.get(player);
        // Requests fewer than 10 counter steps after the recorded one are ignored. With a last
        // value of 100, a request at 105 is dropped while one at 110 passes.
        if (last != null && now - last < 10) {
            return;
        }
        // The time is recorded before the eligibility checks, so a rejected request still starts
        // the cooldown.
        LAST.put(player, now);
        if (!eligible(player)) {
            return;
        }
        if (!(player.m_9236_().m_7702_(pos) instanceof InfusionMatrixBlockEntity matrix)) {
            return;
        }
        // Without a preview the reply is still sent, with empty amounts and no risk, environment
        // or items, but canRepeat is still reported.
        InfusionMatrixBlockEntity.Preview preview = matrix.previewFor(player).orElse(null);
        AspectAmounts required = preview == null ? new AspectAmounts() : preview.required();
        AspectAmounts available = preview == null ? new AspectAmounts() : EssentiaSources.available(matrix, required);
        TCNetwork.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new InfusionRiskReply(
                pos, preview == null ? null : preview.risk(), matrix.canRepeat(player), required, available,
                preview == null ? null : preview.environment(), preview == null ? List.of() : preview.items()
            )
        );
    }
}
