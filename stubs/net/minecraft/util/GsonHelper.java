// Stand-in for the game's GsonHelper: typed reads of JSON members, with or without a default.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {
    }

    /** isValidNode: the member is present and not null */
    public static boolean m_13900_(JsonObject json, String member) {
        // In this stub a member that holds JSON null counts as absent, while the game's
        // isValidNode checks only that the member exists. So the defaulted reads here return the
        // fallback for a null member, where the game's versions throw.
        return json != null && json.get(member) != null && !json.get(member).isJsonNull();
    }

    private static JsonElement required(JsonObject json, String member) {
        if (!m_13900_(json, member)) {
            throw new JsonSyntaxException("Missing " + member);
        }
        return json.get(member);
    }

    private static JsonPrimitive primitive(JsonElement element, String member, String expected) {
        if (!element.isJsonPrimitive()) {
            throw new JsonSyntaxException("Expected " + member + " to be a " + expected + ", was " + element);
        }
        return element.getAsJsonPrimitive();
    }

    /** getAsString */
    public static String m_13906_(JsonObject json, String member) {
        JsonPrimitive value = primitive(required(json, member), member, "string");
        return value.getAsString();
    }

    /** getAsString with a default */
    public static String m_13851_(JsonObject json, String member, String fallback) {
        return m_13900_(json, member) ? m_13906_(json, member) : fallback;
    }

    /** getAsInt */
    public static int m_13927_(JsonObject json, String member) {
        JsonPrimitive value = primitive(required(json, member), member, "int");
        if (!value.isNumber()) {
            throw new JsonSyntaxException("Expected " + member + " to be a int, was " + value);
        }
        return value.getAsInt();
    }

    /** getAsInt with a default */
    public static int m_13824_(JsonObject json, String member, int fallback) {
        return m_13900_(json, member) ? m_13927_(json, member) : fallback;
    }

    /** getAsFloat with a default */
    public static float m_13820_(JsonObject json, String member, float fallback) {
        if (!m_13900_(json, member)) {
            return fallback;
        }
        JsonPrimitive value = primitive(required(json, member), member, "number");
        if (!value.isNumber()) {
            throw new JsonSyntaxException("Expected " + member + " to be a number, was " + value);
        }
        return value.getAsFloat();
    }

    /** getAsBoolean */
    public static boolean m_13912_(JsonObject json, String member) {
        JsonPrimitive value = primitive(required(json, member), member, "boolean");
        // This stub accepts only a JSON boolean, while the game's getAsBoolean takes any primitive
        // through Gson's getAsBoolean, which reads the string "true" as true.
        if (!value.isBoolean()) {
            throw new JsonSyntaxException("Expected " + member + " to be a boolean, was " + value);
        }
        return value.getAsBoolean();
    }

    /** getAsBoolean with a default */
    public static boolean m_13855_(JsonObject json, String member, boolean fallback) {
        return m_13900_(json, member) ? m_13912_(json, member) : fallback;
    }

    /** getAsJsonObject */
    public static JsonObject m_13930_(JsonObject json, String member) {
        JsonElement value = required(json, member);
        if (!value.isJsonObject()) {
            throw new JsonSyntaxException("Expected " + member + " to be a JsonObject, was " + value);
        }
        return value.getAsJsonObject();
    }

    /** getAsJsonArray */
    public static JsonArray m_13933_(JsonObject json, String member) {
        JsonElement value = required(json, member);
        if (!value.isJsonArray()) {
            throw new JsonSyntaxException("Expected " + member + " to be a JsonArray, was " + value);
        }
        return value.getAsJsonArray();
    }
}
