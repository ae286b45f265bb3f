// Stand-in for Minecraft's net.minecraft.client.KeyMapping: only what control_engineering calls, written from its calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.neoforge.client.settings.KeyMappingLookup;

/**
 * A named binding of one key. Pressing its key sets it down and counts a click; consumeClick
 * takes the counted clicks one at a time.
 */
public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();
    private static final KeyMappingLookup MAP = new KeyMappingLookup();

    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.getOrCreate(keyCode);
        ALL.put(name, this);
        MAP.put(key, this);
    }

    /** Presses or releases every mapping bound to the key; a press also counts one click. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key)) {
                mapping.setDown(down);
            }
        }
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key)) {
                mapping.clickCount++;
            }
        }
    }

    /** Releases every toggle mapping. */
    public static void resetToggleKeys() {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping instanceof ToggleKeyMapping toggle) {
                toggle.reset();
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        // A fresh press counts a click only in this stub; Minecraft's setDown just sets the flag,
        // so a key sent to both set and click counts twice here.
        if (down && !isDown) {
            clickCount++;
        }
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** A key code matches a key-symbol binding; GLFW_KEY_UNKNOWN (-1) matches by scancode. */
    public boolean matches(int keyCode, int scanCode) {
        if (keyCode == InputConstants.UNKNOWN.getValue()) {
            return key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode;
        }
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    @Override
    public int compareTo(KeyMapping other) {
        // Compares raw category and name strings, unlike Minecraft, which orders categories by its
        // fixed sort order and names by translated text.
        return category.equals(other.category) ? name.compareTo(other.name) : category.compareTo(other.category);
    }
}
