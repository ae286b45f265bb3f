// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: only what control_engineering calls, written from its calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /**
     * Sends the stack as NBT with null registries; Minecraft writes a count, the item and a
     * component patch.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            final Tag tag = buffer.readNbt();
            return tag instanceof CompoundTag compound ? parseOptional(null, compound) : EMPTY;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            buffer.writeNbt(stack.isEmpty() ? new CompoundTag() : stack.save(null));
        }
    };

    @Nullable
    private final Item item;
    private int count;
    /**
     * A field here, kept apart from the component map; in Minecraft damage is the DAMAGE
     * component, so get, has and set on that type see it there.
     */
    private int damage;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(item.components);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack split(int amount) {
        final int taken = Math.min(amount, getCount());
        final ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public int getMaxStackSize() {
        // An empty stack gives 64 here, where Minecraft's gives 1 from its empty component map.
        return isEmpty() ? 64 : item.getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public int getMaxDamage() {
        return isEmpty() ? 0 : item.getMaxDamage();
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(damage, getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
    }

    public boolean isDamaged() {
        return isDamageableItem() && damage > 0;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        final Object value = components.get(type);
        return value == null ? defaultValue : (T) value;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    // Supplier forms (a DeferredHolder of a component type), as the mod passes its registered types.

    @Nullable
    public <T> T get(Supplier<? extends DataComponentType<? extends T>> type) {
        return get(type.get());
    }

    public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T defaultValue) {
        return getOrDefault(type.get(), defaultValue);
    }

    public boolean has(Supplier<? extends DataComponentType<?>> type) {
        return has(type.get());
    }

    @Nullable
    public <T> T set(Supplier<? extends DataComponentType<? super T>> type, @Nullable T value) {
        return set(type.get(), value);
    }

    @Nullable
    public <T> T remove(Supplier<? extends DataComponentType<? extends T>> type) {
        return remove(type.get());
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        final ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return isSameItem(first, second) && first.damage == second.damage
                && Objects.equals(first.components, second.components);
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first == second || first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    /** Writes id, count, damage and the components whose values this stand-in can store (CustomData, primitives). */
    public Tag save(HolderLookup.Provider registries) {
        // Saves empty stacks too, where Minecraft throws IllegalStateException; damage gets its
        // own key and each component is wrapped by value kind, so this NBT differs from
        // Minecraft's layout.
        final CompoundTag tag = new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
        tag.putInt("count", getCount());
        if (damage > 0) tag.putInt("damage", damage);
        final CompoundTag saved = new CompoundTag();
        for (final Map.Entry<DataComponentType<?>, Object> entry : components.entrySet()) {
            final ResourceLocation key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey());
            if (key == null) continue;
            final CompoundTag value = new CompoundTag();
            final Object component = entry.getValue();
            if (component instanceof CustomData data) value.put("custom", data.copyTag());
            else if (component instanceof Boolean b) value.putBoolean("bool", b);
            else if (component instanceof Integer i) value.putInt("int", i);
            else if (component instanceof Double d) value.putDouble("double", d);
            else if (component instanceof Float f) value.putFloat("float", f);
            else if (component instanceof String s) value.putString("string", s);
            else continue;
            saved.put(key.toString(), value);
        }
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty() || !tag.contains("id")) return EMPTY;
        final Object found = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (!(found instanceof Item item)) return EMPTY;
        // Takes any written count, 0 or 200 alike; Minecraft's codec only accepts 1 to 99.
        final ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        stack.damage = tag.getInt("damage");
        final CompoundTag saved = tag.getCompound("components");
        for (final String key : saved.getAllKeys()) {
            final DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type == null) continue;
            final CompoundTag value = saved.getCompound(key);
            final Object component;
            if (value.contains("custom")) component = CustomData.of(value.getCompound("custom"));
            else if (value.contains("bool")) component = value.getBoolean("bool");
            else if (value.contains("int")) component = value.getInt("int");
            else if (value.contains("double")) component = value.getDouble("double");
            else if (value.contains("float")) component = value.getFloat("float");
            else if (value.contains("string")) component = value.getString("string");
            else continue;
            stack.components.put(type, component);
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
