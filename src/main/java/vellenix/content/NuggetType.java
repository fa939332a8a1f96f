/*
 * Lists the nugget variants, each with a numeric metadata value, an item path, a texture name, a
 * tag string and the item it is made from. Constants backed by a MaterialType pass through the
 * first constructor, which forwards the material's path and a supplier that calls
 * TCItems.material. COPPER instead names its material path directly and supplies a vanilla item.
 */
package vellenix.content;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public enum NuggetType {
    COPPER(1, "copper_nugget", "nuggetcopper", "copper_ingot", () -> Items.f_151052_, "forge:nuggets/copper"),
    QUICKSILVER(5, "quicksilver_drop", "nuggetquicksilver", MaterialType.QUICKSILVER, "forge:nuggets/quicksilver"),
    THAUMIUM(6, "thaumium_nugget", "nuggetthaumium", MaterialType.THAUMIUM, "forge:nuggets/thaumium"),
    VOID(7, "void_nugget", "nuggetvoid", MaterialType.VOID, "forge:nuggets/void");

    private final int metadata;
    private final String path;
    private final String texture;
    private final String tag;
    private final String materialPath;
    /**
     * Kept as a Supplier, so the item is looked up on each materialItem call rather than when the
     * enum is initialised.
     */
    private final Supplier<Item> material;

    NuggetType(final int metadata, final String path, final String texture,
               final MaterialType material, final String tag) {
        this(metadata, path, texture, material.path(), () -> TCItems.material(material), tag);
    }

    NuggetType(final int metadata, final String path, final String texture,
               final String materialPath, final Supplier<Item> material, final String tag) {
        this.metadata = metadata;
        this.path = path;
        this.texture = texture;
        this.materialPath = materialPath;
        this.material = material;
        this.tag = tag;
    }

    public int metadata() {
        return metadata;
    }

    public String path() {
        return path;
    }

    public String texture() {
        return texture;
    }

    public Item materialItem() {
        return material.get();
    }

    public String materialPath() {
        return materialPath;
    }

    /**
     * All four constants pass a tag, but a null tag would come back as an empty Optional.
     */
    public Optional<String> tag() {
        return Optional.ofNullable(tag);
    }
}
