// Stand-in for Synaxis's com.verr1.synaxis.foundation.state.StateSchema: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.state;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class StateSchema {
    private final Map<StateKey<?>, Field<?>> fields;

    private StateSchema(Map<StateKey<?>, Field<?>> fields) {
        this.fields = fields;
    }

    public List<Field<?>> fields() {
        return List.copyOf(fields.values());
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Field<T>> field(StateKey<T> key) {
        return Optional.ofNullable((Field<T>) fields.get(key));
    }

    public static final class Builder {
        private final Map<StateKey<?>, Field<?>> fields = new LinkedHashMap<>();

        public <T> Field<T> field(StateKey<T> key) {
            Objects.requireNonNull(key, "key");
            if (fields.containsKey(key)) {
                throw new IllegalArgumentException("Duplicate state field: " + key.id());
            }
            Field<T> field = new Field<>(key);
            fields.put(key, field);
            return field;
        }

        public StateSchema build() {
            return new StateSchema(new LinkedHashMap<>(fields));
        }
    }

    public static final class Field<T> {
        private final StateKey<T> key;
        private boolean persistent;
        private boolean editable;
        private boolean serverOnly;
        private final Set<SyncTarget> syncTargets = EnumSet.noneOf(SyncTarget.class);
        private int throttle;
        private SyncApplyMode applyMode = SyncApplyMode.ALWAYS;
        private Predicate<T> validator = value -> true;
        private Supplier<T> getter;
        private Consumer<T> setter;

        private Field(StateKey<T> key) {
            this.key = key;
        }

        public Field<T> persistent() {
            persistent = true;
            return this;
        }

        public Field<T> runtime() {
            persistent = false;
            return this;
        }

        public Field<T> editable() {
            editable = true;
            return this;
        }

        public Field<T> serverOnly() {
            serverOnly = true;
            return this;
        }

        public Field<T> notSynced() {
            syncTargets.clear();
            return this;
        }

        public Field<T> sync(SyncTarget... targets) {
            syncTargets.addAll(List.of(targets));
            return this;
        }

        public Field<T> throttle(int ticks) {
            throttle = ticks;
            return this;
        }

        public Field<T> syncApply(SyncApplyMode mode) {
            applyMode = Objects.requireNonNull(mode, "mode");
            return this;
        }

        public Field<T> validate(Predicate<T> validator) {
            this.validator = Objects.requireNonNull(validator, "validator");
            return this;
        }

        public Field<T> bind(Supplier<T> getter, Consumer<T> setter) {
            this.getter = Objects.requireNonNull(getter, "getter");
            this.setter = Objects.requireNonNull(setter, "setter");
            return this;
        }

        public Field<T> readOnly(Supplier<T> getter) {
            this.getter = Objects.requireNonNull(getter, "getter");
            this.setter = null;
            this.editable = false;
            return this;
        }

        public StateKey<T> key() {
            return key;
        }

        public boolean isPersistent() {
            return persistent;
        }

        public boolean isEditable() {
            return editable && setter != null;
        }

        public boolean isServerOnly() {
            return serverOnly;
        }

        public Set<SyncTarget> syncTargets() {
            return Set.copyOf(syncTargets);
        }

        public int throttleTicks() {
            return throttle;
        }

        public SyncApplyMode applyMode() {
            return applyMode;
        }

        public boolean isValid(T value) {
            return validator.test(value);
        }

        public T get() {
            return getter == null ? key.defaultValue() : getter.get();
        }

        public boolean hasSetter() {
            return setter != null;
        }

        /** Validates and stores the value through the bound setter; false when refused. */
        public boolean set(T value) {
            if (setter == null || !validator.test(value)) {
                return false;
            }
            setter.accept(value);
            return true;
        }
    }
}
