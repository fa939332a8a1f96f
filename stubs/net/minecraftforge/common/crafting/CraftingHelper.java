// Stand-in for Forge's CraftingHelper: reads the "conditions" arrays of data files and tests them.
// The condition types are Forge's own: true, false, not, and, or, mod_loaded, item_exists, tag_empty;
// a mod adds its own with register.
package net.minecraftforge.common.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class CraftingHelper {
    private static final Map<ResourceLocation, IConditionSerializer<?>> CONDITIONS = new ConcurrentHashMap<>();

    private CraftingHelper() {
    }

    /** A mod's own condition type; one serializer per id. */
    public static <T extends ICondition> IConditionSerializer<T> register(IConditionSerializer<T> serializer) {
        if (CONDITIONS.putIfAbsent(serializer.getID(), serializer) != null) {
            throw new IllegalStateException("Duplicate recipe condition serializer: " + serializer.getID());
        }
        return serializer;
    }

    /** True when the member is missing or every condition in it passes. */
    public static boolean processConditions(JsonObject json, String memberName, ICondition.IContext context) {
        return !json.has(memberName) || processConditions(GsonHelper.m_13933_(json, memberName), context);
    }

    public static boolean processConditions(JsonArray conditions, ICondition.IContext context) {
        for (JsonElement element : conditions) {
            if (!element.isJsonObject()) {
                throw new JsonSyntaxException("Conditions must be an array of JsonObjects");
            }
            if (!getCondition(element.getAsJsonObject()).test(context)) {
                return false;
            }
        }
        return true;
    }

    /** Reads one condition by its "type". */
    public static ICondition getCondition(JsonObject json) {
        ResourceLocation type = new ResourceLocation(GsonHelper.m_13906_(json, "type"));
        // Ids in the forge namespace are answered by the switch below and never looked up in the
        // map, so a serializer registered under a forge id is ignored here; in Forge the built-in
        // types sit in that same map, and registering one of their ids throws as a duplicate.
        if (!type.m_135827_().equals("forge")) {
            IConditionSerializer<?> serializer = CONDITIONS.get(type);
            if (serializer == null) {
                throw new JsonSyntaxException("Unknown condition type: " + type);
            }
            return serializer.read(json);
        }
        return switch (type.m_135815_()) {
            case "true" -> condition(type, context -> true);
            case "false" -> condition(type, context -> false);
            case "not" -> {
                ICondition inner = getCondition(GsonHelper.m_13930_(json, "value"));
                yield condition(type, context -> !inner.test(context));
            }
            case "and" -> {
                List<ICondition> inner = all(GsonHelper.m_13933_(json, "values"));
                yield condition(type, context -> inner.stream().allMatch(each -> each.test(context)));
            }
            case "or" -> {
                List<ICondition> inner = all(GsonHelper.m_13933_(json, "values"));
                yield condition(type, context -> inner.stream().anyMatch(each -> each.test(context)));
            }
            case "mod_loaded" -> {
                String modid = GsonHelper.m_13906_(json, "modid");
                yield condition(type, context -> ModList.get().isLoaded(modid));
            }
            case "item_exists" -> {
                ResourceLocation item = new ResourceLocation(GsonHelper.m_13906_(json, "item"));
                yield condition(type, context -> ForgeRegistries.ITEMS.containsKey(item));
            }
            case "tag_empty" -> {
                TagKey<Object> tag = new TagKey<>(ForgeRegistries.ITEMS.getRegistryName(),
                        new ResourceLocation(GsonHelper.m_13906_(json, "tag")));
                yield condition(type, context -> context.getTag(tag).isEmpty());
            }
            default -> throw new JsonSyntaxException("Unknown condition type: " + type);
        };
    }

    private static List<ICondition> all(JsonArray values) {
        List<ICondition> conditions = new ArrayList<>();
        for (JsonElement element : values) {
            if (!element.isJsonObject()) {
                throw new JsonSyntaxException("Conditions must be an array of JsonObjects");
            }
            conditions.add(getCondition(element.getAsJsonObject()));
        }
        return conditions;
    }

    private static ICondition condition(ResourceLocation id, java.util.function.Predicate<ICondition.IContext> test) {
        return new ICondition() {
            @Override
            public ResourceLocation getID() {
                return id;
            }

            @Override
            public boolean test(IContext context) {
                return test.test(context);
            }
        };
    }
}
