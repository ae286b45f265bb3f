/*
 * Server-side block entity base for a fixed controller that takes joystick axes and buttons from
 * either a local occupant, tracked by the host superclass, or one bound remote player, and fans
 * them out to several outputs. Each server tick, tick() reconciles the occupant and refreshes
 * inputSampler from whichever source applies. It then advances the relative axis and pushes the
 * result through outputState, the controller wire, animation sync, the plant port and wireless
 * redstone. Most setters follow one pattern: change the value, call setChanged and mark the
 * matching state key dirty so the network binding syncs it. Clients only interpolate the relative
 * axis from synced state for rendering. Invalidation, removal, destruction and chunk unload all
 * end in clearRuntimeResources.
 */
package com.prirazo.controlengineering.blockentity.controller;

import com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.prirazo.controlengineering.api.device.FixedControllerSettings;
import com.prirazo.controlengineering.component.controller.ControllerAppearance;
import com.prirazo.controlengineering.component.controller.ControllerInputSampler;
import com.prirazo.controlengineering.component.controller.ControllerOutputState;
import com.prirazo.controlengineering.component.controller.ControllerPrintConfiguration;
import com.prirazo.controlengineering.component.controller.ControllerPrintInputs;
import com.prirazo.controlengineering.component.controller.RelativeAxis;
import com.prirazo.controlengineering.component.controller.RelativeAxisExternalInput;
import com.prirazo.controlengineering.component.controller.RelativeAxisInput;
import com.prirazo.controlengineering.component.controller.RemoteControllerInput;
import com.prirazo.controlengineering.component.lifecycle.ResourceScope;
import com.prirazo.controlengineering.integration.create.FixedControllerWirelessRedstone;
import com.prirazo.controlengineering.integration.create.RelativeAxisInterpolation;
import com.prirazo.controlengineering.integration.ctc.CtcControllerHostBlockEntity;
import com.prirazo.controlengineering.integration.ctc.CtcRemoteControllerBinding;
import com.prirazo.controlengineering.integration.synaxis.blockentity.SynaxisNetworkBinding;
import com.prirazo.controlengineering.integration.synaxis.cimulink.PlantPortRegistration;
import com.prirazo.controlengineering.integration.synaxis.controllerwire.ControllerWirePublisher;
import com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller.FixedControllerPrintDefinition;
import com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller.FixedControllerSynaxisDefinition;
import com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller.FixedControllerWirePort;
import com.prirazo.controlengineering.integration.synaxis.device.fixedcontroller.FixedTweakedControllerPlantPort;
import com.prirazo.controlengineering.integration.synaxis.input.ControlChairAccess;
import com.prirazo.controlengineering.integration.synaxis.input.SynaxisControllerInput;
import com.prirazo.controlengineering.integration.synaxis.ui.SynaxisUiModules;
import com.prirazo.controlengineering.ui.device.fixedcontroller.FixedControllerLayout;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantEndpointProvider;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.controllerwire.ControllerSignalSource;
import com.verr1.synaxis.foundation.permission.PermissionPolicy;
import com.verr1.synaxis.foundation.permission.Permissions;
import com.verr1.synaxis.foundation.redstone.RedstoneControlProxy;
import com.verr1.synaxis.foundation.state.StateKey;
import com.verr1.synaxis.foundation.ui.OptionSet;
import com.verr1.synaxis.foundation.ui.SynaxisUiText;
import com.verr1.synaxis.foundation.ui.UiSchema;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Subclasses pass in a FixedControllerProfile, which supplies the default device name and
 * configures the animation sync. They may override the protected hooks defineUi and
 * definePermissions.
 */
public abstract class AbstractFixedControllerBlockEntity extends CtcControllerHostBlockEntity
        implements FixedControllerSettings, ControllerSignalSource, PlantEndpointProvider, NetworkBlockEntityAccess {
    /**
     * NBT keys for the remote binding. They are written only to save data, never to client
     * packets.
     */
    private static final String REMOTE_CONTROLLER_USER_KEY = "RemoteControllerUser";
    private static final String REMOTE_CONTROLLER_USER_NAME_KEY = "RemoteControllerUserName";

    /**
     * Not final: clearRuntimeResources swaps in a fresh instance. The network definition reads it
     * through a supplier, so it always sees the current one. A plant port built earlier holds the
     * old one, which is why plantPort is nulled at the same moment.
     */
    private RelativeAxisExternalInput relativeExternalInput = new RelativeAxisExternalInput();

    /**
     * The definition gets callbacks rather than values: the name applier, the UI builder, the
     * permission policy and a lazy read of the external relative input.
     */
    private final SynaxisNetworkBinding networkBinding = new SynaxisNetworkBinding(this,
            new FixedControllerSynaxisDefinition(
                    this,
                    this::applyDeviceName,
                    this::defineUi,
                    this::definePermissions,
                    () -> relativeExternalInput));

    /**
     * Never null; the constructor rejects null.
     */
    private final FixedControllerProfile profile;
    /**
     * Starts as the profile default and is only ever set through sanitizeDeviceName.
     */
    private String configuredDeviceName;
    /**
     * Random for a freshly created block. read() replaces it with the saved id, so the endpoint
     * stays stable across reloads.
     */
    private EndpointId plantEndpointId = EndpointId.random();

    private final RelativeAxis relativeAxis = new RelativeAxis();
    private final ControllerInputSampler inputSampler = new ControllerInputSampler();
    private final ControllerOutputState outputState = new ControllerOutputState();
    private final ControllerPrintConfiguration printing = new ControllerPrintConfiguration();
    private final ControllerPrintInputs printInputs = new ControllerPrintInputs();
    private final RemoteControllerInput remoteInput = new RemoteControllerInput();
    /**
     * Whether remote packets currently count as live input. Transitions normally go through
     * setRemoteInputActive so the disconnect hook and the ACCEPTING_INPUT dirty mark fire.
     */
    private boolean remoteInputActive;
    /**
     * The single bound remote player. The cached name lets pilotName report them even when the
     * player entity is not loaded; the name is empty, not null, when unbound.
     */
    private UUID remoteControllerUser;
    private String remoteControllerUserName = "";
    /**
     * Built lazily by plantPort() and dropped during cleanup.
     */
    private FixedTweakedControllerPlantPort plantPort;
    private boolean screensEnabled = true;
    private boolean attitudeEnabled = true;
    private final ControllerAppearance appearance = new ControllerAppearance();
    private boolean syncWirelessChannelsOnBind = false;

    /**
     * Takes a method reference so the port is created on demand, not at field initialisation.
     */
    private final PlantPortRegistration plantRegistration = new PlantPortRegistration(this, this::plantPort);
    private final FixedControllerWirePort wirePort = new FixedControllerWirePort(this);
    /**
     * Signals published here go out through wirePort.
     */
    private final ControllerWirePublisher wireOutput = new ControllerWirePublisher(this, wirePort);

    /**
     * Two frequency slots, saved as "RelativeFrequency". Every content change forwards to
     * frequencyContentsChanged so the wireless redstone configuration is refreshed.
     */
    private final ItemStackHandler wirelessFrequency = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            frequencyContentsChanged();
        }
    };
    /**
     * The block entity is passed twice, presumably in two roles, and shares the same frequency
     * handler.
     */
    private final FixedControllerWirelessRedstone wirelessRedstone = new FixedControllerWirelessRedstone(this, this,
            wirelessFrequency);
    /**
     * Created in the constructor instead of at the field because it needs the profile. The chair
     * predicate reads getLevel() at call time, not at construction.
     */
    private final FixedControllerAnimationSync animationSync;
    /**
     * Client-side smoothing of the relative axis for rendering.
     */
    private final RelativeAxisInterpolation relativeAxisAnimation = new RelativeAxisInterpolation();

    /**
     * Throws NullPointerException with the message "profile" when the profile is null.
     */
    protected AbstractFixedControllerBlockEntity(
            BlockEntityType<?> type,
            BlockPos pos,
            BlockState state,
            FixedControllerProfile profile) {
        super(type, pos, state);
        this.profile = Objects.requireNonNull(profile, "profile");
        this.configuredDeviceName = profile.defaultDeviceName();
        this.animationSync = new FixedControllerAnimationSync(
                this,
                this,
                profile,
                chairPos -> ControlChairAccess.isControlChair(getLevel(), chairPos));
    }

    public final FixedControllerProfile profile() {
        return profile;
    }

    /**
     * Builds the settings pages in order: settings, appearance, relative, the print pages, then
     * status. Each editable control binds a state key to the command that changes it.
     */
    protected void defineUi(UiSchema.Builder ui) {
        ui.page("settings", SynaxisUiText.text("common.page.settings"))
                .group("identity", SynaxisUiText.text("common.group.identity"));
        ui.text(FixedControllerSynaxisDefinition.DEVICE_NAME)
                .id("device_name")
                .label(SynaxisUiText.text("common.field.name"))
                .labelTooltipKey("common.field.device_name.label_tooltip")
                .valueTooltipKey("common.field.device_name.value_tooltip")
                .command(FixedControllerSynaxisDefinition.SET_DEVICE_NAME);
        ui.toggle(FixedControllerSynaxisDefinition.SYNC_WIRELESS_CHANNELS_ON_BIND)
                .id("sync_wireless_channels_on_bind")
                .label(Component.translatable("gui.control_engineering.remote.sync_wireless_channels_on_bind"))
                .labelTooltipKey("fixed_controller.remote.sync_wireless_channels_on_bind.label_tooltip")
                .valueTooltipKey("fixed_controller.remote.sync_wireless_channels_on_bind.value_tooltip")
                .command(FixedControllerSynaxisDefinition.SET_SYNC_WIRELESS_CHANNELS_ON_BIND);

        ui.page("appearance", Component.translatable("gui.control_engineering.fixed_controller.appearance"))
                .group("appearance", Component.translatable("gui.control_engineering.fixed_controller.appearance"));
        ui.toggle(FixedControllerSynaxisDefinition.HIDE_BODY)
                .id("hide_body")
                .label(Component.translatable("gui.control_engineering.fixed_controller.hide_body"))
                .labelTooltip(Component.translatable("gui.control_engineering.fixed_controller.hide_body.label_tooltip"))
                .valueTooltip(Component.translatable("gui.control_engineering.fixed_controller.hide_body.value_tooltip"))
                .command(FixedControllerSynaxisDefinition.SET_HIDE_BODY);
        ui.toggle(FixedControllerSynaxisDefinition.SCREENS_ENABLED)
                .id("screens_enabled")
                .label(Component.translatable("gui.control_engineering.screens.enabled"))
                .labelTooltipKey("fixed_controller.screens.label_tooltip")
                .valueTooltipKey("fixed_controller.screens.value_tooltip")
                .command(FixedControllerSynaxisDefinition.SET_SCREENS_ENABLED);
        ui.toggle(FixedControllerSynaxisDefinition.ATTITUDE_ENABLED)
                .id("attitude_enabled")
                .label(Component.translatable("gui.control_engineering.attitude.enabled"))
                .labelTooltipKey("fixed_controller.attitude.label_tooltip")
                .valueTooltipKey("fixed_controller.attitude.value_tooltip")
                .command(FixedControllerSynaxisDefinition.SET_ATTITUDE_ENABLED);
        // One number field per MODEL_OFFSETS entry. For a field named n, the label key is
        // "gui.control_engineering.fixed_controller." + n and the tooltips append ".label_tooltip"
        // and ".value_tooltip". Values are limited to the ControllerAppearance offset bounds and
        // shown to three decimals.
        for (FixedControllerSynaxisDefinition.ModelOffsetField field
                : FixedControllerSynaxisDefinition.MODEL_OFFSETS) {
            String translation = "gui.control_engineering.fixed_controller." + field.name();
            ui.number(field.key())
                    .id(field.name())
                    .label(Component.translatable(translation))
                    .labelTooltip(Component.translatable(translation + ".label_tooltip"))
                    .valueTooltip(Component.translatable(translation + ".value_tooltip"))
                    .range(ControllerAppearance.MIN_OFFSET, ControllerAppearance.MAX_OFFSET)
                    .format("%.3f")
                    .command(field.command());
        }

        ui.page("relative", Component.translatable("gui.control_engineering.relative.page"))
                .group("relative", Component.translatable("gui.control_engineering.relative.group"));
        ui.toggle(FixedControllerSynaxisDefinition.RELATIVE_ENABLED)
                .id("relative_enabled")
                .label(Component.translatable("gui.control_engineering.relative.enabled"))
                .labelTooltipKey("fixed_controller.relative.enabled.label_tooltip")
                .valueTooltipKey("fixed_controller.relative.enabled.value_tooltip")
                .command(FixedControllerSynaxisDefinition.SET_RELATIVE_ENABLED);
        ui.toggle(FixedControllerSynaxisDefinition.RELATIVE_RESET_ON_DISCONNECT)
                .id("relative_reset_on_disconnect")
                .label(Component.translatable("gui.control_engineering.relative.reset_on_disconnect"))
                .labelTooltipKey("fixed_controller.relative.reset_on_disconnect.label_tooltip")
                .valueTooltipKey("fixed_controller.relative.reset_on_disconnect.value_tooltip")
                .command(FixedControllerSynaxisDefinition.SET_RELATIVE_RESET_ON_DISCONNECT);
        // Accepted from 0 up to RelativeAxis.MAX_STEP_RATE, shown as a per-second rate.
        ui.number(FixedControllerSynaxisDefinition.RELATIVE_STEP_RATE)
                .id("relative_step_rate")
                .label(Component.translatable("gui.control_engineering.relative.step_rate"))
                .labelTooltipKey("fixed_controller.relative.step_rate.label_tooltip")
                .range(0.0, RelativeAxis.MAX_STEP_RATE)
                .unit(Component.translatable("gui.control_engineering.relative.per_second"))
                .command(FixedControllerSynaxisDefinition.SET_RELATIVE_STEP_RATE);
        // One option set, built from every RelativeAxisInput id, serves both the increase and the
        // decrease selector. Each label key is the id appended to
        // "gui.control_engineering.relative.input.".
        var relativeInputs = OptionSet.of(
                String.class,
                RelativeAxisInput.ids(),
                value -> Component.translatable("gui.control_engineering.relative.input." + value));
        ui.option(FixedControllerSynaxisDefinition.RELATIVE_INCREASE_INPUT, relativeInputs)
                .id("relative_increase_input")
                .label(Component.translatable("gui.control_engineering.relative.increase_input"))
                .labelTooltipKey("fixed_controller.relative.increase_input.tooltip")
                .valueTooltipKey("fixed_controller.relative.increase_input.tooltip")
                .command(FixedControllerSynaxisDefinition.SET_RELATIVE_INCREASE_INPUT);
        ui.option(FixedControllerSynaxisDefinition.RELATIVE_DECREASE_INPUT, relativeInputs)
                .id("relative_decrease_input")
                .label(Component.translatable("gui.control_engineering.relative.decrease_input"))
                .labelTooltipKey("fixed_controller.relative.decrease_input.tooltip")
                .valueTooltipKey("fixed_controller.relative.decrease_input.tooltip")
                .command(FixedControllerSynaxisDefinition.SET_RELATIVE_DECREASE_INPUT);

        // Print settings pages are defined by FixedControllerPrintDefinition against this block
        // entity.
        FixedControllerPrintDefinition.defineUi(ui, this);

        // Read-only runtime status: pilot, occupancy, input acceptance and the current relative
        // value.
        ui.page("status", SynaxisUiText.text("common.page.status"))
                .group("runtime", SynaxisUiText.text("common.group.runtime"));
        ui.readonly(FixedControllerSynaxisDefinition.PILOT_NAME)
                .id("pilot_name")
                .label(SynaxisUiText.text("control_chair.field.pilot"));
        ui.readonly(FixedControllerSynaxisDefinition.OCCUPIED)
                .id("occupied")
                .label(SynaxisUiText.text("control_chair.field.occupied"));
        ui.readonly(FixedControllerSynaxisDefinition.ACCEPTING_INPUT)
                .id("accepting_input")
                .label(SynaxisUiText.text("control_chair.field.input"));
        ui.readonly(FixedControllerSynaxisDefinition.RELATIVE_VALUE)
                .id("relative_value")
                .label(Component.translatable("gui.control_engineering.relative.value"));
        // Adds the custom relative-page layout while the "relative" page is shown.
        ui.behavior(SynaxisUiModules.onPage("relative", FixedControllerLayout.relativePage(this)));
    }

    @Override
    public ControllerPrintConfiguration printing() {
        return printing;
    }

    /**
     * Shared with the plant port, which is built with this same instance, and cleared during
     * cleanup.
     */
    public ControllerPrintInputs printInputs() {
        return printInputs;
    }

    @Override
    public String deviceName() {
        return configuredDeviceName;
    }

    /**
     * Nothing is marked dirty when the sanitized name equals the current one, so repeating the
     * same name is a no-op.
     */
    @Override
    public void setDeviceName(String value) {
        var sanitized = sanitizeDeviceName(value);
        if (!configuredDeviceName.equals(sanitized)) {
            applyDeviceName(sanitized);
            markStateDirty(FixedControllerSynaxisDefinition.DEVICE_NAME);
        }
    }

    /**
     * Also handed to the network definition as its name applier, so names arriving by that path go
     * through the same sanitizing.
     */
    private void applyDeviceName(String value) {
        configuredDeviceName = sanitizeDeviceName(value);
    }

    /**
     * Null or blank input falls back to the profile default. Anything else goes to the shared
     * sanitizer, with the current name as its fallback.
     */
    private String sanitizeDeviceName(String value) {
        return value == null || value.isBlank()
                ? profile.defaultDeviceName()
                : FixedControllerSynaxisDefinition.sanitizeDeviceName(value, configuredDeviceName);
    }

    /**
     * A local occupant takes precedence. If the controller is occupied but that player can't be
     * found, or the level is null, the result is "" rather than the remote name. A bound remote
     * name is reported even while that player is offline.
     */
    @Override
    public String pilotName() {
        if (controllerOccupied()) {
            var occupant = level == null ? null : level.getPlayerByUUID(controllerUser());
            return occupant == null ? "" : occupant.getName().getString();
        }
        if (remoteControllerUser != null && !remoteControllerUserName.isBlank()) {
            return remoteControllerUserName;
        }
        return "";
    }

    /**
     * Default policy allows everything; subclasses override to restrict.
     */
    protected PermissionPolicy definePermissions() {
        return Permissions.allowAll();
    }

    public NetworkBlockEntitySupport networkSupport() {
        return networkBinding.support();
    }

    public ModularUI createModularUI(Player player) {
        return networkSupport().createModularUI(player);
    }

    public ModularUI createModularUI(BlockUIMenuType.BlockUIHolder holder) {
        return networkSupport().createModularUI(holder);
    }

    public boolean openSettings(ServerPlayer player) {
        return networkSupport().openSettings(player);
    }

    /**
     * 64.0 is 8 squared, so a player must be within 8 blocks of the block centre. A removed block
     * entity refuses every player.
     */
    public boolean canPlayerUse(Player player) {
        return !isRemoved() && player.distanceToSqr(Vec3.atCenterOf(worldPosition)) <= 64.0D;
    }

    /**
     * Plant id, relative value and frequency slots go to both saves and client packets. The remote
     * player's UUID is never sent to clients, and the name key is skipped when blank.
     */
    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        networkBinding.writeAfterSuper(tag, registries, clientPacket);
        tag.putUUID("PlantEndpointId", plantEndpointId.value());
        tag.putDouble("RelativeAxis", relativeAxis.value());
        tag.put("RelativeFrequency", wirelessFrequency.serializeNBT(registries));
        if (!clientPacket && remoteControllerUser != null) {
            tag.putUUID(REMOTE_CONTROLLER_USER_KEY, remoteControllerUser);
            if (!remoteControllerUserName.isBlank()) {
                tag.putString(REMOTE_CONTROLLER_USER_NAME_KEY, remoteControllerUserName);
            }
        }
    }

    /**
     * Same as write but never includes the remote binding. The key -> true filter passes every
     * network key.
     */
    @Override
    public void writeSafe(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeSafe(tag, registries);
        networkBinding.writeSafeAfterSuper(tag, registries, key -> true);
        tag.putUUID("PlantEndpointId", plantEndpointId.value());
        tag.putDouble("RelativeAxis", relativeAxis.value());
        tag.put("RelativeFrequency", wirelessFrequency.serializeNBT(registries));
    }

    /**
     * Migration runs on save data only, and before the network binding reads, so the binding sees
     * the migrated tag. A missing PlantEndpointId keeps the current id. A missing RelativeAxis
     * reads as 0.0 through getDouble.
     */
    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        if (!clientPacket) {
            FixedControllerSynaxisDefinition.migrateSavedStepRate(tag);
        }
        networkBinding.readAfterSuper(tag, registries, clientPacket);
        if (tag.hasUUID("PlantEndpointId")) {
            plantEndpointId = EndpointId.of(tag.getUUID("PlantEndpointId"));
        }
        relativeAxis.restoreValue(tag.getDouble("RelativeAxis"));
        if (tag.contains("RelativeFrequency", Tag.TAG_COMPOUND)) {
            wirelessFrequency.deserializeNBT(registries, tag.getCompound("RelativeFrequency"));
        }
        // On load from save, buffered remote input and the active flag are dropped so stale
        // packets are not replayed. The binding itself survives.
        if (!clientPacket) {
            remoteControllerUser = tag.hasUUID(REMOTE_CONTROLLER_USER_KEY)
                    ? tag.getUUID(REMOTE_CONTROLLER_USER_KEY)
                    : null;
            remoteControllerUserName = remoteControllerUser == null
                    ? ""
                    : tag.getString(REMOTE_CONTROLLER_USER_NAME_KEY);
            remoteInput.clear();
            remoteInputActive = false;
            inputSampler.clear();
        }
        // Does nothing on the client or without a level; see publishOutputSnapshot.
        publishOutputSnapshot();
    }

    public EndpointId plantEndpointId() {
        return plantEndpointId;
    }

    public List<String> controllerWireChannels() {
        return wireOutput.channels();
    }

    /**
     * Occupied means only local capture counts. Otherwise only live remote input does, so a bound
     * remote player whose input has lapsed is not linked.
     */
    @Override
    public boolean linked() {
        return controllerOccupied() ? localCaptured() : remoteInputActive;
    }

    /**
     * Reconciles the occupant first so a stale local occupant does not block binding. Rejects a
     * null, dead or spectating player, one in another level, a removed block or an occupied
     * controller. Rebinding always resets buffered input and activity, even for the same player;
     * setChanged and the pilot dirty mark fire only when UUID or name differ.
     */
    public boolean bindRemoteController(ServerPlayer player) {
        reconcileLocalOccupant();
        if (player == null
                || !player.isAlive()
                || player.isSpectator()
                || player.level() != level
                || isRemoved()
                || controllerOccupied()) {
            return false;
        }

        final var nextUser = player.getUUID();
        final var nextName = player.getName().getString();
        final var changed = !Objects.equals(remoteControllerUser, nextUser)
                || !Objects.equals(remoteControllerUserName, nextName);
        remoteControllerUser = nextUser;
        remoteControllerUserName = nextName;
        remoteInput.clear();
        setRemoteInputActive(false);
        inputSampler.clear();
        if (changed) {
            setChanged();
            markStateDirty(FixedControllerSynaxisDefinition.PILOT_NAME);
        }
        publishOutputSnapshot();
        return true;
    }

    /**
     * A null expectedUser clears whoever is bound. A non-null one clears only on a match, so a
     * stale request from a previous user can't unbind the current one.
     */
    public void clearRemoteController(UUID expectedUser) {
        if (remoteControllerUser == null
                || expectedUser != null && !expectedUser.equals(remoteControllerUser)) {
            return;
        }

        remoteControllerUser = null;
        remoteControllerUserName = "";
        remoteInput.clear();
        setRemoteInputActive(false);
        inputSampler.clear();
        setChanged();
        markStateDirty(FixedControllerSynaxisDefinition.PILOT_NAME);
        markStateDirty(FixedControllerSynaxisDefinition.ACCEPTING_INPUT);
        publishOutputSnapshot();
    }

    /**
     * Packets failing the checks are dropped silently. Accepted ones are stamped with the game
     * time, which remoteInput.refresh later uses to judge activity.
     */
    public void receiveRemoteAxes(ServerPlayer player, float[] axes) {
        if (canReceiveRemoteInput(player)) {
            remoteInput.receiveAxes(axes, level.getGameTime());
        }
    }

    public void receiveRemoteButtons(ServerPlayer player, boolean[] buttons) {
        if (canReceiveRemoteInput(player)) {
            remoteInput.receiveButtons(buttons, level.getGameTime());
        }
    }

    /**
     * Remote input is refused while a local occupant holds the controller. The sender must be the
     * bound player, in the same level, and CtcRemoteControllerBinding.isHeldFor must hold for this
     * position.
     */
    private boolean canReceiveRemoteInput(ServerPlayer player) {
        reconcileLocalOccupant();
        return !isRemoved()
                && !controllerOccupied()
                && player != null
                && player.level() == level
                && player.getUUID().equals(remoteControllerUser)
                && CtcRemoteControllerBinding.isHeldFor(player, worldPosition);
    }

    /**
     * Acts only on transitions. When going inactive, the disconnect hook runs before the flag
     * flips, so the relative axis can react to the lost input.
     */
    private void setRemoteInputActive(boolean active) {
        if (remoteInputActive != active) {
            if (!active) {
                controllerInputDisconnected();
            }
            remoteInputActive = active;
            markStateDirty(FixedControllerSynaxisDefinition.ACCEPTING_INPUT);
        }
    }

    /**
     * The relative-axis getters read the live server-side RelativeAxis, unlike the ForRender
     * variants below, which read synced state.
     */
    @Override
    public boolean relativeEnabled() {
        return relativeAxis.enabled();
    }

    @Override
    public boolean relativeResetOnDisconnect() {
        return relativeAxis.resetOnDisconnect();
    }

    @Override
    public double relativeStepRate() {
        return relativeAxis.stepRate();
    }

    @Override
    public String relativeIncreaseInput() {
        return relativeAxis.increaseInput();
    }

    @Override
    public String relativeDecreaseInput() {
        return relativeAxis.decreaseInput();
    }

    @Override
    public double relativeAxis() {
        return relativeAxis.value();
    }

    @Override
    public double relativeOutput() {
        return relativeAxis.output();
    }

    @Override
    public boolean screensEnabled() {
        return screensEnabled;
    }

    @Override
    public boolean attitudeEnabled() {
        return attitudeEnabled;
    }

    @Override
    public boolean hideBody() {
        return appearance.hideBody();
    }

    @Override
    public double modelOffset(int axis) {
        return appearance.offset(axis);
    }

    @Override
    public boolean syncWirelessChannelsOnBind() {
        return syncWirelessChannelsOnBind;
    }

    /**
     * Reads the synced state value, so it works on clients. It is clamped to [0, 1]; a synced 1.3
     * renders as 1.0.
     */
    public double relativeAxisForRender() {
        return Mth.clamp(getState(FixedControllerSynaxisDefinition.RELATIVE_VALUE), 0.0D, 1.0D);
    }

    /**
     * Interpolated between ticks by partialTick; it moves only when tick() advances the animation
     * on the client.
     */
    public double animatedRelativeAxis(float partialTick) {
        return relativeAxisAnimation.value(partialTick);
    }

    /**
     * These render accessors read synced state keys, so client renderers see the server's values
     * rather than local fields.
     */
    public boolean relativeControlEnabledForRender() {
        return getState(FixedControllerSynaxisDefinition.RELATIVE_ENABLED);
    }

    public boolean screensEnabledForRender() {
        return getState(FixedControllerSynaxisDefinition.SCREENS_ENABLED);
    }

    public boolean attitudeEnabledForRender() {
        return getState(FixedControllerSynaxisDefinition.ATTITUDE_ENABLED);
    }

    public boolean hideBodyForRender() {
        return getState(FixedControllerSynaxisDefinition.HIDE_BODY);
    }

    /**
     * The axis indexes MODEL_OFFSETS; an index outside that list throws from List.get.
     */
    public double modelOffsetForRender(int axis) {
        return getState(FixedControllerSynaxisDefinition.MODEL_OFFSETS.get(axis).key());
    }

    @Override
    public ItemStackHandler wirelessFrequency() {
        return wirelessFrequency;
    }

    /**
     * The appearance reports whether the value actually changed; only then is the block saved and
     * the key synced.
     */
    @Override
    public void setHideBody(boolean value) {
        if (appearance.setHideBody(value)) {
            setChanged();
            markStateDirty(FixedControllerSynaxisDefinition.HIDE_BODY);
        }
    }

    @Override
    public void setModelOffset(int axis, double value) {
        if (appearance.setOffset(axis, value)) {
            setChanged();
            markStateDirty(FixedControllerSynaxisDefinition.MODEL_OFFSETS.get(axis).key());
        }
    }

    @Override
    public void setScreensEnabled(boolean value) {
        if (screensEnabled != value) {
            screensEnabled = value;
            setChanged();
            markStateDirty(FixedControllerSynaxisDefinition.SCREENS_ENABLED);
        }
    }

    @Override
    public void setAttitudeEnabled(boolean value) {
        if (attitudeEnabled != value) {
            attitudeEnabled = value;
            setChanged();
            markStateDirty(FixedControllerSynaxisDefinition.ATTITUDE_ENABLED);
        }
    }

    @Override
    public void setSyncWirelessChannelsOnBind(boolean value) {
        if (syncWirelessChannelsOnBind != value) {
            syncWirelessChannelsOnBind = value;
            setChanged();
            markStateDirty(FixedControllerSynaxisDefinition.SYNC_WIRELESS_CHANNELS_ON_BIND);
        }
    }

    /**
     * The value is captured first because toggling may alter it. Double.compare is used, so 0.0
     * against -0.0 also counts as a change. configurationChanged then republishes the snapshot,
     * wireless redstone and the wire's "relative" channel at once.
     */
    @Override
    public void setRelativeEnabled(boolean value) {
        var previous = relativeAxis.value();
        if (relativeAxis.setEnabled(value)) {
            if (Double.compare(previous, relativeAxis.value()) != 0) {
                relativeValueChanged();
            }
            configurationChanged();
            markStateDirty(FixedControllerSynaxisDefinition.RELATIVE_ENABLED);
        }
    }

    @Override
    public void setRelativeResetOnDisconnect(boolean value) {
        if (relativeAxis.setResetOnDisconnect(value)) {
            configurationChanged();
            markStateDirty(FixedControllerSynaxisDefinition.RELATIVE_RESET_ON_DISCONNECT);
        }
    }

    /**
     * Step rate and the two input selectors only save and sync. They take effect on the next tick,
     * so no immediate republish is needed.
     */
    @Override
    public void setRelativeStepRate(double value) {
        if (relativeAxis.setStepRate(value)) {
            setChanged();
            markStateDirty(FixedControllerSynaxisDefinition.RELATIVE_STEP_RATE);
        }
    }

    @Override
    public void setRelativeIncreaseInput(String value) {
        if (relativeAxis.setIncreaseInput(value)) {
            setChanged();
            markStateDirty(FixedControllerSynaxisDefinition.RELATIVE_INCREASE_INPUT);
        }
    }

    @Override
    public void setRelativeDecreaseInput(String value) {
        if (relativeAxis.setDecreaseInput(value)) {
            setChanged();
            markStateDirty(FixedControllerSynaxisDefinition.RELATIVE_DECREASE_INPUT);
        }
    }

    /**
     * Called from the frequency handler on every slot change.
     */
    @Override
    public void frequencyContentsChanged() {
        setChanged();
        wirelessRedstone.configurationChanged();
    }

    /**
     * The snapshot is published before the wire, so the "relative" channel goes out after it. Wire
     * publishing is server-only.
     */
    private void configurationChanged() {
        publishOutputSnapshot();
        setChanged();
        wirelessRedstone.configurationChanged();
        if (level != null && !level.isClientSide()) {
            wireOutput.publish("relative");
        }
    }

    /**
     * Unlinked controllers report 0.0 on every axis and false on every button, whatever the
     * sampler still holds.
     */
    @Override
    public double axis(int index) {
        return linked() ? inputSampler.axis(index) : 0.0D;
    }

    @Override
    public boolean button(int index) {
        return linked() && inputSampler.button(index);
    }

    /**
     * Narrowing wrapper over axis().
     */
    @Override
    public float GetAxis(int index) {
        return (float) axis(index);
    }

    @Override
    public boolean GetButton(int index) {
        return button(index);
    }

    /**
     * The binding's afterInitialize runs even without a level. Clients snap the animation to the
     * current target so the axis doesn't sweep up from zero. The server resamples redstone so
     * external relative input reflects current wiring.
     */
    @Override
    public void initialize() {
        super.initialize();
        networkBinding.afterInitialize();
        if (level == null) {
            return;
        }
        if (level.isClientSide()) {
            relativeAxisAnimation.reset(relativeAxisAnimationTarget());
            return;
        }
        resampleRelativeRedstone();
    }

    /**
     * A dirty settings snapshot on a live server block triggers a redstone resample, so redstone
     * configuration edits apply right away.
     */
    @Override
    public void markStateDirty(StateKey<?> key) {
        NetworkBlockEntityAccess.super.markStateDirty(key);
        if (RedstoneControlProxy.SETTINGS_SNAPSHOT_STATE.equals(key)
                && level instanceof ServerLevel
                && !isRemoved()) {
            resampleRelativeRedstone();
        }
    }

    /**
     * Order matters: wireless links are removed and the external redstone input cleared before
     * direct inputs are refreshed and links resynced, so no stale contribution survives.
     */
    private void resampleRelativeRedstone() {
        var inputs = redstone();
        inputs.removeWirelessLinks();
        relativeExternalInput.clearRedstoneInput();
        inputs.refreshDirectInputs();
        inputs.syncWirelessLinks();
    }

    /**
     * The occupant is reconciled before super.tick so the host sees the current one. Clients only
     * advance the animation. On the server, input is refreshed before the relative axis ticks, and
     * the output snapshot is published before the other outputs. The binding's afterServerTick
     * runs last.
     */
    @Override
    public void tick() {
        networkBinding.beforeTick();
        reconcileLocalOccupant();
        super.tick();
        if (level == null) {
            return;
        }
        if (level.isClientSide()) {
            if (!isRemoved()) {
                relativeAxisAnimation.tick(relativeAxisAnimationTarget());
            }
            return;
        }

        refreshCachedInput();
        // The axis moves from the sampled inputs while linked, plus the external redstone
        // direction. A changed value is saved and synced.
        if (relativeAxis.tick(linked(), inputSampler, relativeExternalInput.direction())) {
            relativeValueChanged();
        }
        publishOutputSnapshot();
        wireOutput.publish();
        animationSync.publish();
        plantRegistration.refresh();
        wirelessRedstone.publish();
        networkBinding.afterServerTick();
    }

    /**
     * Non-permanent cleanup; the finally ensures super.invalidate runs even if cleanup throws.
     */
    @Override
    public void invalidate() {
        try {
            clearRuntimeResources(false);
        } finally {
            super.invalidate();
        }
    }

    /**
     * Permanent cleanup, so the wire source is removed instead of just silenced.
     */
    @Override
    public void remove() {
        try {
            clearRuntimeResources(true);
        } finally {
            super.remove();
        }
    }

    @Override
    public void destroy() {
        try {
            clearRuntimeResources(true);
        } finally {
            super.destroy();
        }
    }

    /**
     * Non-permanent, like invalidate, but without calling any superclass teardown.
     */
    public final void prepareForChunkUnload() {
        clearRuntimeResources(false);
    }

    /**
     * The occupant is released and the disconnect hook fired while the remote flag is still set;
     * clearOutputSnapshot clears that flag afterwards. Each teardown step is registered with a
     * label in one ResourceScope, closed when the try block ends. Permanent cleanup removes the
     * wire source; otherwise only its signals are cleared.
     */
    private void clearRuntimeResources(boolean permanent) {
        releaseLocalOccupant();
        if (remoteInputActive) {
            controllerInputDisconnected();
        }
        try (var cleanup = new ResourceScope()) {
            cleanup.own("Create wireless", wirelessRedstone::unregister);
            // The finally resets the cached port and the external input even if unregistering
            // throws, so the next plantPort() builds a fresh port.
            cleanup.own("Plant port", () -> {
                try {
                    plantRegistration.unregister();
                } finally {
                    plantPort = null;
                    relativeExternalInput = new RelativeAxisExternalInput();
                }
            });
            cleanup.own("Controller Wire", () -> {
                if (permanent) {
                    wireOutput.removeSource();
                } else {
                    wireOutput.clearSignals();
                }
            });
            cleanup.own("animation", animationSync::clear);
            cleanup.own("relative-axis animation", () -> relativeAxisAnimation.reset(0.0D));
            cleanup.own("network/UI/redstone", networkBinding);
            cleanup.own("output snapshot", this::clearOutputSnapshot);
            cleanup.own("print inputs", printInputs::clear);
        }
    }

    /**
     * Zero while relative control is disabled, so the rendered axis rests at its start.
     */
    private double relativeAxisAnimationTarget() {
        return relativeControlEnabledForRender() ? relativeAxisForRender() : 0.0D;
    }

    /**
     * A local occupant wins: remote activity is forced off, and input is sampled only while the
     * occupant is captured. A bound remote player with reachable input sets activity from
     * remoteInput.refresh at the current game time and is sampled even when inactive; linked()
     * then gates the output.
     */
    private void refreshCachedInput() {
        if (controllerOccupied()) {
            setRemoteInputActive(false);
            if (localCaptured()) {
                inputSampler.sample(SynaxisControllerInput.sample(controllerUser()), this);
            } else {
                inputSampler.clear();
            }
            return;
        }

        if (remoteControllerUser != null && remoteInputAvailable()) {
            setRemoteInputActive(remoteInput.refresh(level.getGameTime()));
            inputSampler.sample(remoteInput);
            return;
        }

        // No usable remote controller: drop any buffered remote input.
        remoteInput.clear();
        setRemoteInputActive(false);
        inputSampler.clear();
    }

    /**
     * True only on a server level where the bound player is online as a ServerPlayer and passes
     * every remote-input check.
     */
    private boolean remoteInputAvailable() {
        return level instanceof ServerLevel serverLevel
                && serverLevel.getPlayerByUUID(remoteControllerUser) instanceof ServerPlayer player
                && canReceiveRemoteInput(player);
    }

    /**
     * Saves and syncs the relative value; shared by the tick, the enable toggle and disconnect
     * handling.
     */
    private void relativeValueChanged() {
        setChanged();
        markStateDirty(FixedControllerSynaxisDefinition.RELATIVE_VALUE);
    }

    /**
     * Rebuilt when absent, after cleanup, or when the endpoint id changed, for example after
     * read() loads a saved id. The new port captures the current external input instance.
     */
    private FixedTweakedControllerPlantPort plantPort() {
        if (plantPort == null || !plantPort.endpointId().equals(plantEndpointId)) {
            plantPort = new FixedTweakedControllerPlantPort(
                    this,
                    this::deviceName,
                    outputState::snapshot,
                    plantEndpointId,
                    printInputs,
                    relativeExternalInput);
        }
        return plantPort;
    }

    /**
     * An occupant arrived or left: remote input is dropped, the three status keys resynced,
     * animation cleared and outputs republished.
     */
    @Override
    protected void controllerSessionChanged() {
        remoteInput.clear();
        setRemoteInputActive(false);
        inputSampler.clear();
        markStateDirty(FixedControllerSynaxisDefinition.OCCUPIED);
        markStateDirty(FixedControllerSynaxisDefinition.PILOT_NAME);
        markStateDirty(FixedControllerSynaxisDefinition.ACCEPTING_INPUT);
        animationSync.clear();
        publishOutputSnapshot();
    }

    /**
     * The sampler is cleared so input from before the change never reaches outputs. Animation is
     * cleared only when capture ends.
     */
    @Override
    protected void controllerCaptureChanged() {
        inputSampler.clear();
        markStateDirty(FixedControllerSynaxisDefinition.ACCEPTING_INPUT);
        if (!localCaptured()) {
            animationSync.clear();
        }
        publishOutputSnapshot();
    }

    /**
     * RelativeAxis.disconnect reports whether the value changed; only then is it saved and synced.
     */
    @Override
    protected void controllerInputDisconnected() {
        if (relativeAxis.disconnect()) {
            relativeValueChanged();
        }
    }

    /**
     * Server-only and skipped once removed, so clients and dead blocks never publish.
     */
    private void publishOutputSnapshot() {
        if (level != null && !level.isClientSide() && !isRemoved()) {
            outputState.publish(inputSampler, linked(), relativeAxis.output());
        }
    }

    /**
     * Sets the remote flag directly, skipping setRemoteInputActive, because clearRuntimeResources
     * has already fired the disconnect hook.
     */
    private void clearOutputSnapshot() {
        remoteInput.clear();
        remoteInputActive = false;
        inputSampler.clear();
        outputState.clear();
    }

}
