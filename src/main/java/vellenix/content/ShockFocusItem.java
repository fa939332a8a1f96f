package vellenix.content;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

/**
 * The shock focus: each tick it is held in use it pays aer through the wand and sends a beam along
 * the player's view; copper it hits goes back one oxidation stage. An entity on the view ray takes
 * the bolt instead, and with chain lightning the bolt jumps on to the nearest entities beside it.
 * Players the caster may not harm (PVP off) are never hurt, and a jump never lands on them. With
 * earth shock each click throws a shock orb instead of holding the beam.
 */
public class ShockFocusItem extends WandFocusItem {
    private static final double RANGE = 20.0D;
    private static final int AER_PER_TICK = 25;
    // Chain lightning costs this much more each tick.
    private static final int CHAIN_AER = 15, CHAIN_AQUA = 10;
    // The bolt's damage before potency; the first strike of a chain carries half again as much.
    private static final float DAMAGE = 4.0F, CHAIN_FIRST = 1.5F;
    // A chain jumps this many times after the first strike, each time at most this far.
    private static final int CHAIN_JUMPS = 2;
    private static final double CHAIN_RANGE = 8.0D;
    // An earth shock orb's cost, and the reach of its shock around where it lands.
    private static final int ORB_AER = 50, ORB_TERRA = 25, ORB_AREA = 4;

    @Override
    public void usingTick(ItemStack wand, Player player, int count) {
        // Only the server casts. On the client, or with a wand that is not a CastingWandItem, the
        // tick does nothing.
        if (!(player instanceof ServerPlayer server) || !(wand.m_41720_() instanceof CastingWandItem casting)) return;
        // Nothing is cast when the wand cannot pay.
        if (!casting.consumeForPlayer(wand, player, costs(WandFocusItem.attached(wand)),
                false, false, true)) return;
        // An entity on the view ray takes the bolt; the beam reaches blocks only past nothing.
        Entity target = FocusTargeting.pointed(player, 0.0D, RANGE, 1.1D);
        // A struck entity ends the tick, so no copper behind it is shocked.
        if (target != null) {
            strike(server, casting, wand, target);
            return;
        }
        Vec3 eye = player.m_146892_();
        // The ray runs RANGE blocks along the look vector and ignores fluids, so it reaches blocks
        // under water.
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(RANGE)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // A ray that hits no block still costs the vis, since payment came first.
        if (hit.m_6662_() == HitResult.Type.BLOCK) CopperProcessing.shock(server, wand, hit);
    }

    /**
     * Vis paid each tick the beam is held: aer, and aqua too with chain lightning; with earth
     * shock, aer and terra for each orb thrown.
     */
    @Override
    public Map<Aspect, Integer> costs(ItemStack focus) {
        Map<Aspect, Integer> costs = new LinkedHashMap<>();
        // Earth shock replaces the beam cost entirely, whether or not chain lightning is also
        // present.
        if (earthShock(focus)) {
            costs.put(TCAspects.catalog().require("aer"), ORB_AER);
            costs.put(TCAspects.catalog().require("terra"), ORB_TERRA);
            return costs;
        }
        // Example: with chain lightning a tick costs 40 aer and 10 aqua; without it, 25 aer alone.
        boolean chain = !focus.m_41619_() && upgradeLevel(focus, FocusUpgrade.CHAIN_LIGHTNING.id) > 0;
        costs.put(TCAspects.catalog().require("aer"), AER_PER_TICK + (chain ? CHAIN_AER : 0));
        if (chain) costs.put(TCAspects.catalog().require("aqua"), CHAIN_AQUA);
        return costs;
    }

    private boolean earthShock(ItemStack focus) {
        return !focus.m_41619_() && upgradeLevel(focus, FocusUpgrade.EARTH_SHOCK.id) > 0;
    }

    /** An orb can be thrown once a second; the beam has no cooldown. */
    @Override
    public int cooldownMillis(ItemStack focus) {
        // Milliseconds, not ticks: 1000 is one second.
        return earthShock(focus) ? 1000 : 0;
    }

    /**
     * The beam fires while use is held, so a click only starts the use. With earth shock a click
     * throws one shock orb instead, when the wand can pay for it.
     */
    @Override
    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player,
            InteractionHand hand, BlockHitResult hit) {
        ItemStack focus = WandFocusItem.attached(wand);
        if (!earthShock(focus)) {
            // Starting the use is what makes usingTick run while the button is held; nothing is
            // paid here.
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(wand);
        }
        // The payment check runs on client and server alike; only the server spawns the orb.
        if (!(wand.m_41720_() instanceof CastingWandItem casting)
                || !casting.consumeForPlayer(wand, player, costs(focus), false, false, true))
            return InteractionResultHolder.m_19100_(wand);
        // The orb carries the damage of a single beam strike: base plus potency.
        if (!level.f_46443_) level.m_7967_(new ShockOrbEntity(level, player, ORB_AREA, DAMAGE + casting.focusPotency(wand, player)));
        return InteractionResultHolder.m_19096_(wand);
    }

    @Override
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        return switch (rank) {
            // Only at rank 3 can chain lightning or earth shock be chosen; other ranks offer
            // frugal and potency alone.
            case 1, 2, 4, 5 -> List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY);
            case 3 -> List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY, FocusUpgrade.CHAIN_LIGHTNING,
                    FocusUpgrade.EARTH_SHOCK);
            default -> List.of();
        };
    }


    /**
     * Strikes the target and, with chain lightning, the entities the bolt jumps to. Each jump goes
     * to the nearest living entity within reach of the last one struck that it can see and that was
     * not struck yet; the caster and players it may not harm are passed over and cost no jump.
     */
    private static void strike(ServerPlayer player, CastingWandItem casting, ItemStack wand, Entity target) {
        // Example: with a potency of 2, the damage is 6. With chain lightning the first target
        // takes 9 and each jump takes 6.
        float damage = DAMAGE + casting.focusPotency(wand, player);
        if (casting.focusUpgrade(wand, FocusUpgrade.CHAIN_LIGHTNING) <= 0) {
            hurt(player, target, damage);
            return;
        }
        // The first strike counts even when the target is protected; the chain still jumps on from
        // it.
        hurt(player, target, damage * CHAIN_FIRST);
        // The caster is listed from the start, so a jump can never come back to it.
        List<Entity> struck = new ArrayList<>(List.of(player, target));
        Entity last = target;
        for (int jump = 0; jump < CHAIN_JUMPS; jump++) {
            Entity from = last;
            // The search box is a cube around the last struck entity; the distance test trims it
            // to CHAIN_RANGE. The nearest match wins.
            Entity next = player.m_9236_().m_6249_(from, from.m_20191_().m_82400_(CHAIN_RANGE),
                    entity -> entity instanceof LivingEntity && entity.m_6084_() && !struck.contains(entity)
                            && !protectedFrom(player, entity) && from.m_20270_(entity) <= CHAIN_RANGE
                            && FocusTargeting.visible(from, entity.m_146892_()))
                    .stream().min(Comparator.comparingDouble(from::m_20270_)).orElse(null);
            // With no candidate the chain stops; unused jumps are not carried over.
            if (next == null) return;
            hurt(player, next, damage);
            struck.add(next);
            last = next;
        }
    }

    /** A player the caster may not harm (PVP off) takes no hurt; the vis is spent all the same. */
    private static void hurt(ServerPlayer player, Entity target, float damage) {
        if (protectedFrom(player, target)) return;
        // The damage is credited to the caster.
        target.m_6469_(player.m_269291_().m_269075_(player), damage);
    }

    private static boolean protectedFrom(ServerPlayer player, Entity target) {
        // Non-player targets are never protected.
        return target instanceof Player other && !player.m_7099_(other);
    }
}
