/*
 * Registers the research table's block, its item, its block entity type and its menu under the
 * thaumcraft namespace, each in its own deferred register, and register() hands all four registers
 * to the mod event bus. The item and block entity type read the block only through TABLE.get()
 * inside their suppliers, so they are resolved when Forge fires the registration events, after
 * blocks exist. register() must run while the mod is being constructed, before those events fire.
 */
package vellenix.content;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The research table: its block, the item that places it, block entity type and menu. */
public class TCTables {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "thaumcraft");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "thaumcraft");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "thaumcraft");

    public static final RegistryObject<Block> TABLE = BLOCKS.register("table", TableBlock::new);
    public static final RegistryObject<Item> TABLE_ITEM = ITEMS.register("table", () -> new BlockItem(TABLE.get(), new Item.Properties()));
    /**
     * The type is valid only on the table block, and the builder is finished with a null data
     * fixer type; its id differs from the block's id, and saved worlds refer to both ids as they
     * stand.
     */
    public static final RegistryObject<BlockEntityType<ResearchTableBlockEntity>> RESEARCH_TABLE_ENTITY = BLOCK_ENTITIES.register("research_table",
            () -> BlockEntityType.Builder.m_155273_(ResearchTableBlockEntity::new, TABLE.get()).m_58966_(null));
    public static final RegistryObject<MenuType<ResearchTableMenu>> RESEARCH_TABLE_MENU = MENUS.register("research_table",
            () -> IForgeMenuType.create(ResearchTableMenu::new));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
    }
}
