// Stand-in for the game's Player: written from this mod's calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        setUuid(profile.getId());
    }

    /** getName: the profile's name */
    @Override
    public net.minecraft.network.chat.Component m_7755_() {
        return net.minecraft.network.chat.Component.m_237113_(profile.getName());
    }

    /** getLuck */
    public float m_36336_() {
        return (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22286_);
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }


    /** getEyeHeight: a standing player's eyes */
    @Override
    public float m_20192_() {
        // Fixed here; the game's eyes are lower when crouching or swimming.
        return 1.62F;
    }

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** inventoryMenu */
    public final InventoryMenu f_36095_ = new InventoryMenu(inventory, true, this);
    /** containerMenu: the open menu, the player's own inventory when none is */
    public AbstractContainerMenu f_36096_ = f_36095_;

    /** closeContainer: the open menu hears it is closed, and the player is back to its own inventory menu */
    public void m_6915_() {
        if (f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
        }
        f_36096_ = f_36095_;
    }

    /**
     * interactOn: the entity is asked first; unless it took the use, a living entity gets the held
     * item's use on it
     */
    public net.minecraft.world.InteractionResult m_36157_(net.minecraft.world.entity.Entity entity, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.InteractionResult result = entity.m_6096_(this, hand);
        if (result.m_19077_()) {
            return result;
        }
        net.minecraft.world.item.ItemStack held = m_21120_(hand);
        if (!held.m_41619_() && entity instanceof net.minecraft.world.entity.LivingEntity living) {
            // The game restores a creative player's stack after use and clears a used-up stack
            // from the hand; this stub does neither.
            return held.m_41720_().m_6880_(held, this, living, hand);
        }
        return net.minecraft.world.InteractionResult.PASS;
    }
    /**
     * attack: the main hand's item hears of the hit first and may take it (Forge's
     * onLeftClickEntity); then the target takes the player's attack damage, scaled by the swing's
     * strength, and a weapon that landed the hit wears
     */
    public void m_5706_(net.minecraft.world.entity.Entity target) {
        ItemStack weapon = m_21205_();
        if (!weapon.m_41619_() && weapon.m_41720_().onLeftClickEntity(weapon, this, target)) {
            return;
        }
        // No critical hits, sweeps, knockback or enchantment bonus here, unlike the game.
        float strength = m_36403_(0.5F);
        float damage = (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_) * (0.2F + strength * strength * 0.8F);
        if (target.m_6469_(m_269291_().m_269075_(this), damage) && target instanceof net.minecraft.world.entity.LivingEntity living) {
            weapon.m_41640_(living, this);
        }
    }

    /** experienceLevel */
    public int f_36078_;
    /** totalExperience */
    public int f_36079_;
    /** experienceProgress */
    public float f_36080_;

    /** aiStep: the player's inventory ticks, and a living player touches the entities its box meets */
    @Override
    public void m_8107_() {
        super.m_8107_();
        inventory.m_36068_();
        if (m_6084_() && !m_5833_()) {
            for (net.minecraft.world.entity.Entity entity : m_9236_().m_45933_(this, m_20191_().m_82377_(1.0D, 0.5D, 1.0D))) {
                entity.m_6123_(this);
            }
        }
    }

    /** onUpdateAbilities: the game sends the abilities to the player's client; the host's client takes them each tick */
    public void m_6885_() {
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** displayClientMessage: the host's client shows no chat or action bar */
    public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) {
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** The hands are the selected hotbar slot and the offhand slot; armour lives in the inventory too. */
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            case FEET -> inventory.f_35975_.get(0);
            case LEGS -> inventory.f_35975_.get(1);
            case CHEST -> inventory.f_35975_.get(2);
            case HEAD -> inventory.f_35975_.get(3);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            case FEET -> inventory.f_35975_.set(0, stack);
            case LEGS -> inventory.f_35975_.set(1, stack);
            case CHEST -> inventory.f_35975_.set(2, stack);
            case HEAD -> inventory.f_35975_.set(3, stack);
        }
    }

    /** giveExperienceLevels: never below level zero */
    public void m_6749_(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
        // Unlike the game, which resets only when the level would drop below zero, any call ending
        // at zero clears the progress.
        if (f_36078_ == 0) {
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /** getXpNeededForNextLevel */
    public int m_36323_() {
        if (f_36078_ >= 30) {
            return 112 + (f_36078_ - 30) * 9;
        }
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    /**
     * giveExperiencePoints: the points are carried over level boundaries in whole points, so a
     * player given the total for level n from nothing is at level n; taking points away goes down
     * levels, never below zero.
     */
    public void m_6756_(int points) {
        f_36079_ = (int) Math.max(0, Math.min((long) f_36079_ + points, Integer.MAX_VALUE));
        long into = Math.round((double) f_36080_ * m_36323_()) + points;
        while (into < 0 && f_36078_ > 0) {
            f_36078_--;
            into += m_36323_();
        }
        into = Math.max(0, into);
        while (into >= m_36323_()) {
            into -= m_36323_();
            f_36078_++;
        }
        f_36080_ = (float) into / m_36323_();
    }

    /** mayBuild */
    public boolean m_36326_() {
        return abilities.f_35938_;
    }

    /** blockActionRestricted: only adventure and spectator modes restrict block actions, and the host has neither */
    public boolean m_36187_(net.minecraft.world.level.Level level, BlockPos pos, net.minecraft.world.level.GameType mode) {
        return false;
    }

    /** mayUseItemAt: a player who may build may use items on any face */
    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) {
        // The game still lets a player who may not build use a stack whose adventure tags allow
        // that block.
        return abilities.f_35938_;
    }

    /** drop: the stack as an item entity just under the player's eyes, tossed the way the player looks; null for an empty stack */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        double pitch = Math.toRadians(m_146909_()), yaw = Math.toRadians(m_146908_());
        // The game adds a small random spread to the toss; this stub does not.
        entity.m_20334_(-Math.sin(yaw) * Math.cos(pitch) * 0.3D, -Math.sin(pitch) * 0.3D + 0.1D, Math.cos(yaw) * Math.cos(pitch) * 0.3D);
        entity.m_32060_();
        if (includeThrowerName) {
            entity.m_32052_(m_20148_());
        }
        m_9236_().m_7967_(entity);
        return entity;
    }

    /** getAttackStrengthScale: the host keeps no attack cooldown, so a swing is always at full strength */
    public float m_36403_(float partial) {
        return 1.0F;
    }

    /** canHarmPlayer: the host has no teams, so any player may be harmed */
    public boolean m_7099_(Player other) {
        return true;
    }

    /**
     * getProjectile: for a projectile weapon, a fitting stack in a hand (offhand first), else the first
     * fitting stack in the inventory; a creative player without ammunition gets a plain arrow.
     */
    public ItemStack m_6298_(ItemStack weapon) {
        if (!(weapon.m_41720_() instanceof net.minecraft.world.item.ProjectileWeaponItem shooter)) {
            return ItemStack.f_41583_;
        }
        ItemStack held = net.minecraft.world.item.ProjectileWeaponItem.m_43010_(this, shooter.m_6442_());
        if (!held.m_41619_()) {
            return held;
        }
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (shooter.m_6437_().test(stack)) {
                return stack;
            }
        }
        return m_150110_().f_35937_ ? new ItemStack(net.minecraft.world.item.Items.f_42412_) : ItemStack.f_41583_;
    }

    private final net.minecraft.world.food.FoodData foodData = new net.minecraft.world.food.FoodData();

    /** canEat: when hungry, when the food may always be eaten, or in creative */
    public boolean m_36391_(boolean alwaysEat) {
        return abilities.f_35934_ || alwaysEat || foodData.m_38721_();
    }

    /** getFoodData */
    public net.minecraft.world.food.FoodData m_36324_() {
        return foodData;
    }

    /** awardStat: the host keeps no statistics */
    public void m_36246_(net.minecraft.stats.Stat<?> stat) {
    }

    /** getBlockReach: how far the player reaches blocks, 5 in creative and 4.5 otherwise */
    public double getBlockReach() {
        return m_7500_() ? 5.0D : 4.5D;
    }

    /** getEntityReach: how far the player reaches entities, 6 in creative and 3 otherwise */
    public double getEntityReach() {
        return m_7500_() ? 6.0D : 3.0D;
    }

    /** isCreative: the player builds without using anything up */
    public boolean m_7500_() {
        return m_150110_().f_35937_;
    }
}
