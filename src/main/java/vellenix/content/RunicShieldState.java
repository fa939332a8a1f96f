/*
 * Holds one shield's fractional charge, its equipment totals and millisecond deadlines for
 * recharge and the three break upgrades. Equipment should be set first, because a maximum of zero
 * or below disables recharge and absorption. recharge adds one paid point per cycle, hurt drains
 * charge and reports the overflow and which upgrades fired, and restore adds an arbitrary amount
 * up to the maximum.
 */
package vellenix.content;

import java.util.function.BooleanSupplier;

public class RunicShieldState {
    public record Equipment(int maximum, int charged, int kinetic, int healing, int emergency) {}
    /**
     * remainder is the damage left after absorption; broken reflects charge after any emergency
     * refill.
     */
    public record Hit(float remainder, boolean shielded, int kinetic, int healing, int emergency, boolean broken) {}

    private Equipment equipment = new Equipment(0, 0, 0, 0, 0);
    /**
     * Kept fractional so sub-point hits are preserved; charge() rounds up, so 2.75 reports 3.
     */
    private float charge;
    /**
     * Millisecond timestamps that all start at 0, so the first recharge at any time after 0 passes
     * the cycle check.
     */
    private long nextCycle, kineticCooldown, healingCooldown, emergencyCooldown;

    public int charge() { return (int) Math.ceil(charge); }
    public float exactCharge() { return charge; }
    public int maximum() { return equipment.maximum; }
    public Equipment equipment() { return equipment; }

    /** Adds charge up to the maximum and returns the amount actually added. */
    public float restore(float amount) {
        if (!Float.isFinite(amount) || amount <= 0) return 0;
        float before = charge;
        charge = Math.min(equipment.maximum, charge + amount);
        return charge - before;
    }

    /** Legacy equipment totals clamp, but growing maximum never grants free points. */
    public void equipment(Equipment value) {
        equipment = value;
        // Clamps charge into 0..maximum; a maximum below zero sets charge to 0.
        charge = Math.max(0, Math.min(charge, value.maximum));
    }

    /**
     * Restores one point once the current cycle has passed and the payment succeeds;
     * each call restores at most one point.
     */
    public boolean recharge(long now, int interval, BooleanSupplier consume) {
        // The cycle comparison is strict, so recharge needs now past nextCycle, and the payment
        // supplier is not called when any check fails.
        if (equipment.maximum <= 0 || charge >= equipment.maximum || nextCycle >= now) return false;
        if (!consume.getAsBoolean()) return false;
        // Each charged upgrade shortens the interval by 500 ms, never below 0; for example, 2000
        // with one charged upgrade gives 1500.
        nextCycle = now + Math.max(0, interval - equipment.charged * 500L);
        charge = Math.min(equipment.maximum, charge + 1);
        return true;
    }

    public Hit hurt(float damage, long now) {
        if (!Float.isFinite(damage) || damage <= 0 || equipment.maximum <= 0 || charge <= 0)
            return new Hit(damage, false, 0, 0, 0, false);
        float remainder;
        // When damage equals charge, the else branch empties the shield with remainder 0.
        if (charge > damage) {
            charge -= damage;
            remainder = 0;
        } else {
            remainder = damage - charge;
            charge = 0;
        }
        int kinetic = 0, healing = 0, emergency = 0;
        // Upgrades fire only on the hit that empties the shield, each once its own cooldown has
        // strictly passed: 20 000 ms for kinetic and healing, 60 000 ms for emergency.
        if (charge <= 0) {
            if (equipment.kinetic > 0 && kineticCooldown < now) {
                kinetic = equipment.kinetic;
                kineticCooldown = now + 20_000;
            }
            if (equipment.healing > 0 && healingCooldown < now) {
                healing = equipment.healing;
                healingCooldown = now + 20_000;
            }
            if (equipment.emergency > 0 && emergencyCooldown < now) {
                emergency = equipment.emergency;
                emergencyCooldown = now + 60_000;
                // The reserve refills the shield but does not absorb this hit's overflow.
                charge = Math.min(equipment.maximum, 8 * emergency);
            }
        }
        // broken is false whenever the emergency refill put charge above zero, for example to 8
        // with one emergency upgrade and maximum 20.
        return new Hit(remainder, true, kinetic, healing, emergency, charge <= 0);
    }
}
