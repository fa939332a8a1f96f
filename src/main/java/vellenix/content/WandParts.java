package vellenix.content;

import net.minecraft.nbt.CompoundTag;

/**
 * The rod and cap a wand is built from, read back from the wand's tag under "rod", "cap" and
 * "sceptre". A missing tag or an unknown name reads as the plain wooden rod and iron cap, so an
 * untagged wand is the basic wand.
 */
public final class WandParts {
    private WandParts() {}

    public enum Rod {
        WOOD("wood", 1, 25, true, 0),
        GREATWOOD("greatwood", 3, 50, true, 0),
        // A staff of the same wood: a little costlier, holding half again as much.
        GREATWOOD_STAFF("greatwood_staff", 4, 75, true, 0),
        SILVERWOOD("silverwood", 9, 100, true, 0);

        public final String tag;
        public final int craftCost;
        private final int capacity;
        public final boolean rechargeable;
        // Share of capacity the rod refills on its own; 0 for rods that never regenerate.
        final float regeneration;

        Rod(String tag, int craftCost, int capacity, boolean rechargeable, float regeneration) {
            this.tag = tag;
            this.craftCost = craftCost;
            this.capacity = capacity;
            this.rechargeable = rechargeable;
            this.regeneration = regeneration;
        }

        /** Capacity per primal in whole vis; WandVis scales it to stored units. */
        public int capacity() {
            return capacity;
        }

        /** Staff rods are the rods whose tag ends in "_staff"; the display name strips that suffix. */
        public boolean staff() {
            return tag.endsWith("_staff");
        }

        static Rod byTag(String tag) {
            for (Rod rod : values()) if (rod.tag.equals(tag)) return rod;
            return WOOD;
        }
    }

    public enum Cap {
        // Iron caps charge 10% over the listed cost for every aspect.
        IRON("iron", 1, 1.1F),
        // Gold caps charge the listed cost as it is.
        GOLD("gold", 3, 1.0F),
        // Silver caps, cast of another mod's silver (SilverCaps), charge 5% under the listed cost.
        SILVER("silver", 5, 0.95F);

        public final String tag;
        public final int craftCost;
        private final float cost;

        Cap(String tag, int craftCost, float cost) {
            this.tag = tag;
            this.craftCost = craftCost;
            this.cost = cost;
        }

        /** Cost multiplier for the aspect with this tag. */
        public float cost(String aspect) {
            return cost;
        }

        static Cap byTag(String tag) {
            for (Cap cap : values()) if (cap.tag.equals(tag)) return cap;
            return IRON;
        }
    }

    public static Rod rod(CompoundTag tag) {
        return Rod.byTag(tag == null ? "" : tag.m_128461_("rod"));
    }

    public static Cap cap(CompoundTag tag) {
        return Cap.byTag(tag == null ? "" : tag.m_128461_("cap"));
    }

    public static boolean sceptre(CompoundTag tag) {
        return tag != null && tag.m_128471_("sceptre");
    }
}
