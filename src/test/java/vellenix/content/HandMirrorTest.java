/*
 * Checks that a hand mirror linked to an item-mirror block forwards whatever enters its menu slot
 * to that block. The test boots a server and places the block far out at 3200, 64, 3200. It uses
 * the hand mirror on that block to link the two, then uses it in the air with it held, so the
 * player's open menu becomes a HandMirrorMenu. A quick move of five items from inventory slot 9
 * must leave that slot and menu slot 0 empty, and the block entity must then hold exactly one
 * queued stack of five.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class HandMirrorTest {
    @Test
    void linkedHandMirrorSendsWhatIsPutInItsSlotToTheItemMirror() {
        MinecraftServer server = Main.boot();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        BlockPos pos = new BlockPos(3200, 64, 3200);
        level.m_7731_(pos, TCArcane.ITEM_MIRROR.get().m_49966_(), 3);
        ItemStack mirror = new ItemStack(TCItems.HAND_MIRROR.get());
        // The hit result aims at the centre of pos from above, so this use lands on the placed
        // item mirror, and that is what links the stack to it.
        mirror.m_41720_().m_6225_(new UseOnContext(level, player, InteractionHand.MAIN_HAND, mirror,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
        player.m_21008_(InteractionHand.MAIN_HAND, mirror);
        // The cast on the next line only holds if this use opened the mirror's own menu, which
        // needs the stack in the main hand as set just before.
        mirror.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        HandMirrorMenu menu = (HandMirrorMenu) player.f_36096_;
        player.m_150109_().m_6836_(9, new ItemStack(Items.f_42594_, 5));

        // One call must move the stack out of the inventory and on past the mirror's slot 0, and
        // the three checks below test each of those places.
        menu.m_7648_(player, 1);
        assertTrue(player.m_150109_().m_8020_(9).m_41619_());
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        var queued = ((ItemMirrorBlockEntity) level.m_7702_(pos)).queuedItems();
        assertEquals(1, queued.size());
        assertEquals(5, queued.get(0).m_41613_());
    }
}
