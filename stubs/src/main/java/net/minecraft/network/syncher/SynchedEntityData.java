// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: only what control_engineering calls, written from its calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Values an entity shares with clients, by accessor id; set keeps the value and tells the holder. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();

    private final Object holder;
    private final Map<Integer, Object> values;

    private SynchedEntityData(Object holder, Map<Integer, Object> values) {
        this.holder = holder;
        this.values = values;
    }

    /** Ids count on from those the owner's superclasses defined. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = nextId(owner);
        NEXT_IDS.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int nextId(Class<?> owner) {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Integer next = NEXT_IDS.get(c);
            if (next != null) {
                return next;
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Data value id not found: " + accessor.id());
        }
        return (T) values.get(accessor.id());
    }

    /**
     * No dirty flag is kept, unlike Minecraft, which marks a changed value for sending to clients.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Data value id not found: " + accessor.id());
        }
        if (!Objects.equals(values.get(accessor.id()), value)) {
            values.put(accessor.id(), accessor.serializer().copy(value));
            if (holder instanceof SyncedDataHolder h) {
                h.onSyncedDataUpdated(accessor);
            }
        }
    }

    public static class Builder {
        private final Object holder;
        private final Map<Integer, Object> values = new HashMap<>();

        /** The holder is told of each changed value when it is a SyncedDataHolder. */
        public Builder(Object holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            values.put(accessor.id(), accessor.serializer().copy(value));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(holder, values);
        }
    }
}
