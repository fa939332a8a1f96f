/*
 * Decides whether the two silver wand cap items are offered, based on whether any item carries the
 * Forge silver ingot or nugget tag.
 */
package vellenix.content;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class SilverCaps {
    public static final TagKey<Item> INGOTS =
            TagKey.m_203882_(Registries.f_256913_, ResourceLocation.parse("forge:ingots/silver"));
    public static final TagKey<Item> NUGGETS =
            TagKey.m_203882_(Registries.f_256913_, ResourceLocation.parse("forge:nuggets/silver"));

    /**
     * Silver caps appear only when the silver ingot or silver nugget tag has entries.
     */
    public static boolean available() {
        var tags = ForgeRegistries.ITEMS.tags();
        // Without a tag manager neither tag can be read, so silver counts as unavailable.
        return tags != null && (!tags.getTag(INGOTS).isEmpty() || !tags.getTag(NUGGETS).isEmpty());
    }

    /**
     * Unregistered items, items outside the thaumcraft namespace and every other id are always
     * visible; the two silver cap ids only when silver is available.
     */
    public static boolean visible(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return id == null
                || !id.m_135827_().equals("thaumcraft")
                || !Set.of("wand_cap_silver", "wand_cap_silver_inert").contains(id.m_135815_())
                || available();
    }

    private SilverCaps() {
    }
}
