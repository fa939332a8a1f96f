// Stand-in for the game's DataProvider: one generator step that writes files to a CachedOutput.
package net.minecraft.data;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    /** run */
    CompletableFuture<?> m_213708_(CachedOutput output);

    /** getName */
    String m_6055_();

    /**
     * saveStable: writes the JSON pretty-printed with its object keys sorted, "type" and "parent"
     * first, so that the same data always gives the same file.
     */
    static CompletableFuture<?> m_253162_(CachedOutput output, JsonElement json, Path path) {
        // Runs on the common pool here; the game passes its own background executor.
        return CompletableFuture.runAsync(() -> {
            byte[] data = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                    .toJson(sorted(json)).concat("\n").getBytes(StandardCharsets.UTF_8);
            try {
                output.m_213871_(path, data, Hashing.sha1().hashBytes(data));
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        });
    }

    private static JsonElement sorted(JsonElement json) {
        if (json.isJsonArray()) {
            com.google.gson.JsonArray array = new com.google.gson.JsonArray();
            json.getAsJsonArray().forEach(element -> array.add(sorted(element)));
            return array;
        }
        if (!json.isJsonObject()) {
            return json;
        }
        com.google.gson.JsonObject object = new com.google.gson.JsonObject();
        json.getAsJsonObject().keySet().stream()
                .sorted(java.util.Comparator.comparingInt((String key) -> key.equals("type") ? 0 : key.equals("parent") ? 1 : 2)
                        .thenComparing(java.util.Comparator.naturalOrder()))
                .forEach(key -> object.add(key, sorted(json.getAsJsonObject().get(key))));
        return object;
    }
}
