package vellenix.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A wand part as an item: a cap for each cap, a rod for each rod but wood, whose rod is the plain
 * stick. The legacy item and metadata name the part the way wand assembly reads a grid.
 */
public record WandComponent(String path, String legacyItem, int metadata) {
    static final String CAP = "WandCap", ROD = "WandRod";

    public static List<WandComponent> all() {
        List<WandComponent> all = new ArrayList<>();
        // Metadata is the enum ordinal, the number WandAssembly reads back.
        for (WandParts.Cap cap : WandParts.Cap.values()) all.add(new WandComponent("wand_cap_" + cap.tag, CAP, cap.ordinal()));
        for (WandParts.Rod rod : WandParts.Rod.values()) {
            // Wood gets no rod item, so rod metadata skips its ordinal.
            if (rod != WandParts.Rod.WOOD) all.add(new WandComponent("wand_rod_" + rod.tag, ROD, rod.ordinal()));
        }
        return all;
    }
}
