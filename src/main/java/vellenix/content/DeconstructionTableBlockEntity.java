/*
 * Holds one stack and, on server ticks, turns one item of it into a single aspect picked by weight
 * from the item's aspect amounts. While that aspect sits in pending no further item is broken;
 * take moves it into the player's knowledge pool and frees the table. Changes to the item or to
 * pending go through changed, which marks the entity dirty and sends a block update to the client.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.aspect.item.ItemStackAspects;
import vellenix.research.KnowledgeSavedData;

/**
 * The deconstruction table: an item laid on it is broken down, one at a time over two seconds,
 * into one of its aspects, which waits on the table until a player takes it into their pool.
 */
public class DeconstructionTableBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Counted down after the start tick, so one item takes 41 ticks from the first tick it is seen
     * until its aspect comes out.
     */
    static final int BREAK_TIME = 40;

    private ItemStack input = ItemStack.f_41583_;
    private Aspect pending;
    private int remaining;

    /** Synced to the menu: 0 the ticks left of the breaking, 1 the pending aspect's index, or -1. */
    public final ContainerData data = new ContainerData() {
        public int m_6413_(int index) {
            // Any index but 0 reads the pending aspect as its position in the catalog's list,
            // which the client menu looks up again; -1 stands for none.
            return index == 0 ? remaining : pending == null ? -1 : TCAspects.catalog().all().indexOf(pending);
        }

        public void m_8050_(int index, int value) {
        }

        public int m_6499_() {
            return 2;
        }
    };

    public DeconstructionTableBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.DECONSTRUCTION_TABLE_ENTITY.get(), pos, state);
    }

    public Aspect pending() {
        return pending;
    }

    public int remaining() {
        return remaining;
    }

    public void tick() {
        AspectAmounts aspects = pending != null || input.m_41619_() ? null
                : ItemStackAspects.resolve(input).filter(found -> !found.isEmpty()).orElse(null);
        // Nothing to break, or an aspect still waits to be taken: the breaking stops.
        if (aspects == null) {
            remaining = 0;
            return;
        }
        // On a fresh start, the first tick with something to break only sets the countdown.
        if (remaining == 0) {
            remaining = BREAK_TIME;
            return;
        }
        if (--remaining > 0) return;
        // The aspect comes out with a chance by its share of the item.
        int roll = f_58857_.f_46441_.m_188503_((int) aspects.total());
        for (Aspect aspect : aspects.aspects()) {
            roll -= aspects.amount(aspect);
            if (roll < 0) {
                pending = aspect;
                break;
            }
        }
        // Only one item is used up per aspect; the rest of the stack waits until pending is taken.
        input.m_41774_(1);
        changed();
    }

    /** The pending aspect goes into the player's pool; false when none waits. */
    public boolean take(Player player) {
        if (pending == null || !(player instanceof ServerPlayer server)) return false;
        Aspect aspect = pending;
        // The update works on the server's saved knowledge for this player's id, with a random-int
        // function taken from the player; the aspect is both discovered and added to the pool by
        // one.
        KnowledgeSavedData.get(server.f_8924_).update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
            knowledge.discover(aspect);
            return knowledge.changePool(aspect, 1);
        });
        // Pending clears whatever the update returned, so the next item starts breaking on the
        // following tick.
        pending = null;
        changed();
        return true;
    }

    private void changed() {
        m_6596_();
        // The client's table shows the item and the pending aspect, so both go out in the update.
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    public int m_6643_() {
        return 1;
    }

    public boolean m_7983_() {
        return input.m_41619_();
    }

    public ItemStack m_8020_(int slot) {
        return slot == 0 ? input : ItemStack.f_41583_;
    }

    public ItemStack m_7407_(int slot, int amount) {
        ItemStack taken = slot == 0 && !input.m_41619_() ? input.m_41620_(amount) : ItemStack.f_41583_;
        if (!taken.m_41619_()) changed();
        return taken;
    }

    public ItemStack m_8016_(int slot) {
        ItemStack taken = m_8020_(slot);
        input = ItemStack.f_41583_;
        return taken;
    }

    public void m_6836_(int slot, ItemStack stack) {
        if (slot != 0) return;
        input = stack;
        changed();
    }

    public void m_6211_() {
        input = ItemStack.f_41583_;
        changed();
    }

    public boolean m_6542_(Player player) {
        // Requires that the same block entity still stands at its position and that the player's
        // squared distance from the block's centre is at most 64, that is, within 8 blocks.
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!input.m_41619_()) tag.m_128365_("Item", input.m_41739_(new CompoundTag()));
        if (pending != null) tag.m_128359_("Aspect", pending.tag());
        tag.m_128405_("Remaining", remaining);
    }

    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing Item tag means an empty table; a missing Remaining reads as 0, so the
        // countdown restarts on the next tick that has an item.
        input = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
        pending = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
        remaining = tag.m_128451_("Remaining");
    }

    public CompoundTag m_5995_() {
        // The update tag is the full saved data, so the client receives the item, the pending
        // aspect and the countdown together.
        return m_187482_();
    }

    public Packet m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public Component m_5446_() {
        return Component.m_237115_("block.thaumcraft.deconstruction_table");
    }

    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new DeconstructionTableMenu(id, inventory, this);
    }
}
