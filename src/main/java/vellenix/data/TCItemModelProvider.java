package vellenix.data;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The models of the mod's items that are no block and have no resource class of their own: each
 * shows its flat texture, and the research book takes the same texture for the item's picture.
 */
public class TCItemModelProvider extends JsonFilesProvider {
    public TCItemModelProvider(PackOutput output, ExistingFileHelper helper) {
        super(output, "TC4 item models");
    }

    @Override
    void files(Map<String, JsonElement> files) {
        // The golem and fortress classes write the models of these items themselves. These items
        // and all block items are skipped, so no item gets a second model file here.
        var claimed = new HashSet<>(GolemResources.items());
        claimed.addAll(FortressResources.items());
        ForgeRegistries.ITEMS.getKeys().stream().filter(id -> id.m_135827_().equals("thaumcraft")).sorted()
                .map(ForgeRegistries.ITEMS::getValue)
                .filter(item -> !(item instanceof BlockItem) && !claimed.contains(item))
                .forEach(item -> itemModel(files, item));
    }
}
