// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition: only what control_engineering calls, written from its calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * The properties of an owner and its states. States are made on first use and cached, so equal
 * values always give the same instance.
 */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final Map<String, Property<?>> properties;
    private final Factory<O, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = properties;
        this.factory = factory;
    }

    /** The state whose every property holds its first possible value. */
    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties.values()) values.put(property, property.getPossibleValues().get(0));
        return get(values);
    }

    public O getOwner() {
        return owner;
    }

    public Collection<Property<?>> getProperties() {
        return properties.values();
    }

    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    S with(Map<Property<?>, Comparable<?>> base, Property<?> property, Comparable<?> value) {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(base);
        values.put(property, value);
        return get(values);
    }

    private S get(Map<Property<?>, Comparable<?>> values) {
        S state = states.get(values);
        if (state == null) {
            state = factory.create(owner, new LinkedHashMap<>(values));
            state.definition = this;
            states.put(Map.copyOf(values), state);
        }
        return state;
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                Property<?> previous = properties.get(property.getName());
                // Adding the same instance again passes here, and neither names nor value counts
                // are checked. Minecraft throws on any repeated name and on a property with fewer
                // than two values.
                if (previous != null && previous != property) {
                    throw new IllegalArgumentException(owner + " has duplicate property name " + property.getName());
                }
                properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            // Properties keep the order they were added in. Minecraft sorts them by name, which
            // also sets the order of getProperties and of the property list in state strings.
            return new StateDefinition<>(owner, Collections.unmodifiableMap(new LinkedHashMap<>(properties)), factory);
        }
    }
}
