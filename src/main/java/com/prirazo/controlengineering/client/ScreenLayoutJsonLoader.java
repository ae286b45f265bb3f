/*
 * Turns a JSON resource into a ScreenLayout by reading it with Gson, checking every field, and
 * passing the scaled values to ScreenLayout.Builder in file order. The two public loaders differ
 * only in their target space and in whether non-stroke elements are refused. Both go through the
 * private load, which catches any read or parse failure and returns the fallback. parse and its
 * small readers throw JsonParseException on the first bad value, so build is reached only when the
 * whole file is valid.
 */
package com.prirazo.controlengineering.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a ScreenLayout from a JSON file on the classpath (the mod's screen_layouts folder).
 *
 * <p>A file holds its canvas size and its elements, drawn in order:
 * <pre>
 * {"width": 100, "height": 100, "elements": [
 *   {"type": "line", "sx": 25, "sy": 50, "ex": 42, "ey": 50, "width": 2, "color": "#FF02FF00"},
 *   {"type": "dashedLine", "sx": 35, "sy": 550, "ex": 65, "ey": 550, "width": 1, "dash": 3, "color": "#FF02FF00"},
 *   {"type": "rectangle", "minX": 0, "minY": 0, "maxX": 10, "maxY": 10, "color": "#FF02FF00"},
 *   {"type": "diamond", "x": 50, "y": 50, "radius": 3, "width": 1, "color": "#FF02FF00"},
 *   {"type": "circle", "x": 50, "y": 50, "radius": 38, "width": 1, "segments": 48, "color": "#FF02FF00"}]}
 * </pre>
 * The keys are the ScreenLayout.Builder parameters. Colours are "#AARRGGBB" ("#RRGGBB" is opaque)
 * or a number. Coordinates are scaled from the file's width and height onto the canvas the
 * caller asks for; lengths (stroke width, dash, radius) by the mean of the two scales. A missing
 * width or height is taken as the canvas's own.
 *
 * <p>Loading is all or nothing: a missing file, bad JSON, an unknown type or a missing,
 * non-finite or out-of-range value gives the caller's fallback, with a warning, rather than a
 * partial layout.
 */
public final class ScreenLayoutJsonLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("control_engineering");
    /** The canvas of ScreenGeometryRenderer: 0..100 on both axes. */
    private static final float CANVAS_SIZE = 100.0F;
    /** Only these can be drawn transformed and clipped; see ScreenLayout.renderStrokesTransformedClipped. */
    private static final Set<String> STROKES = Set.of("line", "dashedLine");

    private ScreenLayoutJsonLoader() {
    }

    /** Any element type, scaled onto the 100 × 100 screen canvas. */
    public static ScreenLayout load(String path, Supplier<ScreenLayout> fallback) {
        // The strokes-only check is off here, so all five element types are accepted.
        return load(path, CANVAS_SIZE, CANVAS_SIZE, false, fallback);
    }

    /**
     * Lines and dashed lines only, scaled onto a width × height source space that the caller
     * maps and clips itself. Any other element makes the file fall back, since the transformed
     * drawing throws on it mid-frame.
     */
    public static ScreenLayout loadStrokeLayout(String path, float width, float height,
            Supplier<ScreenLayout> fallback) {
        return load(path, width, height, true, fallback);
    }

    private static ScreenLayout load(String path, float width, float height, boolean strokesOnly,
            Supplier<ScreenLayout> fallback) {
        // Class.getResourceAsStream resolves a path without a leading slash relative to this
        // class's package and returns null when nothing is found; the null is turned into a parse
        // exception so it is logged and replaced like every other failure.
        try (InputStream stream = ScreenLayoutJsonLoader.class.getResourceAsStream(path)) {
            if (stream == null) {
                throw new JsonParseException("not found");
            }
            // Read as UTF-8 whatever the platform's default charset is.
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return parse(JsonParser.parseReader(reader), width, height, strokesOnly);
            }
        } catch (IOException | RuntimeException error) {
            // Catching RuntimeException covers JsonParseException, Gson's own syntax errors and
            // any runtime exception from the builder, so a bad file never escapes to the caller.
            LOGGER.warn("Screen layout {} not loaded, using the built-in one: {}", path, error.getMessage());
            return fallback.get();
        }
    }

    /** Package-private so the format can be read from a string in tests. */
    static ScreenLayout parse(JsonElement json, float width, float height, boolean strokesOnly) {
        if (!json.isJsonObject()) {
            throw new JsonParseException("a layout must be an object");
        }
        JsonObject root = json.getAsJsonObject();
        // The scales map the file's canvas onto the requested one: a 200-wide file read into 100
        // halves every x.
        float scaleX = width / positive(root, "width", width);
        // A missing width or height defaults to the target size and gives a scale of 1; a zero or
        // negative one throws.
        float scaleY = height / positive(root, "height", height);
        // Lengths use the geometric mean of the two scales: a 200 by 50 file read into 100 by 100
        // gives scaleX 0.5, scaleY 2 and scaleLength 1.
        float scaleLength = (float) Math.sqrt(scaleX * scaleY);
        if (!root.has("elements") || !root.get("elements").isJsonArray()) {
            throw new JsonParseException("missing elements array");
        }
        JsonArray elements = root.getAsJsonArray("elements");
        ScreenLayout.Builder layout = ScreenLayout.builder();
        // Elements are added in array order, which is the order they are drawn in.
        for (int index = 0; index < elements.size(); index++) {
            if (!elements.get(index).isJsonObject()) {
                throw new JsonParseException("element " + index + " is not an object");
            }
            JsonObject element = elements.get(index).getAsJsonObject();
            String type = string(element, "type");
            // Checked before any field, so a refused type fails with its own message even when its
            // fields are also wrong.
            if (strokesOnly && !STROKES.contains(type)) {
                throw new JsonParseException("element " + index + " is a " + type + ", not a stroke");
            }
            // The colour is read before the switch, so an element of unknown type with a bad
            // colour reports the colour instead of the type.
            int color = color(element);
            switch (type) {
                case "line" -> layout.line(
                        number(element, "sx") * scaleX, number(element, "sy") * scaleY,
                        number(element, "ex") * scaleX, number(element, "ey") * scaleY,
                        nonNegative(element, "width") * scaleLength, color);
                case "dashedLine" -> layout.dashedLine(
                        number(element, "sx") * scaleX, number(element, "sy") * scaleY,
                        number(element, "ex") * scaleX, number(element, "ey") * scaleY,
                        nonNegative(element, "width") * scaleLength,
                        positive(element, "dash", Float.NaN) * scaleLength, color);
                case "rectangle" -> layout.rectangle(
                        number(element, "minX") * scaleX, number(element, "minY") * scaleY,
                        number(element, "maxX") * scaleX, number(element, "maxY") * scaleY, color);
                case "diamond" -> layout.diamond(
                        number(element, "x") * scaleX, number(element, "y") * scaleY,
                        nonNegative(element, "radius") * scaleLength,
                        nonNegative(element, "width") * scaleLength, color);
                case "circle" -> layout.circle(
                        number(element, "x") * scaleX, number(element, "y") * scaleY,
                        nonNegative(element, "radius") * scaleLength,
                        nonNegative(element, "width") * scaleLength,
                        segments(element), color);
                default -> throw new JsonParseException("element " + index + " has unknown type " + type);
            }
        }
        return layout.build();
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // Numbers and booleans are refused as well as a missing key, so "type": 5 fails instead of
        // becoming the text 5.
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            throw new JsonParseException("missing string " + key);
        }
        return value.getAsString();
    }

    private static float number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new JsonParseException("missing number " + key);
        }
        // getAsFloat turns a JSON number too large for a float, such as 1e39, into infinity, which
        // the finiteness check below then refuses.
        float number = value.getAsFloat();
        if (!Float.isFinite(number)) {
            throw new JsonParseException(key + " is not finite");
        }
        return number;
    }

    private static float nonNegative(JsonObject object, String key) {
        float number = number(object, key);
        // Zero passes, so a zero stroke width or a zero radius is accepted.
        if (number < 0.0F) {
            throw new JsonParseException(key + " is negative");
        }
        return number;
    }

    /** A missing key gives the default; a NaN default makes the key required. */
    private static float positive(JsonObject object, String key, float absent) {
        // With a real default, a missing key returns it unchecked; with NaN the lookup below runs
        // and a missing key throws.
        if (!object.has(key) && !Float.isNaN(absent)) {
            return absent;
        }
        float number = number(object, key);
        if (number <= 0.0F) {
            throw new JsonParseException(key + " must be positive");
        }
        return number;
    }

    private static int segments(JsonObject object) {
        float number = number(object, "segments");
        // The value is checked as a float: 48.0 passes, 48.5 fails the rint test, and 0 or 2000
        // fall outside the range.
        if (number < 1.0F || number != Math.rint(number) || number > 1024.0F) {
            throw new JsonParseException("segments must be a whole number from 1 to 1024");
        }
        return (int) number;
    }

    /** "#AARRGGBB", "#RRGGBB" (made opaque) or a number taken as packed ARGB. */
    private static int color(JsonObject object) {
        JsonElement value = object.get("color");
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            long number = value.getAsLong();
            // Only 0 to 0xFFFFFFFF is kept, so the cast below puts the top bit in the sign:
            // 4294967295 becomes -1, opaque white.
            if (number < 0L || number > 0xFFFFFFFFL) {
                throw new JsonParseException("color out of range");
            }
            return (int) number;
        }
        String text = string(object, "color");
        // Text without a leading # gives empty digits, which then fail the length check.
        String digits = text.startsWith("#") ? text.substring(1) : "";
        // Lower-casing lets both upper- and lower-case hex digits match the pattern.
        if ((digits.length() != 6 && digits.length() != 8) || !digits.toLowerCase(Locale.ROOT).matches("[0-9a-f]+")) {
            throw new JsonParseException("color must be #AARRGGBB or #RRGGBB, not " + text);
        }
        // Parsed as a long because eight hex digits can exceed int's range: "#FFFFFFFF" parses to
        // 4294967295, and the cast gives -1.
        int color = (int) Long.parseLong(digits, 16);
        // Six digits get a full alpha byte: "#102030" becomes 0xFF102030.
        return digits.length() == 6 ? 0xFF000000 | color : color;
    }
}
