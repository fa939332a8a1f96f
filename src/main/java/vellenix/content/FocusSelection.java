/*
 * Gathers every wand focus a player can reach and swaps the one on a held casting wand. Foci can
 * lie loose in the player's item list or inside focus-holding pouches, and pouches can sit in
 * curio slots or in that list. available() builds a key-sorted map of Source read/write pairs plus
 * the list of pouches found. change() picks a focus by key, empties its slot through its Source,
 * puts the old focus back through store(), then attaches the new one. All of this runs inside a
 * FocusStorageTransactions, which is committed only after every step has succeeded.
 */
package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.wands.FocusStorageRegistry;
import thaumcraft.api.wands.FocusStorageTransactions;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class FocusSelection {

	private FocusSelection() {}

	/**
	 * Reads and writes one slot each time it is called, so change() sees the slot's current
	 * content rather than a snapshot taken during the scan.
	 */
	public record Source(Supplier<ItemStack> get, Consumer<ItemStack> set) {}

	/**
	 * The map must be sorted so that change() can use higherKey and firstKey; a later put with the
	 * same sorting key replaces the earlier source.
	 */
	public record Available(TreeMap<String, Source> foci, List<ItemStack> pouches) {}

	public static Available available(Player player) {
		TreeMap<String, Source> foci = new TreeMap<>();
		ArrayList<ItemStack> pouches = new ArrayList<>();
		CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
			for (ICurioStacksHandler handler : curios.getCurios().values()) {
				IDynamicStackHandler stacks = handler.getStacks();
				for (int slot = 0; slot < stacks.getSlots(); slot++) {
					ItemStack stack = stacks.getStackInSlot(slot);
					if (FocusStorageRegistry.find(stack).isPresent())
						collectPouch(stack, foci, pouches);
				}
			}
		});
		// Curio pouches are scanned before this list, so when two foci share a sorting key, the
		// one found later in this list wins.
		for (int slot = 0; slot < player.m_150109_().f_35974_.size(); slot++) {
			// The index is captured so the Source keeps pointing at this slot after the loop moves
			// on.
			final int index = slot;
			ItemStack stack = player.m_150109_().f_35974_.get(slot);
			if (stack.m_41720_() instanceof WandFocusItem focus)
				foci.put(
						focus.sortingKey(stack),
						new Source(() -> player.m_150109_().f_35974_.get(index), next -> player.m_150109_().f_35974_.set(index, next)));
			if (FocusStorageRegistry.find(stack).isPresent())
				collectPouch(stack, foci, pouches);
		}
		return new Available(foci, List.copyOf(pouches));
	}

	/**
	 * Callers pass only stacks for which find() already returned a storage, so orElseThrow does
	 * not fire here.
	 */
	private static void collectPouch(ItemStack pouch, TreeMap<String, Source> foci, List<ItemStack> pouches) {
		FocusStorageRegistry.Storage storage = FocusStorageRegistry.find(pouch).orElseThrow();
		pouches.add(pouch);
		for (int slot = 0; slot < storage.slots(); slot++) {
			final int index = slot;
			ItemStack stack = storage.get(slot);
			// A focus qualifies only if its stack holds exactly one item and its slot accepts the
			// empty stack, because change() clears the slot by writing the empty stack; the setter
			// stores a copy of what it is given.
			if (stack.m_41720_() instanceof WandFocusItem focus &&
					stack.m_41613_() == 1 &&
					storage.accepts(slot, ItemStack.f_41583_)) foci.put(focus.sortingKey(stack), new Source(() -> storage.get(index), next -> storage.set(index, next.m_41777_())));
		}
	}

	/**
	 * Returns true at once for an empty focus, since there is nothing to put back. Otherwise it
	 * offers the focus to the pouches' storages, then tries adding a copy to the player's
	 * inventory, and returns false only if neither takes it.
	 */
	private static boolean store(Player player, List<ItemStack> pouches, ItemStack focus) {
		if (focus.m_41619_()) return true;
		List<FocusStorageRegistry.Storage> storages = pouches.stream().map(FocusStorageRegistry::find).flatMap(Optional::stream).toList();
		if (FocusStorageTransactions.returnFocus(storages, focus)) return true;
		return player.m_150109_().m_36054_(focus.m_41777_());
	}

	/**
	 * The key "REMOVE", or a player with no reachable foci, detaches the current focus; any other
	 * key selects a focus by sorting key.
	 */
	public static void change(ServerPlayer player, InteractionHand hand, String key) {
		if (player == null || !player.m_6084_() || player.m_5833_() ||
				player.f_36096_ != player.f_36095_) return;
		ItemStack wand = player.m_21120_(hand);
		if (!(wand.m_41720_() instanceof CastingWandItem casting) || casting.isSceptre(wand)) return;
		Available available = available(player);
		ItemStack old = WandFocusItem.attached(wand);
		List<FocusStorageRegistry.Storage> storages = available.pouches.stream().map(FocusStorageRegistry::find).flatMap(Optional::stream).toList();
		try (FocusStorageTransactions transaction = new FocusStorageTransactions(player.m_150109_(), storages)) {
			if (!key.equals("REMOVE") && !available.foci.isEmpty()) {
				// Keys "a" and "c" with request "b": "b" is absent, so higherKey gives "c". With
				// request "d", higherKey is null and the next line wraps to "a".
				String selected = available.foci.containsKey(key) ? key : available.foci.higherKey(key);
				if (selected == null) selected = available.foci.firstKey();
				Source source = available.foci.get(selected);
				// The focus is copied before its slot is cleared, so the copy survives the clear.
				ItemStack incoming = source.get.get().m_41777_();
				if (!(incoming.m_41720_() instanceof WandFocusItem) || incoming.m_41613_() != 1) return;
				source.set.accept(ItemStack.f_41583_);
				// The slot must read empty after the write, since a storage may refuse it, and the
				// old focus must find a place. Otherwise the method returns without committing.
				if (!source.get.get().m_41619_() || !store(player, available.pouches, old)) return;
				player.m_5810_();
				WandFocusItem.attach(wand, incoming);
				player.m_9236_().m_6269_(null, player, TCSounds.CAMERA_TICKS.get(), SoundSource.PLAYERS, 0.3f, 1f);
			} else {
				// Removing when no focus is attached does nothing.
				if (old.m_41619_() || !store(player, available.pouches, old)) return;
				player.m_5810_();
				WandFocusItem.attach(wand, ItemStack.f_41583_);
				player.m_9236_().m_6269_(null, player, TCSounds.CAMERA_TICKS.get(), SoundSource.PLAYERS, 0.3f, 0.9f);
			}
			transaction.commit();
		}
		// Reached only after a commit, because every early return inside the try leaves the
		// method.
		player.m_150109_().m_6596_();
		player.f_36096_.m_38946_();
	}
}
