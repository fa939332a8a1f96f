/*
 * Wraps one JSON-defined infusion ingredient and decides whether an offered item stack satisfies
 * it. The constructor parses the wrapped ingredient, a damage value, an exact flag and optional
 * NBT that the offered tag must contain. matches applies all of these, and displayStacks builds
 * example stacks. The static helpers compare a center item with an expected one and test whether
 * one tag is contained in another.
 */
package vellenix.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class InfusionIngredient {
	/**
	 * Kept as a deep copy, and definition() returns a further copy, so edits made by callers never
	 * reach the stored JSON.
	 */
	private final JsonObject definition;
	private final Ingredient ingredient;
	private final CompoundTag requiredTag;
	private final int damage;
	private final boolean exact;

	public InfusionIngredient(JsonObject json) {
		definition = json.deepCopy();
		ingredient = Ingredient.m_43917_(json.get("ingredient"));
		damage = GsonHelper.m_13824_(json, "damage", 0);
		exact = GsonHelper.m_13855_(json, "exact", false);
		// Both -1 and 32767 switch off the damage comparison in matches. Values below -1 are
		// rejected before any NBT is parsed.
		if (damage < -1)
			throw new IllegalArgumentException("Invalid infusion ingredient damage");
		try {
			requiredTag = json.has("nbt")
					? TagParser.m_129359_(GsonHelper.m_13906_(json, "nbt"))
					: null;
		} catch (CommandSyntaxException failure) {
			throw new IllegalArgumentException("Invalid infusion ingredient NBT", failure);
		}
	}

	public JsonObject definition() {
		return definition.deepCopy();
	}

	public List<ItemStack> displayStacks() {
		if (definition.has("display")) {
			var result = new ArrayList<ItemStack>();
			for (var element : definition.getAsJsonArray("display")) {
				var json = element.getAsJsonObject();
				var stack = ShapedRecipe.m_151274_(json);
				if (json.has("nbt")) {
					try {
						stack.m_41751_(TagParser.m_129359_(GsonHelper.m_13906_(json, "nbt")));
					} catch (CommandSyntaxException failure) {
						throw new IllegalArgumentException("Invalid infusion display NBT", failure);
					}
				}
				// Stacks listed under "display" are kept only if they pass matches, so a listed
				// stack with the wrong tag or damage is dropped. The fallback path below applies
				// no such filter.
				if (matches(stack)) result.add(stack);
			}
			return List.copyOf(result);
		}
		return Arrays.stream(ingredient.m_43908_()).map(stack -> {
			var copy = stack.m_41777_();
			if (requiredTag != null) copy.m_41751_(requiredTag.m_6426_());
			if (damage > 0 && damage != 32767 && copy.m_41763_()) copy.m_41721_(damage);
			return copy;
		}).toList();
	}

	public boolean matches(ItemStack offered) {
		if (offered.m_41619_() || !craftingTagsMatch(offered.m_41783_(), requiredTag)) return false;
		if (!exact) {
			for (var expected : ingredient.m_43908_()) {
				// Outside exact mode, a legacy category match against any of the ingredient's
				// stacks is accepted at once. It skips the size, ingredient and damage checks that
				// follow, although the required-tag check above still applies.
				if (LegacyCraftingCategories.matches(offered, expected)) return true;
			}
		}
		return offered.m_41613_() <= offered.m_41741_()
				&& ingredient.test(offered)
				&& (damage < 0 || damage == 32767 || metadata(offered) == damage);
	}

	// When both stacks are damageable, wear is ignored: metadata is not compared
	// and the "Damage" tag is dropped from both sides before comparing tags.
	public static boolean centerMatches(ItemStack actual, ItemStack expected) {
		if (actual.m_41619_() || expected.m_41619_()
				|| actual.m_41720_() != expected.m_41720_()
				|| actual.m_41613_() > actual.m_41741_()) return false;
		var ignoreWear = actual.m_41763_() && expected.m_41763_();
		if (!ignoreWear && metadata(actual) != metadata(expected)) return false;
		var required = expected.m_41782_()
				? expected.m_41783_().m_6426_() : null;
		var offered = actual.m_41782_()
				? actual.m_41783_().m_6426_() : null;
		if (ignoreWear) {
			if (required != null) required.m_128473_("Damage");
			if (offered != null) offered.m_128473_("Damage");
			// Nulling the stripped required tag matters because craftingTagsMatch rejects a null
			// offered tag against any non-null required tag, even one with no keys.
			if (required != null && required.m_128456_()) required = null;
		}
		return craftingTagsMatch(offered, required);
	}

	/**
	 * Containment check: every key in required must hold an equal value in offered, and extra keys
	 * in offered are ignored. Example: required {a:1} passes against offered {a:1,b:2} but fails
	 * against {a:2}.
	 */
	public static boolean craftingTagsMatch(CompoundTag offered, CompoundTag required) {
		if (required == null) return true;
		if (offered == null) return false;
		for (var key : required.m_128431_()) {
			if (!required.m_128423_(key).equals(offered.m_128423_(key))) return false;
		}
		return true;
	}

	private static int metadata(ItemStack stack) {
		return stack.m_41720_() instanceof ItemMirrorItem
				? ItemMirrorItem.legacyMetadata(stack) : stack.m_41773_();
	}
}
