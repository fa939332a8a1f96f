package vellenix.content;

import java.util.EnumMap;
import java.util.Map;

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
    public static final RegistryObject<ElementalPickaxeItem> ELEMENTAL_PICKAXE = ITEMS.register("elemental_pickaxe", () -> new ElementalPickaxeItem(new Item.Properties().m_41487_(1)));
    private static final Map<MaterialType, RegistryObject<Item>> MATERIALS = new EnumMap<>(MaterialType.class);
    private static final Map<NuggetType, RegistryObject<Item>> NUGGETS = new EnumMap<>(NuggetType.class);

    static {
        for (var type : MaterialType.values()) {
            MATERIALS.put(type, ITEMS.register(type.path(), () -> new Item(new Item.Properties())));
        }
        for (var type : NuggetType.values()) {
            NUGGETS.put(type, ITEMS.register(type.path(), () -> new Item(new Item.Properties())));
        }
    }

    private TCItems() {
    }

    public static Item material(MaterialType type) {
        return MATERIALS.get(type).get();
    }

    public static Item nugget(NuggetType type) {
        return NUGGETS.get(type).get();
    }

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
