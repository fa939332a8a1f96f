/*
 * Tracks each server player's runic shield on the server and applies it to incoming damage. State
 * lives in a weak map from server to a weak map of players, and each player entry holds a
 * RunicShieldState, a recharge pause deadline and a dirty flag. Equipment and curio change events
 * set the flag. The per-tick handler then rebuilds the equipment totals, recharges at most one
 * paid point per cycle and syncs the charge to the owning client. The hurt handler lets the shield
 * absorb damage, broadcasts a hit packet, starts the post-break pause and applies the kinetic,
 * healing and emergency effects.
 */
package vellenix.content;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import top.theillusivec4.curios.api.event.CurioChangeEvent;

import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.network.RunicChargePacket;
import vellenix.network.RunicHitPacket;
import vellenix.network.TCNetwork;

@Mod.EventBusSubscriber(modid = "thaumcraft")
public class RunicShieldEvents {
    /**
     * Weak keys let a server's entry, and every player shield state under it, drop once the server
     * object is otherwise unreachable; nothing here removes entries explicitly.
     */
    private static final WeakHashMap<MinecraftServer, ServerState> SERVERS = new WeakHashMap<>();

    private RunicShieldEvents() {}

    /**
     * Only marks the state dirty; the next tick handler call rebuilds the equipment totals from
     * worn gear.
     */
    public static void equipmentChanged(ServerPlayer player) {
        playerState(player).dirty = true;
    }

    @SubscribeEvent
    public static void armourChanged(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) equipmentChanged(player);
    }

    @SubscribeEvent
    public static void curioChanged(CurioChangeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) equipmentChanged(player);
    }

    /**
     * Creates state on first access, so the caller never gets null. A new PlayerState starts dirty
     * with zero charge, so its first tick reads equipment before any recharge.
     */
    private static PlayerState playerState(ServerPlayer player) {
        return server(player).players.computeIfAbsent(player, ignored -> new PlayerState());
    }

    public static RunicShieldState state(ServerPlayer player) {
        return playerState(player).shield;
    }

    /**
     * Refreshes equipment first so the cap reflects current gear, and clears dirty because the
     * totals are now fresh. A sync is sent only if some charge was actually added.
     */
    public static float restore(ServerPlayer player, float amount) {
        var state = playerState(player);
        state.shield.equipment(equipment(player));
        state.dirty = false;
        float restored = state.shield.restore(amount);
        if (restored > 0) sync(player, state.shield);
        return restored;
    }

    /**
     * Tick count read through the player's server; callers multiply it by 50 to get the
     * milliseconds RunicShieldState uses for cycles and cooldowns.
     */
    private static long now(ServerPlayer player) {
        return player.m_20194_().m_129783_().m_46467_();
    }

    private static ServerState server(ServerPlayer player) {
        return SERVERS.computeIfAbsent(player.m_20194_(), ignored -> new ServerState());
    }

    private static RunicShieldState.Equipment equipment(Player player) {
        var upgrades = equipment(player.m_6168_(), WandInventory.wornBaubles(player));
        // Gear's own shielding comes through the attribute; augmentation adds its points on top.
        return new RunicShieldState.Equipment((int) player.m_21133_(TCAttributes.RUNIC_SHIELD.get()) + upgrades.maximum(),
                upgrades.charged(), upgrades.kinetic(), upgrades.healing(), upgrades.emergency());
    }

    /**
     * Sums RunicGear.charge over both armour and baubles, but counts upgrade types only on
     * baubles; for example, two baubles with the charged upgrade give charged 2.
     */
    public static RunicShieldState.Equipment equipment(Iterable<ItemStack> armor, Iterable<ItemStack> baubles) {
        int maximum = 0, charged = 0, kinetic = 0, healing = 0, emergency = 0;
        for (ItemStack stack : armor) maximum += RunicGear.charge(stack);
        for (ItemStack stack : baubles) {
            maximum += RunicGear.charge(stack);
            if (stack.m_41720_() instanceof RunicUpgradeGear upgrade) {
                switch (upgrade.runicUpgrade(stack)) {
                    case CHARGED -> charged++;
                    case KINETIC -> kinetic++;
                    case HEALING -> healing++;
                    case EMERGENCY -> emergency++;
                }
            }
        }
        return new RunicShieldState.Equipment(maximum, charged, kinetic, healing, emergency);
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var holder = playerState(player);
        var state = holder.shield;
        // Taken before the refresh and recharge so that a change caused by either one triggers a
        // sync below.
        int before = state.charge(), maximum = state.maximum();
        // Equipment is reread on demand and also whenever f_19797_ is a multiple of 40, which
        // covers changes that no event reported.
        if (holder.dirty || player.f_19797_ % 40 == 0) {
            holder.dirty = false;
            state.equipment(equipment(player));
        }
        long tick = now(player);
        // After a break, hurt pushes rechargeAfter forward, so no recharge is attempted until
        // shieldWaitTicks have passed.
        if (tick >= holder.rechargeAfter) {
            // Vis is taken only if recharge passes its own checks. The supplier asks for
            // shieldCostCentiVis of both aer and terra, and a failed payment leaves both charge
            // and the cycle timer untouched.
            state.recharge(tick * 50, TCConfig.SERVER.shieldRechargeMilliseconds(), () -> WandInventory.consume(player, Map.of(
                    TCAspects.catalog().require("aer"), TCConfig.SERVER.shieldCostCentiVis(),
                    TCAspects.catalog().require("terra"), TCConfig.SERVER.shieldCostCentiVis())));
        }
        // Also re-sent every 40 counts of f_19797_, even when nothing changed.
        if (before != state.charge() || maximum != state.maximum() || player.f_19797_ % 40 == 0) sync(player, state);
    }

    @SubscribeEvent
    public static void hurt(LivingHurtEvent event) {
        // FortressMasks receives every hurt event, including non-player and bypassed ones, before
        // the shield logic runs.
        FortressMasks.hurt(event);
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DamageSource source = event.getSource();
        // These four damage types pass straight through: no absorption, no upgrades and no packet,
        // as the server test checks.
        if (source.m_276093_(DamageTypes.f_268722_) || source.m_276093_(DamageTypes.f_268493_)
                || source.m_276093_(DamageTypes.f_268724_) || source.m_276093_(DamageTypes.f_268441_)) return;
        RunicShieldState state = state(player);
        RunicShieldState.Hit hit = state.hurt(event.getAmount(), now(player) * 50);
        // Nothing was absorbed, so the amount stays as given and no effects run.
        if (!hit.shielded()) return;
        event.setAmount(hit.remainder());
        // Source id for the hit packet: -2 and -3 for two specific damage types, -1 when m_7639_
        // gives no entity, otherwise that entity's id.
        int source_id = source.m_276093_(DamageTypes.f_268671_) ? -2
                : source.m_276093_(DamageTypes.f_268659_) ? -3
                : source.m_7639_() == null ? -1 : source.m_7639_().m_19879_();
        // Goes to clients within radius 64 of the player in the player's dimension.
        TCNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                player.m_20185_(), player.m_20186_(), player.m_20189_(), 64, player.m_9236_().m_46472_())),
                new RunicHitPacket(player.m_19879_(), source_id));
        // Broken means charge is still zero after any emergency refill, so the pause starts only
        // when the reserve did not fire.
        if (hit.broken()) playerState(player).rechargeAfter = now(player) + TCConfig.SERVER.shieldWaitTicks();
        if (hit.emergency() > 0) playerState(player).dirty = true;
        sync(player, state);
        // Explosion centred at half the player's height with power 1.5 plus 0.5 per kinetic
        // upgrade, so one upgrade gives 2.0; ExplosionInteraction.NONE is passed as its
        // interaction mode.
        if (hit.kinetic() > 0) {
            player.m_9236_().m_254849_(player, player.m_20185_(), player.m_20186_() + player.m_20206_() / 2,
                    player.m_20189_(), 1.5f + hit.kinetic() * 0.5f, Level.ExplosionInteraction.NONE);
        }
        if (hit.healing() > 0) {
            // Lasts 240 ticks, with an amplifier equal to the healing upgrade count.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 240, hit.healing()));
            sound(player, TCSounds.RUNIC_SHIELD_EFFECT.get());
        }
        if (hit.emergency() > 0) sound(player, TCSounds.RUNIC_SHIELD_CHARGE.get());
    }

    private static void sound(ServerPlayer player, SoundEvent sound) {
        player.m_9236_().m_6269_(null, player, sound, SoundSource.PLAYERS, 1, 1);
    }

    /**
     * The maximum is clamped at zero in the packet because gear totals can be negative, while
     * charge itself never drops below zero.
     */
    private static void sync(ServerPlayer player, RunicShieldState state) {
        TCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RunicChargePacket(player.m_19879_(),
                state.charge(), Math.max(0, state.maximum())));
    }

    private static class ServerState {
        final WeakHashMap<Player, PlayerState> players = new WeakHashMap<>();
    }

    private static class PlayerState {
        final RunicShieldState shield = new RunicShieldState();
        long rechargeAfter;
        /**
         * Starts true so a new player's first tick reads gear; rechargeAfter starts at 0, so
         * recharge is not paused at first.
         */
        boolean dirty = true;
    }
}
