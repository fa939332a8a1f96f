// Stand-in for the game's ItemEntity: a dropped stack lying in the level.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** getItem */
    public ItemStack m_32055_() {
        return stack;
    }

    /** setItem */
    public void m_32045_(ItemStack stack) {
        this.stack = stack;
    }


    private int pickupDelay;
    private UUID thrower;

    /** A dropped stack at a position, in the item entity type. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    /**
     * tick: the stack falls by gravity and drifts by its motion, which slows a little each tick; it
     * comes to rest on the first collision box its centre falls into. A stack already inside one
     * stays where it is (the host does not push it out).
     */
    @Override
    public void m_8119_() {
        // There is no age, so it never despawns, unlike the game's five minutes.
        super.m_8119_();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        if (!m_20068_() && top(m_20182_()) == null) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        if (!motion.equals(net.minecraft.world.phys.Vec3.f_82478_)) {
            m_6478_(net.minecraft.world.entity.MoverType.SELF, motion);
            m_20256_(motion.m_82490_(0.98D));
            Double ground = motion.f_82480_ < 0.0D ? top(m_20182_()) : null;
            if (ground != null) {
                m_6034_(m_20185_(), ground, m_20189_());
                m_20256_(new net.minecraft.world.phys.Vec3(motion.f_82479_ * 0.5D, 0.0D, motion.f_82481_ * 0.5D));
            }
        }
    }

    /** The top of the collision box of the block at the point that holds the point, if one does. */
    private Double top(net.minecraft.world.phys.Vec3 point) {
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_274446_(point);
        net.minecraft.world.phys.Vec3 local = point.m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        for (net.minecraft.world.phys.AABB box : m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos).m_83299_()) {
            if (box.m_82390_(local)) {
                return pos.m_123342_() + box.f_82292_;
            }
        }
        return null;
    }

    /**
     * playerTouch: on the server, once the pickup delay is over, what the player's inventory takes
     * of the stack goes into it; the item entity is gone when all of it went
     */
    @Override
    public void m_6123_(net.minecraft.world.entity.player.Player player) {
        if (m_9236_().f_46443_ || pickupDelay > 0 || stack.m_41619_()) {
            return;
        }
        int count = stack.m_41613_();
        player.m_150109_().m_36054_(stack);
        if (stack.m_41613_() < count) {
            player.m_7938_(this, count);
        }
        if (stack.m_41619_()) {
            m_146870_();
        }
    }

    /** setDefaultPickUpDelay: ten ticks before anyone can pick it up */
    public void m_32060_() {
        pickupDelay = 10;
    }

    /** setPickUpDelay */
    public void m_32010_(int ticks) {
        pickupDelay = ticks;
    }

    /** hasPickUpDelay */
    public boolean m_32063_() {
        return pickupDelay > 0;
    }

    /** setThrower */
    public void m_32052_(UUID thrower) {
        this.thrower = thrower;
    }

    /** addAdditionalSaveData: pickup delay, thrower and the stack */
    @Override
    public void m_7380_(CompoundTag tag) {
        // Health and Age are not saved, unlike the game.
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        if (thrower != null) {
            tag.m_128362_("Thrower", thrower);
        }
        if (!m_32055_().m_41619_()) {
            tag.m_128365_("Item", m_32055_().m_41739_(new CompoundTag()));
        }
    }

    /** readAdditionalSaveData */
    @Override
    protected void m_7378_(CompoundTag tag) {
        pickupDelay = tag.m_128448_("PickupDelay");
        thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        // An empty stack is kept; the game removes an item entity whose stack is empty.
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
    }

}
