// Stand-in for Forge's ModList: the mods the host found, each with the folder or jar it came from.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static ModList current;
    private final List<IModInfo> mods;

    private ModList(List<IModInfo> mods) {
        this.mods = List.copyOf(mods);
    }

    public static ModList get() {
        return current;
    }

    /** Called by the loader once it has found the mods: each mod id with the root of its file. */
    public static ModList of(List<String> ids, List<Path> roots) {
        List<IModInfo> mods = new java.util.ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            Path root = roots.get(i);
            IModFileInfo file = () -> path -> root.resolve(String.join("/", path));
            mods.add(new IModInfo() {
                @Override
                public String getModId() {
                    return id;
                }

                @Override
                public IModFileInfo getOwningFile() {
                    return file;
                }
            });
        }
        current = new ModList(mods);
        return current;
    }

    public List<IModInfo> getMods() {
        return mods;
    }

    public boolean isLoaded(String modId) {
        return mods.stream().anyMatch(mod -> mod.getModId().equals(modId));
    }
}
