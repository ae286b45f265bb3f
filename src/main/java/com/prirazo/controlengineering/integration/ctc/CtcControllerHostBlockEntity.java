package com.prirazo.controlengineering.integration.ctc;

import com.getitemfromblock.create_tweaked_controllers.block.TweakedLecternControllerBlockEntity;
import com.getitemfromblock.create_tweaked_controllers.compat.ComputerCraft.TweakedLecternPeripheral;
import com.getitemfromblock.create_tweaked_controllers.item.ModDataComponents;
import com.prirazo.controlengineering.api.device.ControllerHost;
import com.prirazo.controlengineering.block.FixedTweakedControllerSeatUse;
import com.prirazo.controlengineering.integration.ctc.menu.FixedTweakedControllerMenu;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hosts a CTC tweaked controller whose user is the occupant of the attached seat instead of CTC's stored user.
 */
public abstract class CtcControllerHostBlockEntity extends TweakedLecternControllerBlockEntity implements ControllerHost {
    /**
     * These keys are stripped on every write and put back only for client packets, so saved data
     * never holds an occupant or capture flag.
     */
    private static final String LOCAL_OCCUPANT_KEY = "FixedLocalOccupant";
    private static final String LOCAL_CAPTURED_KEY = "FixedLocalCaptured";

    private UUID localOccupantId;
    private boolean localCaptured;
    private TweakedLecternPeripheral assignedPeripheral;

    protected CtcControllerHostBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        // The raw cast lets a subclass pass any BlockEntityType through to the CTC constructor.
        super((BlockEntityType) type, pos, state);
    }

    /** Exposes this BlockEntity under the project-owned controller contract instead of the CTC type hierarchy. */
    @Override
    public final BlockEntity blockEntity() { return this; }

    /** Reads the raw axis currently stored by CTC. */
    @Override
    public final double inputAxis(final int axis) { return super.GetAxis(axis); }

    /** Reads the raw button currently stored by CTC. */
    @Override
    public final boolean inputButton(final int button) { return super.GetButton(button); }

    /** Exposes the current local occupant. */
    @Override
    public final UUID controllerUser() { return getUserUUID(); }

    /** Exposes controller occupancy using the project's neutral interaction-host terminology. */
    @Override
    public final boolean controllerOccupied() { return hasUser(); }

    /** Lets value providers query ownership without importing the CTC BlockEntity type. */
    @Override
    public final boolean isControllerUsedBy(final Player player) { return isUsedBy(player); }

    /** Re-derives the occupant from the seat. */
    @Override
    public final void beginControllerUse(final Player player) { tryStartUsing(player); }

    /** Releases the player's input capture. */
    @Override
    public final void endControllerUse(final Player player) { tryStopUsing(player); }

    /** Keeps CTC's configurable controller item behind the project interface. */
    @Override
    public final ItemStack controllerConfiguration() { return getController(); }

    // Occupancy comes from the seat, not from CTC's stored user.
    public final boolean hasUser() {
        return localOccupantId != null;
    }

    public final UUID getUserUUID() {
        return localOccupantId;
    }

    public final boolean localCaptured() {
        return localCaptured;
    }

    public final boolean isUsedBy(final Player player) {
        // A missing level, a removed entity or a player in another level never counts as the user.
        if (player == null || level == null || player.level() != level || isRemoved()) {
            return false;
        }
        // The server re-derives the occupant first, so a player who has left the seat stops
        // counting at once; clients rely on the synced value.
        if (!level.isClientSide()) {
            reconcileLocalOccupant();
        }
        // Both must agree: being the recorded occupant is not enough if the player's seat resolves
        // to a different controller.
        return player.getUUID().equals(localOccupantId)
                && worldPosition.equals(FixedTweakedControllerSeatUse.findControllerAtSeat(level, player));
    }

    public final void tryStartUsing(final Player player) {
        // The player argument is ignored; the occupant is whoever the seat currently holds.
        reconcileLocalOccupant();
    }

    public final void tryStopUsing(final Player player) {
        // Only capture is released; occupancy lasts until the seat occupant changes.
        setLocalCaptured(player, false);
    }

    /**
     * Recomputes the occupant from the current seat entity on the server.
     */
    public final void reconcileLocalOccupant() {
        if (level == null || level.isClientSide()) {
            return;
        }
        // A removed block entity resolves to no occupant, which ends the session.
        final Player current = isRemoved() ? null : FixedTweakedControllerSeatUse.resolveCurrentSeatOccupant(
                level, worldPosition, getBlockState()
        );
        changeLocalOccupant(current);
    }

    /** Clears the occupant. */
    public final void releaseLocalOccupant() {
        changeLocalOccupant(null);
    }

    // Switches the occupant, notifying the peripheral and resetting capture and raw input.
    private void changeLocalOccupant(final Player next) {
        final UUID nextId = next == null ? null : next.getUUID();
        // An unchanged occupant, including null to null, is a no-op, so repeated reconciles
        // neither zero input nor resend data.
        if (Objects.equals(localOccupantId, nextId)) {
            return;
        }
        // Looked up before the id is overwritten; an offline previous user gives null, and the
        // stop event is still sent with it.
        final Player previous = level != null && localOccupantId != null
                ? level.getPlayerByUUID(localOccupantId)
                : null;
        // Runs while the old occupant is still recorded and capture is still set.
        if (localCaptured) {
            controllerInputDisconnected();
        }
        // The stop event for the old user always goes out before the start event for the new one.
        if (assignedPeripheral != null && localOccupantId != null && level != null && !level.isClientSide()) {
            notifyUseEvent(false, previous);
        }
        // Capture and raw input are reset before the subclass hook sees the new session.
        localOccupantId = nextId;
        localCaptured = false;
        clearRawControllerInput();
        controllerSessionChanged();
        if (assignedPeripheral != null && next != null && !level.isClientSide()) {
            notifyUseEvent(true, next);
        }
        if (level != null && !level.isClientSide()) {
            sendData();
        }
    }

    /**
     * Sets whether the occupant's input is captured; only applies on the server for the current user.
     */
    public final void setLocalCaptured(final Player player, final boolean captured) {
        // isUsedBy reconciles first, which may switch the occupant and clear capture before the
        // flag comparison.
        if (level == null || level.isClientSide() || !isUsedBy(player) || localCaptured == captured) {
            return;
        }
        // The disconnect hook runs while localCaptured still reads true.
        if (!captured) {
            controllerInputDisconnected();
        }
        localCaptured = captured;
        controllerCaptureChanged();
        sendData();
    }

    // Keeps the peripheral so use events can be sent to it.
    @Override
    public void AssignPeripheral(final TweakedLecternPeripheral peripheral) {
        super.AssignPeripheral(peripheral);
        assignedPeripheral = peripheral;
    }

    private void notifyUseEvent(final boolean using, final Player player) {
        // The method is looked up by name on each call; a missing method, or an exception thrown
        // inside it, surfaces as IllegalStateException.
        try {
            TweakedLecternPeripheral.class
                    .getMethod("NotifyUseEvent", boolean.class, Player.class)
                    .invoke(assignedPeripheral, using, player);
        } catch (final ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot notify CTC controller use event", exception);
        }
    }

    private void clearRawControllerInput() {
        // Zeroes axis bits, button bits and all six full-state axis values.
        super.ReceiveAxisStates(0);
        super.ReceiveButtonStates((short) 0);
        super.ReceiveFullStates(new float[6]);
    }

    // CTC's stored user is dropped; the local occupant is only sent in client packets.
    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        // The parent writes first, so CTC's user and any stale local keys are removed from its
        // output.
        super.write(tag, registries, clientPacket);
        tag.remove("User");
        tag.remove(LOCAL_OCCUPANT_KEY);
        tag.remove(LOCAL_CAPTURED_KEY);
        if (clientPacket) {
            if (localOccupantId != null) {
                tag.putUUID(LOCAL_OCCUPANT_KEY, localOccupantId);
            }
            tag.putBoolean(LOCAL_CAPTURED_KEY, localCaptured);
        }
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        // Works on a copy so the caller's tag keeps "User" while CTC never restores its own user.
        final CompoundTag sanitized = tag.copy();
        sanitized.remove("User");
        super.read(sanitized, registries, clientPacket);
        // Non-client reads always leave no occupant.
        localOccupantId = clientPacket && tag.hasUUID(LOCAL_OCCUPANT_KEY)
                ? tag.getUUID(LOCAL_OCCUPANT_KEY)
                : null;
        // Capture can never be true without an occupant.
        localCaptured = localOccupantId != null && clientPacket && tag.getBoolean(LOCAL_CAPTURED_KEY);
        // Saved data carries no live input.
        if (!clientPacket) {
            clearRawControllerInput();
        }
    }

    /**
     * Called on every occupant change, after capture is cleared and raw input zeroed.
     */
    protected abstract void controllerSessionChanged();

    /**
     * Called on the server after the capture flag changes, before data is sent.
     */
    protected abstract void controllerCaptureChanged();

    /**
     * Called while the ending capture is still recorded.
     */
    protected abstract void controllerInputDisconnected();

    /**
     * CTC stores its link graph in the controller item; these move that component between the host and an item.
     */
    @Override
    public final void restoreControllerConfiguration(final ItemStack stack) {
        setController(stack);
        // Marks the block entity dirty so the new configuration is saved.
        setChanged();
    }

    @Override
    public final void copyControllerConfigurationTo(final ItemStack stack) {
        // Only the linked-items component moves; an unset component is copied as EMPTY and
        // overwrites the target's value.
        final ItemContainerContents contents = getController()
                .getOrDefault(ModDataComponents.TWEAKED_CONTROLLER_ITEMS, ItemContainerContents.EMPTY);
        stack.set(ModDataComponents.TWEAKED_CONTROLLER_ITEMS, contents);
    }

    /**
     * Delegates to CTC's range check.
     */
    public static boolean controllerInRange(final Player player, final Level level, final BlockPos pos) {
        return TweakedLecternControllerBlockEntity.playerInRange(player, level, pos);
    }

    /**
     * Opens the configuration menu for the retained controller item.
     */
    public final void openControllerConfiguration(final ServerPlayer player) {
        // The client menu is built from the item stack encoded into the extra buffer.
        player.openMenu(
                new SimpleMenuProvider(
                        (containerId, inventory, menuPlayer) -> new FixedTweakedControllerMenu(
                                containerId, inventory, this
                        ),
                        Component.translatable("block.control_engineering.fixed_tweaked_controller")
                ),
                buffer -> ItemStack.STREAM_CODEC.encode(buffer, FixedTweakedControllerMenu.createClientData(this))
        );
    }
}
