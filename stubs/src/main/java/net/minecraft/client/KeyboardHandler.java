// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler: only what control_engineering calls, written from its calls.
package net.minecraft.client;

public class KeyboardHandler {
    /**
     * Empty here, unlike Minecraft, which passes the key to screens and key mappings.
     */
    private void keyPress(long window, int key, int scanCode, int action, int modifiers) {
    }
}
