/*
 * Sends a golem along a route of marked blocks and uses its carried item on each block through a
 * shared fake player. m_8036_ collects the markers that fit the filters for the carried item and
 * pass the configured block checks. It hands their positions to GolemTaskRoute and selects the
 * first target. On each tick, m_8037_ looks at the target and calls click once the target is in
 * reach. Every click, skip or failed approach moves the route on. The routeColors map and the
 * target, expected and color fields are rebuilt on each m_8036_ pass.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

import thaumcraft.api.golems.GolemInteraction;

public class GolemUseItemGoal extends Goal {
    /**
     * The UUID is name-based and built from a constant string, so every goal and every run asks
     * FakePlayerFactory for the same profile.
     */
    private static final GameProfile PROFILE = new GameProfile(UUID.nameUUIDFromBytes("FakeThaumcraftGolem".getBytes(StandardCharsets.UTF_8)), "FakeThaumcraftGolem");
    private final GolemWorkHost host;
    private final GolemTaskRoute route;
    /**
     * Maps each marker position to the filter color that matched it first; -1 stands for a filter
     * that accepts any marker color.
     */
    private final Map<BlockPos, Byte> routeColors = new HashMap<>();
    private BlockPos target;
    private BlockState expected;
    private byte color;
    private int ticks, nextTick;
    /**
     * nextTick starts 0 to 5 ticks past the mob's current tick count, so golems created on the
     * same tick do not all scan on the same tick.
     */
    public GolemUseItemGoal(GolemWorkHost host) { this.host = host; route = new GolemTaskRoute(host); nextTick = host.mob().f_19797_ + host.mob().m_217043_().m_188503_(6); m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
    @Override public boolean m_183429_() { return true; }
    @Override public boolean m_8036_() {
        if (!host.workEnabled() || !(host.mob().m_9236_() instanceof ServerLevel level) || host.mob().f_19797_ < nextTick || !host.mob().m_21573_().m_26571_()) return false;
        // Empty-handed golems with a home inventory fetch items first instead of working
        if (host.carried().m_41619_() && GolemInventoryViews.exists(level, host.homeInventory())) return false;
        // This is set before the scan, so a scan that finds nothing still waits at least one tick,
        // or workDelay ticks when that is larger.
        nextTick = host.mob().f_19797_ + Math.max(1, host.workDelay());
        routeColors.clear();
        // putIfAbsent means a marker matched by several filter colors keeps the first one.
        for (byte matching : host.filters().matchingColors(host.carried(), host.configuration())) for (GolemMarker marker : host.markers().inDimension(level.m_46472_().m_135782_())) {
            if ((matching != -1 && marker.color() != matching) || !level.m_46805_(marker.pos()) || level.m_46859_(marker.pos()) != host.configuration().toggle(0)) continue;
            BlockPos adjacent = marker.pos().m_121945_(marker.face());
            if (level.m_46805_(adjacent) && level.m_46859_(adjacent)) routeColors.putIfAbsent(marker.pos(), matching);
        }
        if (!route.plan(routeColors.keySet())) return false;
        select(); return true;
    }
    /**
     * expected records the target's block state so that m_8037_ can drop the target once that
     * state changes.
     */
    private void select() { target = route.target(); if (target != null) { color = routeColors.getOrDefault(target, (byte) -1); expected = host.mob().m_9236_().m_8055_(target); } }
    private void next() { route.advance(); select(); }
    /**
     * The 1200-tick budget covers the whole route, and m_8045_ ends the goal when it runs out.
     */
    @Override public void m_8056_() { ticks = 1200; route.start(); }
    @Override public boolean m_8045_() { return host.workEnabled() && !route.empty() && ticks > 0; }
    @Override public void m_8037_() {
        ticks--; if (target == null) return;
        if (!host.mob().m_9236_().m_46805_(target) || !host.mob().m_9236_().m_8055_(target).equals(expected)) { next(); return; }
        host.mob().m_21563_().m_24950_(target.m_123341_() + .5, target.m_123342_() + .5, target.m_123343_() + .5, 30, 30);
        // Reach uses the default squared limit 4.0. When the target is out of reach and the
        // navigation reports done, the target is skipped.
        if (GolemWorkRange.reaches(host, target)) click(); else if (host.mob().m_21573_().m_26571_()) next();
    }
    private void click() {
        if (!(host.mob().m_9236_() instanceof ServerLevel level)) return;
        List<Direction> faces = host.markers().faces(target, level.m_46472_().m_135782_(), color); if (faces.isEmpty()) { next(); return; }
        if (host.carried().m_41619_() && GolemInventoryViews.exists(level, host.homeInventory())) { next(); return; }
        // When the target passes m_46859_, the click goes to its neighbor on the side opposite the
        // marker face; otherwise the target itself is clicked.
        Direction face = faces.get(0); BlockPos clicked = level.m_46859_(target) ? target.m_121945_(face.m_122424_()) : target;
        if (!level.m_46805_(clicked) || !level.m_7966_(FakePlayerFactory.get(level, PROFILE), clicked)) { next(); return; }
        FakePlayer player = FakePlayerFactory.get(level, PROFILE);
        player.m_7678_(host.mob().m_20185_(), host.mob().m_20186_(), host.mob().m_20189_(), host.mob().m_146908_(), host.mob().m_146909_());
        // The hand gets a copy, so the golem's own stack changes only when the finally block
        // writes the result back.
        player.m_150109_().f_35977_ = 0; player.m_21008_(InteractionHand.MAIN_HAND, host.carried().m_41777_()); player.m_20260_(host.configuration().toggle(2));
        // The marker is closed before the catch and finally blocks run.
        try (var marker = GolemInteraction.enter(host)) {
            if (host.configuration().toggle(1)) { host.leftArm(); player.f_8941_.m_214168_(clicked, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, face, level.m_151558_(), 0); }
            else {
                BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(clicked), face, clicked, false);
                // The item is used on the clicked face.
                InteractionResult result = player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND, hit);
                if (result.m_19077_()) { host.rightArm(); host.transport().progress(); }
            }
        } catch (RuntimeException exception) { LogUtils.getLogger().warn("Golem item interaction failed at {}", clicked, exception); }
        finally {
            // Hand the held item back to the golem and drop or take any extra items the fake player picked up
            host.carried(player.m_21205_().m_41777_()); player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            // Slot 0 is the selected hand slot, which was already returned above. Each other
            // filled slot goes into the golem's hand if that hand is empty, is otherwise passed to
            // m_36176_, and is then cleared.
            for (int i = 1; i < player.m_150109_().f_35974_.size(); i++) { ItemStack drop = player.m_150109_().m_8020_(i); if (drop.m_41619_()) continue; if (host.carried().m_41619_()) host.carried(drop.m_41777_()); else player.m_36176_(drop.m_41777_(), false); player.m_150109_().m_6836_(i, ItemStack.f_41583_); }
            // This runs after success and failure alike, so each target gets one attempt per
            // route.
            next();
        }
    }
    @Override public void m_8041_() { ticks = 0; route.clear(); host.mob().m_21573_().m_26573_(); }
}
