package vellenix.content;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The hand mirror's menu: what is put into its one slot goes at once to the item mirror the held
 * hand mirror is linked to. The slot takes nothing while that mirror cannot take it.
 */
public class HandMirrorMenu extends AbstractContainerMenu {
    private final Player player;

    /**
     * This is the network-side constructor; nothing is read from the buffer.
     */
    public HandMirrorMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        this(id, inventory);
    }

    public HandMirrorMenu(int id, Inventory inventory) {
        super((MenuType) TCArcane.HAND_MIRROR_MENU.get(), id);
        this.player = inventory.f_35978_;
        m_38897_(new Slot(new SimpleContainer(1), 0, 80, 24) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                ItemMirrorBlockEntity mirror = target();
                // The insertion is simulated: the item is accepted only if the mirror would take
                // the whole stack, leaving nothing behind.
                return mirror != null && mirror.insertOutput(stack, true).m_41619_();
            }

            @Override
            public void m_5852_(ItemStack stack) {
                ItemMirrorBlockEntity mirror = target();
                // The slot stays empty: what the mirror takes is gone through it.
                super.m_5852_(mirror == null ? stack : mirror.insertOutput(stack, false));
            }
        });
        // Slots 1 to 27 hold the player's main inventory (indices 9 to 35). Slots 28 to 36 hold
        // the hotbar (indices 0 to 8).
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    /** The linked item mirror of the hand mirror held; only the server finds it. */
    private ItemMirrorBlockEntity target() {
        // On the client no mirror is ever found, so the client's slot refuses everything and
        // placement is settled on the server.
        if (!(player instanceof ServerPlayer server)) return null;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemMirrorBlockEntity mirror = HandMirrorItem.target(server.f_8924_, player.m_21120_(hand));
            if (mirror != null) return mirror;
        }
        return null;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open while either hand holds any hand mirror, linked or not.
        return player.m_21205_().m_41720_() instanceof HandMirrorItem || player.m_21206_().m_41720_() instanceof HandMirrorItem;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Index 0 is the mirror slot itself. Shift-clicking it, or an out-of-range index, moves
        // nothing.
        if (index <= 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        // The stack moves only when the mirror would take all of it; otherwise it stays in place.
        if (stack.m_41619_() || !f_38839_.get(0).m_5857_(stack)) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        // A copy goes into the mirror slot, and the source slot is then emptied.
        f_38839_.get(0).m_5852_(stack.m_41777_());
        slot.m_5852_(ItemStack.f_41583_);
        return copy;
    }
}
