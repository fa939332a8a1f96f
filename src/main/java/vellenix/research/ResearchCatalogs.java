/*
 * Static access point for the active research catalog and for the per-entry enable checks.
 * `catalog()` prefers the catalog held by `ResearchDefinitions.server()` and falls back to the
 * static field; `stopped` clears that field together with the server state. `addReloadListener`
 * registers a new `ResearchDefinitions` on each reload event. `rules()` and `progression()` wrap
 * the current catalog with `enabled` as the filter. `bundled()` uses the display snapshot when
 * there is one, and otherwise packaged JSON that is read on first use.
 */
package vellenix.research;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;
import vellenix.content.SilverCaps;

import thaumcraft.api.research.ResearchCategories;

public class ResearchCatalogs {
    /**
     * Volatile, so a null written by `stopped` is seen by other threads calling `catalog()`.
     */
    private static volatile ResearchCatalog catalog;

    private ResearchCatalogs() {
    }

    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(new ResearchDefinitions());
    }

    public static void stopped(ServerStoppedEvent event) {
        catalog = null;
        ResearchDefinitions.clearServer();
    }

    public static ResearchCatalog catalog() {
        var current = ResearchDefinitions.server() == null ? catalog
                : ResearchDefinitions.server().catalog();
        if (current == null) {
            throw new IllegalStateException("Research catalog has not loaded");
        }
        return current;
    }

    /**
     * When a display snapshot carries `disabledResearch`, that list alone decides and the config
     * checks are skipped. For example, a key missing from the list counts as enabled even when
     * `configuredEnabled` would refuse it.
     */
    public static boolean enabled(ResearchDefinition entry) {
        var snapshot = ResearchDefinitions.display();
        if (snapshot != null && snapshot.json().has("disabledResearch")) {
            for (var key : snapshot.json().getAsJsonArray("disabledResearch")) {
                if (key.getAsString().equals(entry.key())) {
                    return false;
                }
            }
            return true;
        }
        return configuredEnabled(entry);
    }

    /**
     * The `ResearchCategories` check runs first. After that, only the listed keys depend on config
     * or content availability, and any other key is enabled.
     */
    public static boolean configuredEnabled(ResearchDefinition entry) {
        if (!ResearchCategories.enabled(entry.key())) {
            return false;
        }
        return switch (entry.key()) {
            case "REVIVAL_LISTENING_GUIDANCE" -> ResearchGuidance.enabled();
            case "CAP_silver" -> SilverCaps.available();
            case "MIRROR", "MIRRORHAND", "MIRRORESSENTIA" -> TCConfig.SERVER.allowMirrors.get();
            case "FOCUSWARDING", "WARDEDARCANA" -> TCConfig.SERVER.wardedStone.get();
            default -> true;
        };
    }

    public static ResearchRules rules() {
        return new ResearchRules(catalog(), ResearchCatalogs::enabled);
    }

    public static ResearchProgression progression() {
        return new ResearchProgression(catalog(), ResearchCatalogs::enabled);
    }

    public static ResearchCatalog bundled() {
        var snapshot = ResearchDefinitions.display();
        return snapshot == null ? Bundled.VALUE : snapshot.catalog();
    }

    /**
     * Holder class: the packaged JSON is read and decoded when `VALUE` is first used, and only
     * once.
     */
    private static class Bundled {
        private static final ResearchCatalog VALUE = read();

        private static ResearchCatalog read() {
            // A missing resource throws NullPointerException here; only read failures become the
            // IllegalStateException below.
            try (var reader = new InputStreamReader(Objects.requireNonNull(ResearchCatalogs.class.getResourceAsStream(
                    "/data/thaumcraft/research_catalog/legacy.json")),
                    StandardCharsets.UTF_8)) {
                var root = JsonParser.parseReader(reader).getAsJsonObject();
                return ResearchCatalog.decode(root.getAsJsonArray("categories"),
                        TCAspects.catalog());
            } catch (IOException failure) {
                throw new IllegalStateException("Missing bundled research display data",
                        failure);
            }
        }
    }
}
