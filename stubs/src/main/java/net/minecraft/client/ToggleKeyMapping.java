// Stand-in for Minecraft's net.minecraft.client.ToggleKeyMapping: only what control_engineering calls, written from its calls.
package net.minecraft.client;

import java.util.function.BooleanSupplier;

/** When its supplier says toggle, each press flips the mapping instead of holding it. */
public class ToggleKeyMapping extends KeyMapping {
    private final BooleanSupplier needsToggle;

    public ToggleKeyMapping(String name, int keyCode, String category, BooleanSupplier needsToggle) {
        super(name, keyCode, category);
        this.needsToggle = needsToggle;
    }

    @Override
    public void setDown(boolean down) {
        if (needsToggle.getAsBoolean()) {
            if (down) {
                super.setDown(!isDown());
            }
        } else {
            super.setDown(down);
        }
    }

    protected void reset() {
        super.setDown(false);
    }
}
