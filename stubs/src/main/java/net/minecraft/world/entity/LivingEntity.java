// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Attribute, Double> attributeBaseValues = new HashMap<>();
    private final Set<MobEffect> activeEffects = new HashSet<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private boolean onClimbable;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        // Only stored base values are read, with no modifiers applied, and an attribute never set
        // falls back to its default; Minecraft applies the modifiers on the entity's attribute
        // instance.
        final Double value = attributeBaseValues.get(attribute.value());
        return value == null ? attribute.value().getDefaultValue() : value;
    }

    public void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        attributeBaseValues.put(attribute.value(), value);
    }

    public float getSpeed() {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.contains(effect.value());
    }

    public boolean addEffect(Holder<MobEffect> effect) {
        return activeEffects.add(effect.value());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect.value());
    }

    public boolean onClimbable() {
        // A plain flag here; Minecraft works it out from the block the entity is in.
        return onClimbable;
    }

    public void setOnClimbable(boolean onClimbable) {
        this.onClimbable = onClimbable;
    }

    public boolean isSensitiveToWater() {
        return false;
    }

    public boolean canBreatheUnderwater() {
        return false;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }
}
