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

    /** tick: the stack drifts by its motion, which slows a little each tick (the host gives an item no gravity or ground) */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        if (!motion.equals(net.minecraft.world.phys.Vec3.f_82478_)) {
            m_6478_(net.minecraft.world.entity.MoverType.SELF, motion);
            m_20256_(motion.m_82490_(0.98D));
        }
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
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
    }

}
