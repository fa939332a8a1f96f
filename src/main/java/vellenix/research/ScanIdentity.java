package vellenix.research;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.item.ItemAspectAccess;
import vellenix.aspect.item.ItemStackAspects;

/** The key under which a scanned item stack is remembered. */
public final class ScanIdentity {
    private ScanIdentity() {
    }

    /**
     * Reads the stack's scan hash through the server's aspect access.
     */
    public static String item(ItemStack stack) {
        return item(stack, ItemAspectAccess.SERVER);
    }

    /**
     * The stack's scan hash in decimal, the same form block and entity scans use; a stack with no
     * hash is keyed by its item id, like unmapped blocks and entities.
     */
    public static String item(ItemStack stack, ItemAspectAccess access) {
        var hash = ItemStackAspects.scanHash(stack, access);
        if (hash.isPresent()) return Integer.toString(hash.getAsInt());
        // The prefix keeps these keys apart from hash keys, which are plain decimal numbers.
        return "modern:item:" + ForgeRegistries.ITEMS.getKey(stack.m_41720_());
    }
}
