/*
 * Tags research JSON with the mod it came from. namespace takes the part of a key before the first
 * colon. modId reads sourceModId with a fallback and allows only lowercase letters, digits,
 * underscores, dots and hyphens. annotate fills in sourceModId on categories and their research
 * entries without overwriting values already there.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.util.GsonHelper;

public final class ResearchOrigins {

	private ResearchOrigins() {}

	public static String namespace(String key) {
		int separator = key.indexOf(':');
		// For example, "mymod:alpha" gives "mymod", and "alpha" gives "thaumcraft".
		return separator < 0 ? "thaumcraft" : key.substring(0, separator);
	}

	public static String modId(JsonObject entry, String fallback) {
		String modId = GsonHelper.m_13851_(entry, "sourceModId", fallback);
		// The fallback passes through the same pattern check.
		if (!modId.matches("[a-z0-9_.-]+"))
			throw new IllegalArgumentException("Invalid research source modid: " + modId);
		return modId;
	}

	public static void annotate(JsonArray categories, String modId) {
		for (JsonElement value : categories) {
			// Each category must be an object with a research array.
			JsonObject category = value.getAsJsonObject();
			if (!category.has("sourceModId"))
				category.addProperty("sourceModId", modId);
			for (JsonElement research : category.getAsJsonArray("research")) {
				JsonObject entry = research.getAsJsonObject();
				if (!entry.has("sourceModId"))
					entry.addProperty("sourceModId", modId);
			}
		}
	}
}
