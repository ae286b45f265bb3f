// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Equality here is by instance. In Minecraft, properties with the same name, value type and values
 * are equal.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    /** The values in their fixed order; the first is the default of a fresh state definition. */
    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    public Optional<T> getValue(String value) {
        for (T candidate : getPossibleValues()) {
            if (getName(candidate).equals(value)) return Optional.of(candidate);
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", values=" + getPossibleValues() + "}";
    }
}
