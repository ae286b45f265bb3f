// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;

    public Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
