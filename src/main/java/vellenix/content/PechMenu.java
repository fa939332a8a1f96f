/*
 * Runs a trade screen between one player and a Pech: slot 0 holds the offered item, slots 1 to 4
 * are output-only, and menu slots 5 to 40 mirror the player's 27 main and 9 hotbar slots. The
 * server works out the offer's value with PechEntity.value and copies it into a one-entry data
 * slot, so the client's ready() reads the synced number instead of computing it. Pressing button 0
 * on the server spends one offered item, rolls rewards into the output slots and gives any
 * overflow to the player. Closing the menu releases the Pech's customer and drops everything left
 * in the five slots.
 */
package vellenix.content;

import java.util.ArrayList;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;

public class PechMenu extends AbstractContainerMenu {
    private final PechEntity pech;
    private final Player player;
    public final SimpleContainer contents = new SimpleContainer(5);
    /**
     * Written only on the server, in m_38946_, and read by ready() on the client.
     */
    private final ContainerData offerValue = new SimpleContainerData(1);

    public PechMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // Client-side constructor: the buffer carries an entity id. If that entity is not a
        // PechEntity, pech is null and m_6875_ then reports the menu invalid.
        this(id, inventory, inventory.f_35978_.m_9236_().m_6815_(buffer.readInt()) instanceof PechEntity e ? e : null);
    }

    public PechMenu(int id, Inventory inventory, PechEntity pech) {
        super((MenuType) TCArcane.PECH_MENU.get(), id);
        this.pech = pech;
        player = inventory.f_35978_;
        m_38884_(offerValue);
        m_38897_(new Slot(contents, 0, 36, 29));
        for (int i = 0; i < 4; i++) {
            // Output slots form a 2 by 2 grid: i=0 sits at (106,20), i=1 at (124,20), i=2 at
            // (106,38) and i=3 at (124,38).
            m_38897_(new Slot(contents, i + 1, 106 + i % 2 * 18, 20 + i / 2 * 18) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Players can't put items here; only mergeReward fills these slots.
                    return false;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 become menu slots 5 to 31.
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar indices 0 to 8 become menu slots 32 to 40. m_7648_ relies on this layout
            // through its 5 and 41 bounds.
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    public boolean ready() {
        // The client can't run the valuation itself, so it uses the synced value.
        int value = player.m_9236_().f_46443_ ? offerValue.m_6413_(0) : PechEntity.value(contents.m_8020_(0));
        if (value <= 0) {
            return false;
        }
        // A new trade needs all four output slots empty, so the player must collect the last
        // rewards first.
        for (int i = 1; i < 5; i++) {
            if (!contents.m_8020_(i).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_38946_() {
        if (!player.m_9236_().f_46443_) {
            // The value is refreshed before super runs, so the change goes out in the same
            // broadcast.
            offerValue.m_8050_(0, PechEntity.value(contents.m_8020_(0)));
        }
        super.m_38946_();
    }

    @Override
    public boolean m_6875_(Player player) {
        // The player must be within 8 blocks (squared distance 64). The customer check runs only
        // on the server, where customer is tracked.
        return pech != null && pech.m_6084_() && pech.friendly() && player.m_20280_(pech) <= 64 && (player.m_9236_().f_46443_ || pech.customer == player);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Rejects any other button, another player, a client call, a menu that is not the player's
        // open one, or an offer that is not ready.
        if (id != 0 || player != this.player || player.m_9236_().f_46443_ || player.f_36096_ != this || !m_6875_(player) || !ready()) {
            return false;
        }
        RandomSource random = pech.m_217043_();
        int value = PechEntity.value(contents.m_8020_(0));
        // nextInt(100) gives 0 to 99, so an offer worth 10 passes on 0 to 5, a 6% chance. When it
        // passes the Pech turns unfriendly, which makes m_6875_ fail afterwards, but this trade
        // still finishes.
        boolean trusted = random.m_188503_(100) <= value / 2;
        if (trusted) {
            pech.friendly(false);
            pech.m_5496_(TCSounds.PECH_TRADE.get(), 0.4f, 1);
        }
        // One time in five this adds 0 to 2. Otherwise, with even odds, it subtracts 0 to 2 or
        // adds nothing, so the net shift is from -2 to +2.
        int offset = random.m_188503_(5) == 0 ? random.m_188503_(3) : random.m_188499_() ? -random.m_188503_(3) : 0;
        value += offset;
        // Refunded empty rewards can keep value from falling, so the 128-iteration cap bounds the
        // loop.
        for (int iteration = 0; value > 0 && iteration < 128; iteration++) {
            // value is positive here, so nextInt(value) is valid. For value 7 the half is 4 and
            // the roll is 1 to 7, so the target is 4 or 5. For value 1 the target is 1.
            int target = Math.min(5, Math.max((value + 1) / 2, random.m_188503_(value) + 1));
            value -= target;
            ItemStack reward;
            ArrayList<Integer> loaded = new ArrayList<>();
            for (int slot = 0; slot < 9; slot++) {
                if (!pech.pack.m_8020_(slot).m_41619_()) {
                    loaded.add(slot);
                }
            }
            // A 1-point reward may, half the time, be a single item taken from one of the Pech's
            // first nine pack slots.
            if (target == 1 && random.m_188499_() && !loaded.isEmpty()) {
                int slot = loaded.get(random.m_188503_(loaded.size()));
                reward = pech.pack.m_7407_(slot, 1);
            } else {
                // Rewards of 4 or 5 points come from filtered dungeon loot half the time.
                // Otherwise they come from the profession table row matching the exact tier.
                reward = target >= 4 && random.m_188499_() ? PechTrades.dungeon(random) : PechTrades.select(pech.profession(), target, random);
                if (reward.m_41619_()) {
                    // The points go back into value and the roll is tried again, still counting
                    // toward the cap.
                    value += target;
                    continue;
                }
                // Only generated rewards get this per-item callback with the level and player;
                // items taken from the pack skip it.
                reward.m_41720_().m_7836_(reward, player.m_9236_(), player);
            }
            mergeReward(reward);
            // Whatever doesn't fit in the output slots goes to the player through Forge's helper.
            if (!reward.m_41619_()) {
                ItemHandlerHelper.giveItemToPlayer(player, reward);
            }
        }
        // The offer is consumed after the rewards. Broadcasting then resyncs offerValue for the
        // item that remains.
        contents.m_7407_(0, 1);
        m_38946_();
        return true;
    }

    /**
     * Two passes. The first tops up output stacks with the same item and tags, up to their max
     * stack size. The second puts what is left into empty slots, one max-size chunk per slot. For
     * example, 20 items meeting an existing stack of 60 (max 64) add 4 there and put 16 in the
     * first empty slot.
     */
    private void mergeReward(ItemStack reward) {
        for (int slot = 1; slot < 5 && !reward.m_41619_(); slot++) {
            ItemStack existing = contents.m_8020_(slot);
            if (!existing.m_41619_() && ItemStack.m_150942_(existing, reward)) {
                int count = Math.min(reward.m_41613_(), existing.m_41741_() - existing.m_41613_());
                existing.m_41769_(count);
                reward.m_41774_(count);
            }
        }
        for (int slot = 1; slot < 5 && !reward.m_41619_(); slot++) {
            if (contents.m_8020_(slot).m_41619_()) {
                contents.m_6836_(slot, reward.m_41620_(reward.m_41741_()));
            }
        }
        contents.m_6596_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Out-of-range indices return empty, which ends the shift-click loop.
        if (index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = stack.m_41777_();
        // Stacks in slots 0 to 4 go to the player area (menu slots 5 to 40), filled from the end.
        // Player stacks can only go into the offer slot. Returning empty when nothing moves stops
        // repeated shift-click calls.
        if (index < 5 ? !m_38903_(stack, 5, 41, true) : !m_38903_(stack, 0, 1, true)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // Runs the slot's take handling for the part that moved.
        slot.m_142406_(player, stack);
        return copy;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Frees the Pech so another player can become its customer.
        if (pech != null && pech.customer == player) {
            pech.customer = null;
        }
        if (!player.m_9236_().f_46443_) {
            // Only the server returns items. This includes unclaimed outputs, dropped at the
            // player with a PechDrop persistent tag.
            for (int slot = 0; slot < 5; slot++) {
                ItemStack stack = contents.m_8016_(slot);
                if (!stack.m_41619_()) {
                    ItemEntity drop = player.m_36176_(stack, false);
                    if (drop != null) {
                        drop.getPersistentData().m_128379_("PechDrop", true);
                    }
                }
            }
        }
    }
}
