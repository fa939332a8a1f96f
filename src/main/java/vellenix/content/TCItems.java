package vellenix.content;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's items. */
public class TCItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "thaumcraft");
    public static final RegistryObject<ItemMirrorItem> ITEM_MIRROR = ITEMS.register("item_mirror", () -> new ItemMirrorItem(new Item.Properties()));
    public static final RegistryObject<EssentiaMirrorItem> ESSENTIA_MIRROR = ITEMS.register("essentia_mirror", () -> new EssentiaMirrorItem(new Item.Properties()));
    public static final RegistryObject<CastingWandItem> CASTING_WAND = ITEMS.register("casting_wand", CastingWandItem::new);
    public static final RegistryObject<SinisterStoneItem> SINISTER_STONE = ITEMS.register("sinister_stone", () -> new SinisterStoneItem(new Item.Properties()));

    private TCItems() {
    }

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
