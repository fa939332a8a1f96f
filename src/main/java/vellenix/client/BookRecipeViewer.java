/*
 * Static bridge to an optional recipe viewer, installed by assigning viewer; show and hint act
 * only when the client config enables it and a viewer is set, otherwise giving false or empty,
 * while mod names are looked up regardless of the setting.
 */
package vellenix.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import vellenix.config.TCConfig;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;

public class BookRecipeViewer {
    public interface Viewer {
        boolean show(String research, ItemStack item, InputConstants.Key key);

        Component hint();

        default Optional<Component> modName(String modId) {
            return Optional.empty();
        }
    }

    public static Viewer viewer;

    public static boolean enabled() {
        return TCConfig.CLIENT.jeiResearch.get();
    }

    public static boolean show(String research, ItemStack item, InputConstants.Key key) {
        return enabled() && viewer != null && viewer.show(research, item, key);
    }

    public static Optional<Component> hint() {
        return enabled() && viewer != null ? Optional.of(viewer.hint()) : Optional.empty();
    }

    public static Optional<Component> modName(String modId) {
        return viewer == null ? Optional.empty() : viewer.modName(modId);
    }
    /**
     * A mod name is returned only when the research comes from a different mod than the category
     * tab it is filed under.
     */
    public static Optional<Component> researchModName(ResearchDefinition research, String category) {
        var sameMod = ResearchCatalogs.bundled().categories().stream()
                .anyMatch(tab -> tab.key().equals(category) && tab.modId().equals(research.modId()));
        return sameMod ? Optional.empty() : modName(research.modId());
    }
}
