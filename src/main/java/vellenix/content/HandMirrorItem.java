/*
 * Links a hand mirror stack to an item mirror block and later finds that block again on the
 * server. Using the stack on a block whose entity is an ItemMirrorBlockEntity stores that block's
 * dimension and position in the stack's tag through ItemMirrorItem.writeDestination. Using it in
 * the air opens a HandMirrorMenu on the server, but only once a destination is stored. The static
 * target lookup reads the stored destination back and returns the block entity, or null when any
 * step fails.
 */
package vellenix.content;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * The hand mirror: used on an item mirror (sneaking, past the mirror's own use) it links to it;
 * used in the air it opens a slot whose items go through that mirror.
 */
public class HandMirrorItem extends Item {
    public HandMirrorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // On any other block the method returns PASS, so the use falls through to the game's
        // normal handling.
        if (!(level.m_7702_(context.m_8083_()) instanceof ItemMirrorBlockEntity)) return InteractionResult.PASS;
        if (!level.f_46443_) {
            ItemMirrorItem.writeDestination(context.m_43722_().m_41784_(), GlobalPos.m_122643_(level.m_46472_(), context.m_8083_()), "");
            if (context.m_43723_() != null) context.m_43723_().m_5661_(Component.m_237115_("tc.handmirrorlinked"), true);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server, where the tag was written.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A stack with no tag, or with a tag that holds no readable destination, passes without
        // opening anything.
        if (!stack.m_41782_() || ItemMirrorItem.readDestination(stack.m_41783_()) == null) return InteractionResultHolder.m_19098_(stack);
        if (player instanceof ServerPlayer server) {
            // Only the server builds the menu; NetworkHooks sends it to the client, titled with
            // the stack's hover name.
            NetworkHooks.openScreen(server, new MenuProvider() {
                public Component m_5446_() {
                    return stack.m_41786_();
                }

                public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player opener) {
                    return new HandMirrorMenu(id, inventory);
                }
            });
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** The item mirror the stack is linked to, while it stands loaded; null otherwise. */
    public static ItemMirrorBlockEntity target(MinecraftServer server, ItemStack stack) {
        GlobalPos destination = stack.m_41720_() instanceof HandMirrorItem && stack.m_41782_()
                ? ItemMirrorItem.readDestination(stack.m_41783_()) : null;
        ServerLevel level = destination == null ? null : server.m_129880_(destination.m_122640_());
        // Checking that the chunk is loaded first keeps the block-entity lookup out of unloaded
        // chunks; a missing dimension already gave a null level.
        return level != null && level.m_46805_(destination.m_122646_())
                && level.m_7702_(destination.m_122646_()) instanceof ItemMirrorBlockEntity mirror ? mirror : null;
    }
}
