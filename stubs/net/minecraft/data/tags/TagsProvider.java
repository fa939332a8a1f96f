// Stand-in for the game's TagsProvider: builds the tags of one registry and writes each to
// data/<namespace>/tags/<registry folder>/<path>.json.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryManager;

public abstract class TagsProvider<T> implements DataProvider {
    private final PackOutput output;
    private final ResourceKey<? extends Registry<T>> registry;
    private final CompletableFuture<HolderLookup.Provider> lookup;
    private final Function<T, ResourceKey<T>> keys;
    private final Map<ResourceLocation, JsonArray> builders = new LinkedHashMap<>();
    private final CompletableFuture<TagLookup<T>> contents = new CompletableFuture<>();

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registry,
                           CompletableFuture<HolderLookup.Provider> lookup, Function<T, ResourceKey<T>> keys,
                           String modId, ExistingFileHelper helper) {
        // modId and helper go unused in this stub; the game's provider also refuses a tag whose
        // required entries or tags are missing, which this one never checks.
        this.output = output;
        this.registry = registry;
        this.lookup = lookup;
        this.keys = keys;
    }

    /** addTags */
    protected abstract void m_6577_(HolderLookup.Provider lookup);

    /** tag: the builder of one tag, made on first use */
    protected TagAppender<T> m_206424_(TagKey<T> tag) {
        return new TagAppender<>(builders.computeIfAbsent(tag.location(), id -> new JsonArray()), keys);
    }

    /** contentsGetter: completes once this provider has built its tags */
    public CompletableFuture<TagLookup<T>> m_274426_() {
        return contents;
    }

    /** Waited on before the tags are built; item tags wait for the block tags this way. */
    protected CompletableFuture<?> before() {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        return before().thenCompose(ignored -> lookup).thenCompose(provider -> {
            m_6577_(provider);
            contents.complete(tag -> builders.containsKey(tag.location()));
            String folder = RegistryManager.ACTIVE.getRegistry(registry.m_135782_()).tagFolder();
            List<CompletableFuture<?>> writes = new ArrayList<>();
            builders.forEach((id, values) -> {
                JsonObject json = new JsonObject();
                json.add("values", values);
                writes.add(DataProvider.m_253162_(cache, json, output.m_247566_(PackOutput.Target.DATA_PACK)
                        .resolve(id.m_135827_()).resolve("tags").resolve(folder).resolve(id.m_135815_() + ".json")));
            });
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String m_6055_() {
        return "Tags for " + registry.m_135782_();
    }

    /** What a provider built: whether it has a tag. */
    @FunctionalInterface
    public interface TagLookup<T> {
        boolean contains(TagKey<T> tag);
    }

    /** One tag's entries in the order added: elements and tags required, ids by reference optional. */
    public static class TagAppender<T> {
        private final JsonArray values;
        private final Function<T, ResourceKey<T>> keys;

        TagAppender(JsonArray values, Function<T, ResourceKey<T>> keys) {
            this.values = values;
            this.keys = keys;
        }

        /** add */
        public TagAppender<T> m_255245_(T value) {
            values.add(keys.apply(value).m_135782_().toString());
            return this;
        }

        /** add, several */
        @SafeVarargs
        public final TagAppender<T> m_255179_(T... entries) {
            for (T value : entries) {
                m_255245_(value);
            }
            return this;
        }

        /** addTag */
        public TagAppender<T> m_206428_(TagKey<T> tag) {
            values.add("#" + tag.location());
            return this;
        }

        /** addOptional: an id that may be absent when the tag loads */
        public TagAppender<T> m_176839_(ResourceLocation id) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id.toString());
            entry.addProperty("required", false);
            values.add(entry);
            return this;
        }
    }
}
