// Stand-in for Minecraft's net.minecraft.client.MouseHandler: only what control_engineering calls, written from its calls.
package net.minecraft.client;

public class MouseHandler {
    /**
     * Empty here, unlike Minecraft, which passes the button to screens and mappings.
     */
    private void onPress(long window, int button, int action, int modifiers) {
    }
}
