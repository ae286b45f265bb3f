// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final String name;
    private boolean creative;
    private boolean spectator;
    private int containerCounter;
    @Nullable
    public AbstractContainerMenu containerMenu;
    /** Messages shown to this player, newest last (the host may read them). */
    public final List<Component> shownMessages = new ArrayList<>();

    public Player(Level level) {
        this(level, UUID.randomUUID(), "Player");
    }

    public Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.uuid = uuid;
        this.name = name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
            default -> super.getItemBySlot(slot);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> {
                if (Inventory.isHotbarSlot(inventory.selected)) inventory.items.set(inventory.selected, stack);
            }
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
            default -> super.setItemSlot(slot, stack);
        }
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
    }

    public boolean isCreative() {
        return creative;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    /**
     * Only spectators are refused here; in Minecraft this reads the player's abilities, which also
     * refuse adventure mode.
     */
    public boolean mayBuild() {
        return !spectator;
    }

    /**
     * Keeps every message whatever actionBar says; Minecraft's base Player does nothing here, and
     * its subclasses show the message in chat or on the action bar.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        shownMessages.add(message);
    }

    /**
     * Ignores includeThrowerName and gives the entity no velocity, pickup delay or thrower, all of
     * which Minecraft sets.
     */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        final ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, buffer -> { });
    }

    /**
     * extraDataWriter is never called here; NeoForge writes that data into the open-screen packet.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, inventory, this);
        return containerMenu == null ? OptionalInt.empty() : OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        // Clears to null, where Minecraft falls back to the player's own inventory menu.
        containerMenu = null;
    }
}
