package vellenix.content;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import vellenix.research.ResearchBookOpening;

/**
 * The research book. Using it opens the book on the server; a book tagged "cheat" is the cheat
 * sheet, which completes all research when the server allows it.
 */
public class ThaumonomiconItem extends Item {
    public ThaumonomiconItem() {
        super(new Item.Properties().m_41487_(1));
    }

    public static boolean cheat(ItemStack stack) {
        // A book with no tag, or with cheat false, is the plain book. The item check keeps other
        // items carrying that tag from counting.
        return stack.m_41720_() instanceof ThaumonomiconItem && stack.m_41782_() && stack.m_41783_().m_128471_("cheat");
    }

    @Override
    public String m_5671_(ItemStack stack) {
        // The cheat sheet gets its own name key by adding the .cheat suffix.
        return cheat(stack) ? m_5524_() + ".cheat" : m_5524_();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The book opens only for server players. On both sides the held stack is returned
        // unchanged.
        if (player instanceof ServerPlayer server) {
            // The item test accepts any research book in the hand; cheat decides whether it acts
            // as the cheat sheet.
            ResearchBookOpening.open(server, hand, stack -> stack.m_41720_() instanceof ThaumonomiconItem,
                    ThaumonomiconItem::cheat);
        }
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }
}
