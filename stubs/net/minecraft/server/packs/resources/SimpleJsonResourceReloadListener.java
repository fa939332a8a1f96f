// Stand-in for the game's SimpleJsonResourceReloadListener: the JSON files of one data directory, by id.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        manager.m_214159_(directory, id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            String path = id.m_135815_();
            ResourceLocation name = new ResourceLocation(id.m_135827_(),
                path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = resource.m_215508_()) {
                files.put(name, gson.fromJson(reader, JsonElement.class));
            } catch (IOException | JsonParseException error) {
                // As the game does, a broken file is left out and the rest still load.
                org.slf4j.LoggerFactory.getLogger("host").error("Couldn't parse data file {} from {}", name, id, error);
            }
        });
        return files;
    }
}
