// Stand-in for Minecraft's net.minecraft.util.GsonHelper: only what control_engineering calls, written from its calls.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static JsonObject convertToJsonObject(JsonElement element, String name) {
        if (element != null && element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        // The message shows the element's own JSON text, unlike Minecraft, which names only its
        // kind, such as an array or a number; a null element also gives this exception here.
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + element);
    }

    public static JsonObject getAsJsonObject(JsonObject json, String name) {
        if (json.has(name)) {
            return convertToJsonObject(json.get(name), name);
        }
        throw new JsonSyntaxException("Missing " + name + ", expected to find a JsonObject");
    }

    public static JsonArray convertToJsonArray(JsonElement element, String name) {
        if (element != null && element.isJsonArray()) {
            return element.getAsJsonArray();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + element);
    }

    public static JsonArray getAsJsonArray(JsonObject json, String name) {
        if (json.has(name)) {
            return convertToJsonArray(json.get(name), name);
        }
        throw new JsonSyntaxException("Missing " + name + ", expected to find a JsonArray");
    }

    public static float convertToFloat(JsonElement element, String name) {
        if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsFloat();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a Float, was " + element);
    }

    public static double convertToDouble(JsonElement element, String name) {
        if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsDouble();
        }
        throw new JsonSyntaxException("Expected " + name + " to be a Double, was " + element);
    }

    public static double getAsDouble(JsonObject json, String name) {
        if (json.has(name)) {
            return convertToDouble(json.get(name), name);
        }
        throw new JsonSyntaxException("Missing " + name + ", expected to find a Double");
    }

    public static double getAsDouble(JsonObject json, String name, double fallback) {
        return json.has(name) ? convertToDouble(json.get(name), name) : fallback;
    }
}
