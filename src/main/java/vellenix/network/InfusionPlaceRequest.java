package vellenix.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import vellenix.content.InfusionMatrixBlockEntity;
import vellenix.content.InfusionRepeat;

/**
 * A client's wish to set an infusion up on the altar within 5 blocks: the recipe, then the centre
 * item and the components, taken from the player's inventory as a repeated infusion is.
 */
public record InfusionPlaceRequest(String recipe, List<ItemStack> items) {
    private static final int RANGE = 5;

    public InfusionPlaceRequest {
        items = List.copyOf(items);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130072_(recipe, 1024);
        buffer.m_236828_(items, FriendlyByteBuf::m_130055_);
    }

    public static InfusionPlaceRequest decode(FriendlyByteBuf buffer) {
        return new InfusionPlaceRequest(buffer.m_130136_(1024), buffer.m_236845_(FriendlyByteBuf::m_130267_));
    }

    public void handle(ServerPlayer player) {
        // An empty list has no centre item, so there is nothing to place.
        if (player == null || items.isEmpty()) return;
        List<InfusionMatrixBlockEntity> matrices = new ArrayList<>();
        BlockPos at = player.m_20183_();
        // The cube runs 5 blocks each way from the player's block: 11 × 11 × 11 = 1331 positions.
        for (BlockPos pos : BlockPos.m_121940_(at.m_7918_(-RANGE, -RANGE, -RANGE), at.m_7918_(RANGE, RANGE, RANGE)))
            if (player.m_9236_().m_7702_(pos) instanceof InfusionMatrixBlockEntity matrix) matrices.add(matrix);
        // With no altar in reach, or with several, the request is refused with a message that says
        // which. The player never picks among several altars.
        if (matrices.size() != 1) {
            player.m_5661_(Component.m_237115_("thaumcraft.infusion.place." + (matrices.isEmpty() ? "none" : "multiple")), true);
            return;
        }
        InfusionMatrixBlockEntity matrix = matrices.get(0);
        // The repeat's own form, without pedestal positions: it checks the altar, the recipe and
        // the inventory, and says what is wrong.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Recipe", recipe);
        // The first stack is the centre item. The rest, in order, become the components.
        tag.m_128365_("Center", items.get(0).m_41739_(new CompoundTag()));
        ListTag components = new ListTag();
        for (ItemStack stack : items.subList(1, items.size())) {
            CompoundTag entry = new CompoundTag();
            entry.m_128365_("Item", stack.m_41739_(new CompoundTag()));
            components.add(entry);
        }
        tag.m_128365_("Components", components);
        InfusionRepeat repeat = InfusionRepeat.load(tag, matrix.m_58899_());
        // When load gives no repeat, nothing is placed.
        if (repeat != null) repeat.place(matrix, player);
    }
}
