/*
 * Wires the fire and assemble boolean inputs of a pan-tilt bearing into its owner's state, command
 * and UI schemas. It also keeps a PanTiltBearingRedstoneInputs in step with the shared
 * PanTiltBearingRedstoneConfiguration. Each channel's trigger face is a persistent, editable,
 * UI-synced field bound to the configuration. Face edits and frequency item changes both end in a
 * redstone refresh, but only while a server level is live. The owner calls the define methods
 * while building its schemas, write and read for persistence, refresh or refreshDirect when
 * surroundings change, and close when it goes away.
 */
package com.prirazo.controlengineering.integration.create;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.component.cncbearing.CncBearingPlantState;
import com.prirazo.controlengineering.component.cncbearing.PanTiltBearingBooleanChannel;
import com.prirazo.controlengineering.component.cncbearing.PanTiltBearingRedstoneConfiguration;
import com.prirazo.controlengineering.ui.device.cncbearing.PanTiltBearingBooleanRedstoneLayout;
import com.verr1.synaxis.foundation.command.CommandKey;
import com.verr1.synaxis.foundation.command.CommandRegistry;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.state.StateSchema;
import com.verr1.synaxis.foundation.state.SyncTarget;
import com.verr1.synaxis.foundation.ui.OptionSet;
import com.verr1.synaxis.foundation.ui.UiSchema;

import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class PanTiltBearingBooleanControls implements AutoCloseable {
    public static final String REDSTONE_PAGE = "boolean_redstone";
    /**
     * Each channel has its own trigger-face key; faceKey picks between these two.
     */
    public static final StateKey<String> FIRE_TRIGGER_FACE = StateKey.string(
            ControlEngineering.id("pan_tilt_bearing/boolean_fire_trigger_face"),
            "north");
    public static final StateKey<String> ASSEMBLE_TRIGGER_FACE = StateKey.string(
            ControlEngineering.id("pan_tilt_bearing/boolean_assemble_trigger_face"),
            "up");
    /**
     * Each command is derived from its state key; defineCommands registers both as plain set-field
     * commands, and faceCommand hands them to the matching option widgets.
     */
    public static final CommandKey<String> SET_FIRE_TRIGGER_FACE = CommandKey.fromState(
            ControlEngineering.id("pan_tilt_bearing/set_boolean_fire_trigger_face"),
            FIRE_TRIGGER_FACE);
    public static final CommandKey<String> SET_ASSEMBLE_TRIGGER_FACE = CommandKey.fromState(
            ControlEngineering.id("pan_tilt_bearing/set_boolean_assemble_trigger_face"),
            ASSEMBLE_TRIGGER_FACE);

    /**
     * The UI offers exactly TRIGGER_FACES, the same set the state validator accepts, so no offered
     * face can be rejected. A face "north" is labelled by the translation key
     * "gui.control_engineering.pan_tilt_bearing.redstone.face.north".
     */
    private static final OptionSet<String> FACE_OPTIONS = OptionSet.of(String.class,
            PanTiltBearingRedstoneConfiguration.TRIGGER_FACES,
            face -> text("redstone.face." + face));
    /**
     * Only the frequency items are stored under this tag; the trigger faces persist through their
     * persistent state fields instead.
     */
    private static final String FREQUENCIES_TAG = "PanTiltBooleanInputFrequencies";

    private final BlockEntity owner;
    private final Consumer<StateKey<?>> markDirty;
    /**
     * While this reports true, refresh does nothing and liveServer is false, so a setter called
     * then only updates the configuration.
     */
    private final BooleanSupplier loading;
    private final PanTiltBearingRedstoneConfiguration configuration;
    private final PanTiltBearingRedstoneInputs redstone;

    public PanTiltBearingBooleanControls(
            BlockEntity owner,
            CncBearingPlantState inputs,
            Consumer<StateKey<?>> markDirty,
            BooleanSupplier loading
    ) {
        this.owner = Objects.requireNonNull(owner, "owner");
        this.markDirty = Objects.requireNonNull(markDirty, "markDirty");
        this.loading = Objects.requireNonNull(loading, "loading");
        // The configuration reports frequency slot changes back through frequencyContentsChanged.
        // The redstone inputs read this same configuration object, so edits made here are what
        // their refresh sees.
        this.configuration = new PanTiltBearingRedstoneConfiguration(this::frequencyContentsChanged);
        this.redstone = new PanTiltBearingRedstoneInputs(owner, this.configuration, inputs);
    }

    /**
     * Registers one field per channel. The getter reads the configuration, and the setter goes
     * through setTriggerFace. The validator rejects null and any face outside TRIGGER_FACES.
     */
    public void defineState(StateSchema.Builder state) {
        for (PanTiltBearingBooleanChannel input : PanTiltBearingBooleanChannel.values()) {
            state.field(faceKey(input))
                    .persistent()
                    .editable()
                    .sync(SyncTarget.UI)
                    .validate(value -> value != null
                            && PanTiltBearingRedstoneConfiguration.TRIGGER_FACES.contains(value))
                    .bind(() -> configuration.triggerFace(input),
                            value -> setTriggerFace(input, value));
        }
    }

    public void defineCommands(CommandRegistry commands) {
        commands.registerSetField(SET_FIRE_TRIGGER_FACE, FIRE_TRIGGER_FACE);
        commands.registerSetField(SET_ASSEMBLE_TRIGGER_FACE, ASSEMBLE_TRIGGER_FACE);
    }

    /**
     * Builds one page with one group and adds one face option per channel, with keys derived from
     * the channel id. For an id "fire" that gives widget id "boolean_fire_trigger_face" and label
     * key "redstone.fire_face". The layout behaviour receives this object so it can reach
     * wirelessFrequency.
     */
    public void defineUi(UiSchema.Builder ui) {
        ui.page(REDSTONE_PAGE, text("page.boolean_redstone"))
                .group("inputs", text("page.boolean_redstone"));
        for (PanTiltBearingBooleanChannel input : PanTiltBearingBooleanChannel.values()) {
            ui.option(faceKey(input), FACE_OPTIONS)
                    .id("boolean_" + input.id() + "_trigger_face")
                    .label(text("redstone." + input.id() + "_face"))
                    .labelTooltip(text("redstone.trigger_face.tooltip"))
                    .valueTooltip(text("redstone." + input.id() + ".tooltip"))
                    .command(faceCommand(input));
        }
        ui.behavior(context -> PanTiltBearingBooleanRedstoneLayout.attach(context, this));
    }

    /**
     * The redstone inputs read slots 0 and 1 of this handler as the channel's link network key.
     */
    public ItemStackHandler wirelessFrequency(PanTiltBearingBooleanChannel input) {
        return configuration.wirelessFrequency(input);
    }

    /**
     * Invoked by the configuration. Off a live server nothing happens. Otherwise the owner is
     * marked changed so write saves the new items, and receivers re-register under the new key.
     */
    public void frequencyContentsChanged(PanTiltBearingBooleanChannel input) {
        if (!liveServer()) {
            return;
        }
        owner.setChanged();
        redstone.refresh();
    }

    /**
     * Stops when the configuration reports no change. While loading or off-server the face is
     * stored but neither marked dirty nor refreshed. Otherwise only the changed channel's key is
     * passed to the dirty callback.
     */
    private void setTriggerFace(PanTiltBearingBooleanChannel input, String face) {
        if (!configuration.setTriggerFace(input, face) || !liveServer()) {
            return;
        }
        markDirty.accept(faceKey(input));
        redstone.refresh();
    }

    /**
     * Checks only the loading flag; redstone.refresh checks the level itself and closes the inputs
     * when it is not live.
     */
    public void refresh() {
        if (!loading.getAsBoolean()) {
            redstone.refresh();
        }
    }

    /**
     * Re-reads only the wired faces, leaving wireless receivers as they are.
     */
    public void refreshDirect() {
        if (liveServer()) {
            redstone.refreshDirect();
        }
    }

    @Override
    public void close() {
        redstone.close();
    }

    public void write(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put(FREQUENCIES_TAG, configuration.writeFrequencies(registries));
    }

    public void writeSafe(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, registries);
    }

    /**
     * A missing tag reads as an empty compound, so older data without frequencies still loads.
     */
    public void read(CompoundTag tag, HolderLookup.Provider registries) {
        configuration.readFrequencies(tag.getCompound(FREQUENCIES_TAG), registries);
    }

    private boolean liveServer() {
        return !loading.getAsBoolean()
                && owner.getLevel() instanceof ServerLevel
                && !owner.isRemoved();
    }

    /**
     * Any channel other than FIRE maps to the assemble key.
     */
    private static StateKey<String> faceKey(PanTiltBearingBooleanChannel input) {
        return input == PanTiltBearingBooleanChannel.FIRE ? FIRE_TRIGGER_FACE : ASSEMBLE_TRIGGER_FACE;
    }

    private static CommandKey<String> faceCommand(PanTiltBearingBooleanChannel input) {
        return input == PanTiltBearingBooleanChannel.FIRE
                ? SET_FIRE_TRIGGER_FACE
                : SET_ASSEMBLE_TRIGGER_FACE;
    }

    /**
     * Prefixes every UI key, e.g. "page.boolean_redstone" becomes
     * "gui.control_engineering.pan_tilt_bearing.page.boolean_redstone".
     */
    public static Component text(String key) {
        return Component.translatable("gui.control_engineering.pan_tilt_bearing." + key);
    }
}
