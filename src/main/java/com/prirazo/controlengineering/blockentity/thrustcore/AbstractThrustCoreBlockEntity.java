/*
 * Runs a thrust device block: it keeps the control frame (thrust, two angles, offsets), many
 * appearance settings and a one-slot consumable inventory whose crystal durability pays for
 * thrust. On the server, each tick settles pending consumption into the crystal's damage. It also
 * binds the force control to the physics body under the block, refreshes the plant port, drives
 * the contrail emitter and queues changed frame values for network sync. On the client, each tick
 * advances render interpolators and feeds audio and thrust-center visualization. Setters mark
 * Synaxis network fields dirty, read and write persist and sanitize state, and clearRuntime tears
 * everything down on every lifecycle exit.
 */
package com.prirazo.controlengineering.blockentity.thrustcore;

import com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.api.device.ThrustCoreSettings;
import com.prirazo.controlengineering.client.ThrustCoreCenterVisualization;
import com.prirazo.controlengineering.client.sound.ThrustCoreAudioClient;
import com.prirazo.controlengineering.component.lifecycle.ResourceScope;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreAfterburner;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreAfterburnerColor;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreAfterburnerInterior;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreConsumption;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreFrame;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreGeometry;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleAppearance;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleGlow;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleMotion;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleStyle;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleVectoring;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreState;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreSoundSettings;
import com.prirazo.controlengineering.integration.create.ThrustCoreCasingMaterial;
import com.prirazo.controlengineering.integration.create.ThrustCoreInterpolation;
import com.prirazo.controlengineering.integration.synaxis.blockentity.SynaxisNetworkBinding;
import com.prirazo.controlengineering.integration.synaxis.cimulink.PlantPortRegistration;
import com.prirazo.controlengineering.integration.synaxis.device.thrustcore.ThrustCorePhysicsControl;
import com.prirazo.controlengineering.integration.synaxis.device.thrustcore.ThrustCorePlantPort;
import com.prirazo.controlengineering.integration.synaxis.device.thrustcore.ThrustCoreSynaxisDefinition;
import com.prirazo.controlengineering.integration.synaxis.physics.PhysicsControlRegistration;
import com.prirazo.controlengineering.integration.synaxis.physics.SynaxisPhysicsAccess;
import com.prirazo.controlengineering.integration.synaxis.physics.ThrustCoreCenterOfMass;
import com.prirazo.controlengineering.integration.synaxis.server.ThrustCoreContrailEmitter;
import com.prirazo.controlengineering.item.ModDataComponents;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.cimulink.core.CimulinkNames;
import com.verr1.synaxis.foundation.cimulink.game.body.PlantEndpointProvider;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.render.SynaxisClientPhysics;
import com.verr1.synaxis.foundation.ui.OptionSet;
import com.verr1.synaxis.foundation.ui.SynaxisUiText;
import com.verr1.synaxis.foundation.ui.UiSchema;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Clearable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.joml.Vector3d;

/**
 * Subclasses supply the block entity type through the protected constructor. Clearable is met by
 * clearContent, which empties the consumable slot and the casing without dropping anything.
 */
public abstract class AbstractThrustCoreBlockEntity extends SmartBlockEntity
        implements ThrustCoreSettings, NetworkBlockEntityAccess, PlantEndpointProvider,
        IHaveGoggleInformation, Clearable {
    /**
     * NBT keys. The two casing keys are used by write and read. The sound and contrail keys appear
     * only in the item configuration written by copyConfigurationTo and read back by
     * restoreConfiguration.
     */
    private static final String CASING_MATERIAL_TAG = "CasingMaterial";
    private static final String CASING_MATERIAL_ITEM_TAG = "CasingMaterialItem";
    private static final String SOUND_VOLUME_TAG = "SoundVolume";
    private static final String CONTRAIL_ENABLED_TAG = "ContrailEnabled";
    private static final String CONTRAIL_GENERATION_HEIGHT_TAG = "ContrailGenerationHeight";

    /**
     * Holds the thrust and angle inputs, the output vector and both offset triples. Its snapshot
     * is what frame() returns and what the physics control reads each step.
     */
    private final ThrustCoreState controlState = new ThrustCoreState();
    /**
     * Interpolators for rendering, ticked each client tick. On the server, nozzleAnimation and
     * nozzleVectoring are also ticked once a contrail emitter exists, so the emitter sees the same
     * smoothed nozzle motion.
     */
    private final ThrustCoreInterpolation animation = new ThrustCoreInterpolation();
    private final ThrustCoreNozzleMotion nozzleAnimation = new ThrustCoreNozzleMotion();
    private final ThrustCoreNozzleVectoring nozzleVectoring = new ThrustCoreNozzleVectoring();
    private final ThrustCoreNozzleGlow nozzleGlow = new ThrustCoreNozzleGlow();
    private final ThrustCoreAfterburner afterburner = new ThrustCoreAfterburner();
    /**
     * Bridges this entity to the Synaxis network: UI schema, field state, commands, dirty marking
     * and NBT of the network fields.
     */
    private final SynaxisNetworkBinding network;
    /**
     * Shared with the physics control built in the constructor. settleConsumption takes its
     * pending amount and turns it into crystal damage, and the load/publish calls tell it how much
     * durability remains.
     */
    private final ThrustCoreConsumption.Runtime consumptionRuntime = new ThrustCoreConsumption.Runtime();
    /**
     * Single slot, limited to one item. Every real insert, extract or direct set settles pending
     * consumption first, so wear lands on the crystal that was in the slot at that moment.
     */
    private final ItemStackHandler consumableInventory;
    private final ThrustCorePhysicsControl force;
    /**
     * Re-entrancy guard. settleConsumption may call extractItem, which calls settleConsumption
     * again and fires onContentsChanged, which calls refreshConsumptionFromStack. While this flag
     * is set, both return at once, so the nested calls cannot reload the runtime mid-settlement.
     */
    private boolean settlingConsumption;
    /**
     * Created once in initialize on the server and reused after that; it stays null on the client.
     * tick binds it to the current body or closes it, and clearRuntime and read close it.
     */
    private PhysicsControlRegistration physicsRegistration;
    /**
     * Set in initialize on the server and cleared at the end of clearRuntime. The server tick
     * stops before any body binding while it is null.
     */
    private SynaxisPhysicsAccess physics;
    /**
     * Created lazily by the server tick the first time contrails are enabled or thrust is active.
     * It is stopped and nulled in clearRuntime and on a full read.
     */
    private ThrustCoreContrailEmitter contrailEmitter;
    private final PlantPortRegistration plantRegistration;
    /**
     * Identity of this block's plant port. It is saved on full writes and read back, and plantPort
     * replaces it with a fresh random id when another live port already claims it.
     */
    private EndpointId endpointId = EndpointId.random();
    /**
     * Cached plant port, rebuilt whenever endpointId no longer matches the port's id.
     */
    private ThrustCorePlantPort port;
    /**
     * Default settings. The full-read branch of read restores these same values before the network
     * state is applied, so a field missing from saved data falls back to them.
     */
    private String name = "Thrust Core";
    private boolean visualizeThrustCenter;
    private boolean trimToGroupCenterOfMass;
    private boolean afterburnerEnabled = true;
    private String afterburnerColor = "mixed";
    private String afterburnerInterior = "mach_diamonds";
    private boolean contrailEnabled;
    private double contrailGenerationHeight = DEFAULT_CONTRAIL_GENERATION_HEIGHT;
    private boolean hideBody;
    private String nozzleStyle = "none";
    /**
     * Air means no casing. casingMaterialItem is the single item paid for the casing and refunded
     * on clearing; it stays empty when a creative player applied it.
     */
    private BlockState casingMaterial = Blocks.AIR.defaultBlockState();
    private ItemStack casingMaterialItem = ItemStack.EMPTY;
    /**
     * Nozzle offsets for axes 0 to 2, bounds-checked in setNozzleOffset.
     */
    private final double[] nozzleOffsets = new double[3];
    private double afterburnerPoint = ThrustCoreNozzleMotion.DEFAULT_AFTERBURNER_POINT;
    private double nozzleScale = ThrustCoreNozzleAppearance.DEFAULT_SCALE;
    private double afterburnerStretchX = ThrustCoreNozzleAppearance.DEFAULT_STRETCH;
    private double afterburnerStretchY = ThrustCoreNozzleAppearance.DEFAULT_STRETCH;
    private double afterburnerStretch = ThrustCoreNozzleAppearance.DEFAULT_STRETCH;
    private double soundVolume = ThrustCoreSoundSettings.DEFAULT_VOLUME;
    /**
     * Angle limits for axes 0 and 1. They are passed as the horizontal and vertical limits to
     * nozzleVectoring.
     */
    private final double[] nozzleAngleLimits = {
            ThrustCoreNozzleAppearance.DEFAULT_ANGLE_LIMIT, ThrustCoreNozzleAppearance.DEFAULT_ANGLE_LIMIT};
    /**
     * The frame seen on the previous server tick. It is compared field by field to queue dirty
     * network fields, and it seeds the nozzle interpolators when the contrail emitter is first
     * created.
     */
    private ThrustCoreFrame lastPublished = ThrustCoreFrame.ZERO;
    /**
     * True only inside read. Setters and the inventory and casing handlers check it, so values
     * being loaded are not marked dirty or pushed as block updates.
     */
    private boolean loading;
    /**
     * Becomes true in initialize on the server and false in clearRuntime. writePhysicsInput drops
     * input outside that window.
     */
    private boolean acceptingPhysicsInput;
    /**
     * On the client this is the only source for hasConsumableForDisplay, because packets carry
     * just this flag and not the inventory. The server keeps it current on content changes and
     * full reads.
     */
    private boolean consumablePresentForDisplay;

    protected AbstractThrustCoreBlockEntity(final BlockEntityType<?> type, final BlockPos position, final BlockState state) {
        super(type, position, state);
        // The definition gets defineUi as a method reference, so an override in a subclass changes
        // the schema the network builds.
        network = new SynaxisNetworkBinding(
                this,
                new ThrustCoreSynaxisDefinition(this, this::defineUi));
        consumableInventory = new ItemStackHandler(1) {
            @Override
            protected void onContentsChanged(final int slot) {
                // Reload the runtime from the new stack, then persist. Outside loading on the
                // server, recompute the display flag and send a block update with flag 2, so
                // clients receive the packet tag carrying the consumable-present boolean.
                refreshConsumptionFromStack();
                setChanged();
                if (level instanceof final ServerLevel server && !loading) {
                    consumablePresentForDisplay = isValidConsumable(consumableStack());
                    server.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
                }
            }

            @Override
            public int getSlotLimit(final int slot) {
                // One item per slot. Together with setStackInSlot's copyWithCount(1), the slot
                // never holds a stack larger than one.
                return 1;
            }

            @Override
            public boolean isItemValid(final int slot, final ItemStack stack) {
                return isValidConsumable(stack);
            }

            @Override
            public ItemStack insertItem(final int slot, final ItemStack stack, final boolean simulate) {
                // Simulated inserts skip settling because nothing changes. A real insert first
                // charges pending wear to the current contents.
                if (!simulate) {
                    settleConsumption();
                }
                return super.insertItem(slot, stack, simulate);
            }

            @Override
            public ItemStack extractItem(final int slot, final int amount, final boolean simulate) {
                if (!simulate) {
                    // Settling before a real extract writes accumulated wear, including the
                    // fractional part, onto the crystal leaving the slot, so a partly used crystal
                    // keeps its wear.
                    settleConsumption();
                }
                return super.extractItem(slot, amount, simulate);
            }

            @Override
            public void setStackInSlot(final int slot, final ItemStack stack) {
                // Direct sets also settle first. The stored value is a single-count copy, or empty
                // for an invalid stack: setting five valid crystals stores one, and setting an
                // unrelated item clears the slot.
                settleConsumption();
                super.setStackInSlot(slot,
                        stack.isEmpty() || !isValidConsumable(stack) ? ItemStack.EMPTY : stack.copyWithCount(1));
            }
        };
        // The physics control reads the live control frame through the snapshot supplier and draws
        // on the shared consumption runtime.
        force = new ThrustCorePhysicsControl(controlState::snapshot, consumptionRuntime);
        // The registration asks plantPort for its port, so endpoint collisions are resolved
        // whenever the registration requests it.
        plantRegistration = new PlantPortRegistration(this, this::plantPort);
    }

    /**
     * No Create behaviours are attached; all per-tick work is done in tick below.
     */
    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public NetworkBlockEntitySupport networkSupport() { return network.support(); }

    public ModularUI createModularUI(final Player player) { return networkSupport().createModularUI(player); }

    public ModularUI createModularUI(final BlockUIMenuType.BlockUIHolder holder) { return networkSupport().createModularUI(holder); }

    public boolean openSettings(final ServerPlayer player) {
        // Distance and body checks run first; the network settings screen opens only when they
        // pass.
        return canPlayerUse(player) && networkSupport().openSettings(player);
    }

    public boolean canPlayerUse(final Player player) {
        // A player in another level or a removed or unplaced entity is refused outright. Otherwise
        // the check starts from the block center in block coordinates.
        if (level == null || isRemoved() || player.level() != level) return false;
        final var center = new Vector3d(worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D, worldPosition.getZ() + 0.5D);
        if (level.isClientSide()) {
            // On the client, when the block renders on a physics body, its center is moved into
            // world space using the render view at partial tick 1.0. A view that exists but is not
            // available refuses access.
            final var view = SynaxisClientPhysics.readRender(level, worldPosition, 1.0F);
            if (view.isPresent()) {
                if (!view.get().available()) return false;
                // Transforms the center in place; source and destination are the same vector.
                view.get().modelToWorldPosition(center, center);
            }
        } else if (level instanceof final ServerLevel server) {
            // On the server, only a non-ground body moves the block. A body whose view is missing
            // or empty refuses access instead of falling back to block coordinates.
            final var physics = new SynaxisPhysicsAccess(server);
            final var body = physics.bodyAt(worldPosition);
            if (body.isPresent() && !body.get().isGround()) {
                final var view = physics.read(body.get());
                if (view.isEmpty() || view.get().isEmpty()) return false;
                view.get().modelToWorldPosition(center, center);
            }
        }
        // 64 is eight blocks squared. A player 7 blocks from the center (49) may use the block;
        // one 9 blocks away (81) may not. A non-finite transformed center always refuses.
        return center.isFinite()
                && player.distanceToSqr(center.x, center.y, center.z) <= 64.0D;
    }

    @Override
    public boolean addToGoggleTooltip(final List<Component> tooltip, final boolean sneaking) {
        // Goggle text comes entirely from the redstone helper returned by redstone().
        return redstone().addToGoggleTooltip(tooltip, sneaking);
    }

    @Override
    public String deviceName() { return name; }

    /**
     * Each call takes a new snapshot of the control state rather than returning a cached frame.
     */
    @Override
    public ThrustCoreFrame frame() { return controlState.snapshot(); }

    /**
     * The same one-slot handler is exposed on every side; the side argument does not change it.
     */
    public IItemHandler itemHandler(final Direction side) { return consumableInventory; }

    public ItemStackHandler consumableInventory() { return consumableInventory; }

    public ItemStack consumableStack() { return consumableInventory.getStackInSlot(0); }

    public double consumableAvailable() { return consumptionRuntime.available(); }

    /**
     * Clients have no inventory contents, since packets omit them, so they use the synced flag.
     * The server inspects the real stack.
     */
    public boolean hasConsumableForDisplay() {
        return level != null && level.isClientSide()
                ? consumablePresentForDisplay
                : isValidConsumable(consumableStack());
    }

    /**
     * A creative crystal is valid in any state. A cut crystal must be damageable with a positive
     * maximum and not yet fully worn: with maximum 100, damage 99 is valid and damage 100 is not.
     */
    private static boolean isValidConsumable(final ItemStack stack) {
        return !stack.isEmpty() && (isCreativeConsumable(stack)
                || stack.is(ControlEngineering.CUT_FORCE_CRYSTAL.get())
                && stack.isDamageableItem()
                && stack.getMaxDamage() > 0
                && stack.getDamageValue() < stack.getMaxDamage());
    }

    private static boolean isCreativeConsumable(final ItemStack stack) {
        return stack.is(ControlEngineering.CREATIVE_FORCE_CRYSTAL.get());
    }

    /**
     * Reads the sub-point damage stored on the crystal, clamped to the range from 0 inclusive to 1
     * exclusive. 0.4 is kept, while 1.2, a negative value or NaN reads as 0.
     */
    private double fractionalDamage(final ItemStack stack) {
        final double value = stack.getOrDefault(ModDataComponents.FRACTIONAL_DAMAGE, 0.0D);
        return Double.isFinite(value) && value >= 0.0D && value < 1.0D ? value : 0.0D;
    }

    /**
     * Loads the runtime from the stack without charging pending wear, and does nothing while a
     * settlement runs. Example: maximum 100, damage 30 and fraction 0.25 give available 69.75 and
     * enable thrust. A creative crystal loads unlimited; an invalid or empty slot loads zero and
     * disables.
     */
    private void refreshConsumptionFromStack() {
        if (settlingConsumption) return;
        final var stack = consumableStack();
        if (isCreativeConsumable(stack)) {
            consumptionRuntime.loadUnlimited();
            consumptionRuntime.setEnabled(true);
            return;
        }
        if (!isValidConsumable(stack)) {
            consumptionRuntime.load(0.0D, 0.0D);
            consumptionRuntime.setEnabled(false);
            return;
        }
        final double max = stack.getMaxDamage();
        final double available = Math.max(0.0D, max - stack.getDamageValue() - fractionalDamage(stack));
        consumptionRuntime.load(max, available);
        consumptionRuntime.setEnabled(available > 0.0D);
    }

    /**
     * Turns pending consumption into crystal damage. Pending is taken even for creative or invalid
     * stacks, so it is dropped there. For a cut crystal, total is the stored fraction plus
     * non-negative pending. Whole points go to the damage value and the remainder goes back into
     * the fractional component.
     */
    private void settleConsumption() {
        if (settlingConsumption) return;
        settlingConsumption = true;
        try {
            final var stack = consumableStack();
            final double pending = consumptionRuntime.takePending();
            if (isCreativeConsumable(stack)) {
                consumptionRuntime.loadUnlimited();
                consumptionRuntime.setEnabled(true);
                return;
            }
            if (!isValidConsumable(stack)) {
                consumptionRuntime.load(0.0D, 0.0D);
                consumptionRuntime.setEnabled(false);
                return;
            }
            final double max = stack.getMaxDamage();
            final double currentDamage = stack.getDamageValue();
            final double total = fractionalDamage(stack) + Math.max(0.0D, pending);
            // When the total reaches the remaining durability, the crystal is used up. Example:
            // maximum 100, damage 99, fraction 0.5 and pending 0.6 give total 1.1, which is at
            // least 1, so the crystal is set to full damage, removed from the slot (the returned
            // stack is discarded) and the runtime goes to zero.
            if (!Double.isFinite(total) || total >= max - currentDamage) {
                stack.setDamageValue((int) max);
                consumableInventory.extractItem(0, 1, false);
                consumptionRuntime.load(0.0D, 0.0D);
                consumptionRuntime.setEnabled(false);
                setChanged();
                return;
            }
            // Example: maximum 100, damage 30, fraction 0.25 and pending 2.5 give total 2.75.
            // Whole is 2, so damage becomes 32, 0.75 is stored as the fraction and 100 − 32 − 0.75
            // = 67.25 is published. Damage is capped at maximum − 1, so this path never fully
            // wears the item.
            final int whole = (int) Math.min(Integer.MAX_VALUE, Math.floor(total));
            if (whole > 0) stack.setDamageValue((int) Math.min(max - 1.0D, currentDamage + whole));
            final double remainder = total - whole;
            if (remainder > 0.0D) stack.set(ModDataComponents.FRACTIONAL_DAMAGE, remainder);
            else stack.remove(ModDataComponents.FRACTIONAL_DAMAGE);
            final double available = Math.max(0.0D, max - stack.getDamageValue() - remainder);
            consumptionRuntime.publishAvailable(available);
            consumptionRuntime.setEnabled(available > 0.0D);
            // The stack only changed if something was consumed, so idle ticks do not mark the
            // chunk dirty.
            if (pending > 0.0D) setChanged();
        } finally {
            settlingConsumption = false;
        }
    }

    /**
     * Server only. Settling first makes the dropped crystal carry its latest wear before it is
     * popped at the block position.
     */
    public void dropConsumable() {
        if (!(level instanceof final ServerLevel server)) return;
        settleConsumption();
        final var stack = consumableInventory.extractItem(0, 1, false);
        if (!stack.isEmpty()) Block.popResource(server, worldPosition, stack);
    }

    /**
     * Refunds only the paid item and forgets it. The casing state itself is left as it is here.
     */
    public void dropCasingMaterial() {
        if (!(level instanceof final ServerLevel server) || casingMaterialItem.isEmpty()) return;
        final var refund = casingMaterialItem;
        casingMaterialItem = ItemStack.EMPTY;
        Block.popResource(server, worldPosition, refund);
    }

    @Override
    public void clearContent() {
        consumableInventory.setStackInSlot(0, ItemStack.EMPTY);
        casingMaterialItem = ItemStack.EMPTY;
        setCasingMaterial(Blocks.AIR.defaultBlockState());
    }

    @Override
    public boolean visualizeThrustCenter() { return visualizeThrustCenter; }

    @Override
    public boolean trimToGroupCenterOfMass() { return trimToGroupCenterOfMass; }

    @Override
    public boolean hideBody() { return hideBody; }

    @Override
    public String nozzleStyle() { return nozzleStyle; }

    @Override
    public BlockState casingMaterial() { return casingMaterial; }

    @Override
    public String casingMaterialLabel() {
        // Air gives a fixed placeholder label.
        if (casingMaterial.isAir()) return "\u2014";
        // Builds "name [key=value, …]" from the serialized state with property keys sorted, so the
        // label is stable. Example: a log with axis=y gives "minecraft:oak_log [axis=y]". A block
        // with no properties gets an empty Properties compound, and the empty value makes the
        // label just the name.
        final var state = NbtUtils.writeBlockState(casingMaterial);
        final var properties = state.getCompound("Properties");
        final var label = new StringJoiner(", ", state.getString("Name") + " [", "]");
        label.setEmptyValue(state.getString("Name"));
        for (final var key : properties.getAllKeys().stream().sorted().toList())
            label.add(key + "=" + properties.getString(key));
        return label.toString();
    }

    public void applyCasingMaterial(final Player player, final InteractionHand hand,
                                    final BlockState material) {
        // Needs the server, build permission and the same reach check as the settings screen.
        if (!(level instanceof final ServerLevel server) || !player.mayBuild()
                || !canPlayerUse(player)) return;
        final var held = player.getItemInHand(hand);
        // The held item must be a block item for the same block as the requested material, so a
        // material cannot be applied without holding that block.
        if (!(held.getItem() instanceof final BlockItem item) || !material.is(item.getBlock())) return;
        // Empty casing: outside creative, one item is taken from the hand and kept as the refund,
        // then the casing is set.
        if (casingMaterial.isAir()) {
            if (!player.isCreative()) {
                casingMaterialItem = held.copyWithCount(1);
                held.shrink(1);
            }
            setCasingMaterial(material);
            server.playSound(null, worldPosition, material.getSoundType().getPlaceSound(),
                    SoundSource.BLOCKS, 1.0F, 0.75F);
        } else if (casingMaterial.is(material.getBlock())) {
            final var next = ThrustCoreCasingMaterial.cycle(casingMaterial);
            if (next == casingMaterial) return;
            setCasingMaterial(next);
            server.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM,
                    SoundSource.BLOCKS, 0.75F, 0.95F);
        } else {
            // A different block is refused with a message; the casing has to be cleared before
            // another block can be used.
            player.displayClientMessage(ThrustCoreSynaxisDefinition.text("casing_material_clear_first"), true);
        }
    }

    @Override
    public void clearCasingMaterial(final Player player) {
        // Uses the same checks as applying, and does nothing when there is no casing.
        if (!(level instanceof ServerLevel) || !player.mayBuild()
                || !canPlayerUse(player) || casingMaterial.isAir()) return;
        final var refund = casingMaterialItem;
        casingMaterialItem = ItemStack.EMPTY;
        setCasingMaterial(Blocks.AIR.defaultBlockState());
        // The refund goes back to the player's inventory. A creative-applied casing has no refund.
        if (!refund.isEmpty()) player.getInventory().placeItemBackInInventory(refund);
    }

    private void setCasingMaterial(final BlockState state) {
        // Block states are shared instances, so the reference check skips repeated sets of the
        // same state.
        if (casingMaterial == state) return;
        casingMaterial = state;
        setChanged();
        if (level instanceof final ServerLevel server && !loading) {
            // Outside loading, the label field is marked dirty for open screens, and a block
            // update with flag 2 lets clients re-render the casing.
            markStateDirty(ThrustCoreSynaxisDefinition.CASING_MATERIAL_LABEL);
            server.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    @Override
    public boolean afterburnerEnabled() { return afterburnerEnabled; }

    @Override
    public String afterburnerColor() { return afterburnerColor; }

    @Override
    public String afterburnerInterior() { return afterburnerInterior; }

    @Override
    public boolean contrailEnabled() { return contrailEnabled; }

    @Override
    public double contrailGenerationHeight() { return contrailGenerationHeight; }

    @Override
    public double nozzleOffset(final int axis) { return nozzleOffsets[axis]; }

    @Override
    public double afterburnerPoint() { return afterburnerPoint; }

    @Override
    public double nozzleScale() { return nozzleScale; }

    @Override
    public double afterburnerStretchX() { return afterburnerStretchX; }

    @Override
    public double afterburnerStretchY() { return afterburnerStretchY; }

    @Override
    public double afterburnerStretch() { return afterburnerStretch; }

    @Override
    public double soundVolume() { return soundVolume; }

    @Override
    public double nozzleAngleLimit(final int axis) { return nozzleAngleLimits[axis]; }

    public double animatedNozzleAngle(final int axis, final float partialTicks) {
        // The current angle limit for the axis is passed in, so a changed limit takes effect on
        // the next render.
        return nozzleVectoring.value(axis, partialTicks, nozzleAngleLimits[axis]);
    }

    public double animatedNozzleProgress(final float partialTicks) {
        return nozzleAnimation.value(partialTicks);
    }

    public double animatedNozzleGlow(final float partialTicks) {
        return nozzleGlow.value(partialTicks);
    }

    public double animatedNozzleRing(final float partialTicks) {
        return nozzleGlow.ringValue(partialTicks);
    }

    public double animatedAfterburner(final float partialTicks) {
        // With the afterburner disabled, the renderer always gets 0 whatever the interpolator
        // holds.
        return afterburnerEnabled ? afterburner.value(partialTicks) : 0.0D;
    }

    public double animatedHorizontalAngle(final float partialTicks) { return animation.horizontal(partialTicks); }

    public double animatedVerticalAngle(final float partialTicks) { return animation.vertical(partialTicks); }

    @Override
    public void setVisualizeThrustCenter(final boolean value) {
        if (visualizeThrustCenter == value) return;
        visualizeThrustCenter = value;
        // On the client, the change re-registers with the visualization. On the server, or before
        // a level is set, the field is marked dirty unless loading.
        if (level != null && level.isClientSide()) {
            ThrustCoreCenterVisualization.track(this);
        } else if (!loading) markStateDirty(ThrustCoreSynaxisDefinition.VISUALIZE_THRUST_CENTER);
    }

    @Override
    public void setTrimToGroupCenterOfMass(final boolean value) {
        // Setters share one pattern: ignore an unchanged value, store it, then mark the network
        // field dirty only off the client and outside read. Values arriving from a load or on the
        // client therefore are not marked dirty and sent back.
        if (trimToGroupCenterOfMass == value) return;
        trimToGroupCenterOfMass = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.TRIM_TO_GROUP_CENTER_OF_MASS);
    }

    @Override
    public void trimThrustCenterToMass() {
        if (!(level instanceof ServerLevel) || isRemoved()) return;
        final var body = currentBody().orElse(null);
        if (body == null || body.isGround()) return;
        final var bodies = trimToGroupCenterOfMass
                ? ThrustCoreCenterOfMass.connectedBodies(body)
                : Set.of(body);
        final var target = ThrustCoreCenterOfMass.modelPoint(body, bodies).orElse(null);
        if (target == null || !target.isFinite()) return;
        final var block = new ThrustCoreGeometry.Vector(
                worldPosition.getX() + 0.5D,
                worldPosition.getY() + 0.5D,
                worldPosition.getZ() + 0.5D);
        final var current = new ThrustCoreGeometry.Vector(
                offset(true, 0),
                offset(true, 1),
                offset(true, 2));
        // Each self offset becomes target − block center + the companion offset on that axis.
        // Example: center x 10.5, target x 12.0 and companion x 0.25 give self x 1.75. The result
        // is written through setOffset(false, …), so each axis is marked dirty.
        final var updated = new ThrustCoreGeometry.Vector(
                target.x - block.x() + current.x(),
                target.y - block.y() + current.y(),
                target.z - block.z() + current.z());
        if (!updated.finite()) return;
        for (int axis = 0; axis < 3; axis++) setOffset(false, axis, updated.axis(axis));
    }

    @Override
    public void setHideBody(final boolean value) {
        if (hideBody == value) return;
        hideBody = value;
        if (!loading && (level == null || !level.isClientSide())) markStateDirty(ThrustCoreSynaxisDefinition.HIDE_BODY);
    }

    @Override
    public void setNozzleStyle(final String value) {
        // The value is sanitized before comparing, so two inputs that sanitize to the same style
        // count as no change.
        final var next = ThrustCoreNozzleStyle.sanitize(value);
        if (nozzleStyle.equals(next)) return;
        nozzleStyle = next;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.NOZZLE_STYLE);
    }

    @Override
    public void setAfterburnerEnabled(final boolean value) {
        if (afterburnerEnabled == value) return;
        afterburnerEnabled = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.AFTERBURNER_ENABLED);
    }

    @Override
    public void setContrailEnabled(final boolean value) {
        if (contrailEnabled == value) return;
        contrailEnabled = value;
        // Turning contrails off stops the emitter on the server but keeps the object, so tick
        // still ticks it and the nozzle interpolators after that.
        if (level instanceof final ServerLevel server && !value && contrailEmitter != null)
            contrailEmitter.stop(server, this);
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.CONTRAIL_ENABLED);
    }

    @Override
    public void setContrailGenerationHeight(final double value) {
        // Non-finite heights are ignored, so the stored height is always finite.
        if (!Double.isFinite(value) || contrailGenerationHeight == value) return;
        contrailGenerationHeight = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.CONTRAIL_GENERATION_HEIGHT);
    }

    @Override
    public void setAfterburnerColor(final String value) {
        final var next = ThrustCoreAfterburnerColor.sanitize(value);
        if (afterburnerColor.equals(next)) return;
        afterburnerColor = next;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.AFTERBURNER_COLOR);
    }

    @Override
    public void setAfterburnerInterior(final String value) {
        final var next = ThrustCoreAfterburnerInterior.sanitize(value);
        if (afterburnerInterior.equals(next)) return;
        afterburnerInterior = next;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.AFTERBURNER_INTERIOR);
    }

    @Override
    public void setNozzleOffset(final int axis, final double value) {
        if (axis < 0 || axis >= nozzleOffsets.length || !Double.isFinite(value)) return;
        // Double.compare counts −0.0 and 0.0 as different, so switching between them is treated as
        // a change and marked dirty.
        if (Double.compare(nozzleOffsets[axis], value) == 0) return;
        nozzleOffsets[axis] = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.NOZZLE_OFFSETS.get(axis).key());
    }

    @Override
    public void setAfterburnerPoint(final double value) {
        // Values that ThrustCoreNozzleMotion rejects are ignored rather than clamped.
        if (!ThrustCoreNozzleMotion.validAfterburnerPoint(value)
                || Double.compare(afterburnerPoint, value) == 0) return;
        afterburnerPoint = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.AFTERBURNER_POINT);
    }

    @Override
    public void setNozzleScale(final double value) {
        // Scale, stretch, volume and angle-limit setters likewise ignore values their validators
        // reject instead of clamping them.
        if (!ThrustCoreNozzleAppearance.validScale(value)
                || Double.compare(nozzleScale, value) == 0) return;
        nozzleScale = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.NOZZLE_SCALE);
    }

    @Override
    public void setAfterburnerStretchX(final double value) {
        if (!ThrustCoreNozzleAppearance.validStretch(value)
                || Double.compare(afterburnerStretchX, value) == 0) return;
        afterburnerStretchX = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH_X);
    }

    @Override
    public void setAfterburnerStretchY(final double value) {
        if (!ThrustCoreNozzleAppearance.validStretch(value)
                || Double.compare(afterburnerStretchY, value) == 0) return;
        afterburnerStretchY = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH_Y);
    }

    @Override
    public void setAfterburnerStretch(final double value) {
        if (!ThrustCoreNozzleAppearance.validStretch(value)
                || Double.compare(afterburnerStretch, value) == 0) return;
        afterburnerStretch = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH);
    }

    @Override
    public void setSoundVolume(final double value) {
        if (!ThrustCoreSoundSettings.validVolume(value) || soundVolume == value) return;
        soundVolume = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.SOUND_VOLUME);
    }

    @Override
    public EndpointId plantEndpointId() { return endpointId; }

    @Override
    public void setNozzleAngleLimit(final int axis, final double value) {
        if (axis < 0 || axis >= nozzleAngleLimits.length
                || !ThrustCoreNozzleAppearance.validAngleLimit(value)) return;
        if (Double.compare(nozzleAngleLimits[axis], value) == 0) return;
        nozzleAngleLimits[axis] = value;
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.NOZZLE_ANGLE_LIMITS.get(axis).key());
    }

    @Override
    public void setDeviceName(final String value) {
        // Null or blank falls back to the fixed default name. Other input goes through
        // CimulinkNames with the current name as the fallback.
        final var next = value == null || value.isBlank()
                ? "Thrust Core"
                : CimulinkNames.requireNameOrDefault(value, name);
        if (name.equals(next)) return;
        name = next;
        // Here only loading suppresses the dirty mark; there is no client-side check.
        if (!loading) markStateDirty(ThrustCoreSynaxisDefinition.DEVICE_NAME);
    }

    @Override
    public void setThrust(final double value) { controlState.input(ThrustCoreState.Input.THRUST, value); }

    @Override
    public void setHorizontalAngle(final double value) { controlState.input(ThrustCoreState.Input.HORIZONTAL, value); }

    @Override
    public void setVerticalAngle(final double value) { controlState.input(ThrustCoreState.Input.VERTICAL, value); }

    public void setOutputThrust(final ThrustCoreGeometry.Vector vector) {
        // Stores the resolved thrust vector in the control state.
        controlState.vector(vector);
    }

    @Override
    public void writePhysicsInput(final ThrustCoreState.Input input, final double value,
                                  final long sequence) {
        // Input from the physics side is accepted only between server initialize and clearRuntime,
        // so a torn-down entity cannot be driven.
        if (!acceptingPhysicsInput) return;
        controlState.input(input, value);
    }

    @Override
    public void setOffset(final boolean companion, final int axis, final double value) {
        if (!Double.isFinite(value)) return;
        // A non-finite or unchanged value is ignored.
        if (Double.compare(offset(companion, axis), value) == 0) return;
        controlState.offset(companion, axis, value);
        if (!loading && (level == null || !level.isClientSide()))
            markStateDirty(ThrustCoreSynaxisDefinition.OFFSETS.get((companion ? 3 : 0) + axis).key());
    }

    /**
     * Builds the settings schema page by page: control, appearance, material, effects, geometry
     * and status. Each editable field is bound to its network key and the command that applies
     * edits. Read-only status fields reuse the same keys as the control inputs to show live
     * values.
     */
    protected void defineUi(final UiSchema.Builder ui) {
        ui.page("control", ThrustCoreSynaxisDefinition.text("control"))
                .group("identity", ThrustCoreSynaxisDefinition.text("identity"));
        ui.text(ThrustCoreSynaxisDefinition.DEVICE_NAME)
                .id("device_name")
                .label(ThrustCoreSynaxisDefinition.text("device_name"))
                .labelTooltipKey("common.field.device_name.label_tooltip")
                .valueTooltipKey("common.field.device_name.value_tooltip")
                .command(ThrustCoreSynaxisDefinition.SET_DEVICE_NAME);
        ui.group("control", ThrustCoreSynaxisDefinition.text("control"));
        // Thrust accepts any finite double; its sign is not restricted by the UI.
        ui.number(ThrustCoreSynaxisDefinition.THRUST)
                .id("thrust")
                .label(ThrustCoreSynaxisDefinition.text("thrust"))
                .labelTooltipKey("jet.field.thrust.label_tooltip")
                .valueTooltip(ThrustCoreSynaxisDefinition.text("thrust.value_tooltip"))
                .range(-Double.MAX_VALUE, Double.MAX_VALUE)
                .format("%.2f")
                .unit(SynaxisUiText.text("common.unit.newton"))
                .command(ThrustCoreSynaxisDefinition.SET_THRUST);
        // Both steering angles are limited to minus π to π radians in the editor.
        ui.number(ThrustCoreSynaxisDefinition.HORIZONTAL_ANGLE)
                .id("horizontal_angle")
                .label(ThrustCoreSynaxisDefinition.text("horizontal_angle"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("horizontal_angle.label_tooltip"))
                .valueTooltipKey("jet.field.horizontal_angle.value_tooltip")
                .range(-Math.PI, Math.PI)
                .format("%.4f")
                .unit(SynaxisUiText.text("common.unit.radian"))
                .command(ThrustCoreSynaxisDefinition.SET_HORIZONTAL_ANGLE);
        ui.number(ThrustCoreSynaxisDefinition.VERTICAL_ANGLE)
                .id("vertical_angle")
                .label(ThrustCoreSynaxisDefinition.text("vertical_angle"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("vertical_angle.label_tooltip"))
                .valueTooltipKey("jet.field.vertical_angle.value_tooltip")
                .range(-Math.PI, Math.PI)
                .format("%.4f")
                .unit(SynaxisUiText.text("common.unit.radian"))
                .command(ThrustCoreSynaxisDefinition.SET_VERTICAL_ANGLE);
        ui.toggle(ThrustCoreSynaxisDefinition.HIDE_BODY)
                .id("hide_body")
                .label(ThrustCoreSynaxisDefinition.text("hide_body"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("hide_body.label_tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("hide_body.value_tooltip"))
                .command(ThrustCoreSynaxisDefinition.SET_HIDE_BODY);
        ui.page("appearance", ThrustCoreSynaxisDefinition.text("appearance"));
        ui.option(ThrustCoreSynaxisDefinition.NOZZLE_STYLE,
                        OptionSet.of(
                                String.class,
                                ThrustCoreNozzleStyle.VALUES,
                                Component::literal))
                .id("nozzle_style")
                .label(ThrustCoreSynaxisDefinition.text("nozzle_style"))
                .command(ThrustCoreSynaxisDefinition.SET_NOZZLE_STYLE);
        ui.group("afterburner_geometry", ThrustCoreSynaxisDefinition.text("afterburner"));
        // The lower bound is Double.MIN_NORMAL, so the editor allows only strictly positive
        // afterburner points.
        ui.number(ThrustCoreSynaxisDefinition.AFTERBURNER_POINT)
                .id("afterburner_point")
                .label(ThrustCoreSynaxisDefinition.text("afterburner_point"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("afterburner_point.label_tooltip"))
                .range(Double.MIN_NORMAL, Double.MAX_VALUE)
                .format("%.3f")
                .unit(SynaxisUiText.text("common.unit.newton"))
                .command(ThrustCoreSynaxisDefinition.SET_AFTERBURNER_POINT);
        ui.number(ThrustCoreSynaxisDefinition.NOZZLE_SCALE)
                .id("nozzle_scale")
                .label(ThrustCoreSynaxisDefinition.text("nozzle_scale"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("nozzle_scale.label_tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("nozzle_scale.value_tooltip"))
                .range(ThrustCoreNozzleAppearance.MIN_SCALE, ThrustCoreNozzleAppearance.MAX_SCALE)
                .format("%.3f")
                .command(ThrustCoreSynaxisDefinition.SET_NOZZLE_SCALE);
        // One editor per nozzle angle-limit field, each bounded by the appearance limits and shown
        // with one decimal.
        for (final var field : ThrustCoreSynaxisDefinition.NOZZLE_ANGLE_LIMITS)
            ui.number(field.key())
                    .id(field.name())
                    .label(ThrustCoreSynaxisDefinition.text(field.name()))
                    .labelTooltip(ThrustCoreSynaxisDefinition.text(field.name() + ".label_tooltip"))
                    .range(ThrustCoreNozzleAppearance.MIN_ANGLE_LIMIT,
                            ThrustCoreNozzleAppearance.MAX_ANGLE_LIMIT)
                    .format("%.1f")
                    .unit(Component.literal("\u00b0"))
                    .command(field.command());
        // Nozzle offsets have no UI bound; non-finite values are rejected by setNozzleOffset and
        // replaced on read.
        for (final var field : ThrustCoreSynaxisDefinition.NOZZLE_OFFSETS)
            ui.number(field.key())
                    .id(field.name())
                    .label(ThrustCoreSynaxisDefinition.text(field.name()))
                    .labelTooltip(ThrustCoreSynaxisDefinition.text(field.name() + ".label_tooltip"))
                    .valueTooltip(ThrustCoreSynaxisDefinition.text(field.name() + ".value_tooltip"))
                    .range(-Double.MAX_VALUE, Double.MAX_VALUE)
                    .format("%.3f")
                    .command(field.command());
        ui.page("material", ThrustCoreSynaxisDefinition.text("material"));
        // Shows casingMaterialLabel; the casing itself can only be set by using a block item on
        // the device.
        ui.readonly(ThrustCoreSynaxisDefinition.CASING_MATERIAL_LABEL)
                .id("casing_material")
                .label(ThrustCoreSynaxisDefinition.text("casing_material"));
        ui.action("clear_casing_material")
                .label(ThrustCoreSynaxisDefinition.text("clear_casing_material"))
                .command(ThrustCoreSynaxisDefinition.CLEAR_CASING_MATERIAL);
        ui.page("effects", ThrustCoreSynaxisDefinition.text("effects"));
        ui.toggle(ThrustCoreSynaxisDefinition.CONTRAIL_ENABLED)
                .id("contrail_enabled")
                .label(ThrustCoreSynaxisDefinition.text("contrail_enabled"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("contrail_enabled.tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("contrail_enabled.tooltip"))
                .command(ThrustCoreSynaxisDefinition.SET_CONTRAIL_ENABLED);
        ui.number(ThrustCoreSynaxisDefinition.CONTRAIL_GENERATION_HEIGHT)
                .id("contrail_generation_height")
                .label(ThrustCoreSynaxisDefinition.text("contrail_generation_height"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("contrail_generation_height.tooltip"))
                .range(-Double.MAX_VALUE, Double.MAX_VALUE)
                .format("%.2f")
                .command(ThrustCoreSynaxisDefinition.SET_CONTRAIL_GENERATION_HEIGHT);
        ui.group("afterburner", ThrustCoreSynaxisDefinition.text("afterburner"));
        ui.toggle(ThrustCoreSynaxisDefinition.AFTERBURNER_ENABLED)
                .id("afterburner_enabled")
                .label(ThrustCoreSynaxisDefinition.text("afterburner_enabled"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("afterburner_enabled.tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("afterburner_enabled.tooltip"))
                .command(ThrustCoreSynaxisDefinition.SET_AFTERBURNER_ENABLED);
        ui.option(ThrustCoreSynaxisDefinition.AFTERBURNER_COLOR,
                        OptionSet.of(String.class, List.of("mixed", "orange", "blue"),
                                value -> ThrustCoreSynaxisDefinition.text("afterburner_color." + value)))
                .id("afterburner_color")
                .label(ThrustCoreSynaxisDefinition.text("afterburner_color"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("afterburner_color.tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("afterburner_color.tooltip"))
                .command(ThrustCoreSynaxisDefinition.SET_AFTERBURNER_COLOR);
        ui.option(ThrustCoreSynaxisDefinition.AFTERBURNER_INTERIOR,
                        OptionSet.of(String.class, List.of("none", "inner_flame", "mach_diamonds"),
                                value -> ThrustCoreSynaxisDefinition.text("afterburner_interior." + value)))
                .id("afterburner_interior")
                .label(ThrustCoreSynaxisDefinition.text("afterburner_interior"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("afterburner_interior.tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("afterburner_interior.tooltip"))
                .command(ThrustCoreSynaxisDefinition.SET_AFTERBURNER_INTERIOR);
        ui.number(ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH_X)
                .id("afterburner_stretch_x")
                .label(ThrustCoreSynaxisDefinition.text("afterburner_stretch_x"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("afterburner_stretch_x.label_tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("afterburner_stretch.value_tooltip"))
                .range(ThrustCoreNozzleAppearance.MIN_STRETCH, ThrustCoreNozzleAppearance.MAX_STRETCH)
                .format("%.3f")
                .command(ThrustCoreSynaxisDefinition.SET_AFTERBURNER_STRETCH_X);
        ui.number(ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH_Y)
                .id("afterburner_stretch_y")
                .label(ThrustCoreSynaxisDefinition.text("afterburner_stretch_y"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("afterburner_stretch_y.label_tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("afterburner_stretch.value_tooltip"))
                .range(ThrustCoreNozzleAppearance.MIN_STRETCH, ThrustCoreNozzleAppearance.MAX_STRETCH)
                .format("%.3f")
                .command(ThrustCoreSynaxisDefinition.SET_AFTERBURNER_STRETCH_Y);
        ui.number(ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH)
                .id("afterburner_stretch")
                .label(ThrustCoreSynaxisDefinition.text("afterburner_stretch_z"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("afterburner_stretch_z.label_tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("afterburner_stretch.value_tooltip"))
                .range(ThrustCoreNozzleAppearance.MIN_STRETCH, ThrustCoreNozzleAppearance.MAX_STRETCH)
                .format("%.3f")
                .command(ThrustCoreSynaxisDefinition.SET_AFTERBURNER_STRETCH);
        // The sound group has an empty title, so the volume field is shown without a group
        // heading.
        ui.group("sound", Component.empty());
        ui.number(ThrustCoreSynaxisDefinition.SOUND_VOLUME)
                .id("sound_volume")
                .label(ThrustCoreSynaxisDefinition.text("sound_volume"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("sound_volume.tooltip"))
                .range(ThrustCoreSoundSettings.MIN_VOLUME, ThrustCoreSoundSettings.MAX_VOLUME)
                .format("%.2f")
                .command(ThrustCoreSynaxisDefinition.SET_SOUND_VOLUME);
        ui.page("geometry", ThrustCoreSynaxisDefinition.text("geometry"));
        // A group header opens at axis 0 of each triple, so the self and companion offsets each
        // get their own group of three fields.
        for (final var field : ThrustCoreSynaxisDefinition.OFFSETS) {
            if (field.axis() == 0)
                ui.group(field.companion() ? "companion_offset" : "self_offset",
                        ThrustCoreSynaxisDefinition.text(field.companion() ? "companion_offset" : "self_offset"));
            ui.number(field.key())
                    .id(field.name())
                    .label(ThrustCoreSynaxisDefinition.text(field.name()))
                    .labelTooltip(ThrustCoreSynaxisDefinition.text(field.name() + ".label_tooltip"))
                    .valueTooltip(ThrustCoreSynaxisDefinition.text(field.name() + ".value_tooltip"))
                    .range(-Double.MAX_VALUE, Double.MAX_VALUE)
                    .format("%.3f")
                    .command(field.command());
        }
        ui.group("visualization", ThrustCoreSynaxisDefinition.text("visualization"));
        ui.toggle(ThrustCoreSynaxisDefinition.VISUALIZE_THRUST_CENTER)
                .id("visualize_thrust_center")
                .label(ThrustCoreSynaxisDefinition.text("visualize_thrust_center"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("visualize_thrust_center_tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("visualize_thrust_center.value_tooltip"))
                .command(ThrustCoreSynaxisDefinition.SET_VISUALIZE_THRUST_CENTER);
        ui.action("trim_thrust_center")
                .label(ThrustCoreSynaxisDefinition.text("trim_thrust_center"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("trim_thrust_center.label_tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("trim_thrust_center.value_tooltip"))
                .command(ThrustCoreSynaxisDefinition.TRIM_THRUST_CENTER);
        ui.toggle(ThrustCoreSynaxisDefinition.TRIM_TO_GROUP_CENTER_OF_MASS)
                .id("trim_to_group_center_of_mass")
                .label(ThrustCoreSynaxisDefinition.text("trim_to_group_center_of_mass"))
                .labelTooltip(ThrustCoreSynaxisDefinition.text("trim_to_group_center_of_mass.label_tooltip"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("trim_to_group_center_of_mass.value_tooltip"))
                .command(ThrustCoreSynaxisDefinition.SET_TRIM_TO_GROUP_CENTER_OF_MASS);
        ui.page("status", ThrustCoreSynaxisDefinition.text("status"))
                .group("runtime", ThrustCoreSynaxisDefinition.text("runtime"));
        ui.readonly(ThrustCoreSynaxisDefinition.THRUST)
                .id("current_thrust")
                .label(ThrustCoreSynaxisDefinition.text("thrust"))
                .labelTooltipKey("jet.field.current_thrust.label_tooltip")
                .valueTooltipKey("jet.field.current_thrust.value_tooltip")
                .format("%.2f")
                .unit(SynaxisUiText.text("common.unit.newton"));
        ui.readonly(ThrustCoreSynaxisDefinition.HORIZONTAL_ANGLE)
                .id("current_horizontal_angle")
                .label(ThrustCoreSynaxisDefinition.text("horizontal_angle"))
                .labelTooltipKey("jet.field.current_horizontal_angle.label_tooltip")
                .valueTooltipKey("jet.field.current_horizontal_angle.value_tooltip")
                .format("%.4f")
                .unit(SynaxisUiText.text("common.unit.radian"));
        ui.readonly(ThrustCoreSynaxisDefinition.VERTICAL_ANGLE)
                .id("current_vertical_angle")
                .label(ThrustCoreSynaxisDefinition.text("vertical_angle"))
                .labelTooltipKey("jet.field.current_vertical_angle.label_tooltip")
                .valueTooltipKey("jet.field.current_vertical_angle.value_tooltip")
                .format("%.4f")
                .unit(SynaxisUiText.text("common.unit.radian"));
        ui.readonly(ThrustCoreSynaxisDefinition.VECTORING_ENABLED)
                .id("vectoring_enabled")
                .label(ThrustCoreSynaxisDefinition.text("vectoring_enabled"))
                .valueTooltip(ThrustCoreSynaxisDefinition.text("vectoring_tooltip"));
        // Move the redstone and status tabs past the last page tab.
        ui.behavior(context -> context.element("page_redstone_tab")
                .ifPresent(redstone -> context.element("page_status_tab")
                        .ifPresent(status -> {
                            // Places the redstone tab one slot after the last schema page and the
                            // status tab one slot after that. Each slot is 22 units from a 38-unit
                            // start. Example: 7 pages give statusIndex 6, so redstone sits at 170
                            // and status at 192.
                            final int statusIndex = context.blockEntity().uiSchema().pages().size() - 1;
                            redstone.layout(layout -> layout.left(38.0F + statusIndex * 22.0F));
                            status.layout(layout -> layout.left(38.0F + (statusIndex + 1) * 22.0F));
                        })));
    }

    @Override
    public void initialize() {
        super.initialize();
        network.afterInitialize();
        if (level != null && level.isClientSide()) {
            animation.reset(horizontalAngle(), verticalAngle());
            nozzleAnimation.reset(thrust(), afterburnerPoint);
            nozzleVectoring.reset(horizontalAngle(), verticalAngle(),
                    nozzleAngleLimits[0], nozzleAngleLimits[1]);
            nozzleGlow.reset();
            afterburner.reset();
            ThrustCoreCenterVisualization.track(this);
        }
        if (level instanceof final ServerLevel server) {
            physics = new SynaxisPhysicsAccess(server);
            if (physicsRegistration == null)
                physicsRegistration = new PhysicsControlRegistration(this, ThrustCoreSynaxisDefinition.id("main"));
            acceptingPhysicsInput = true;
            refreshConsumptionFromStack();
        }
    }

    @Override
    public void tick() {
        // Order matters: the network runs its pre-tick work before the entity tick, and on the
        // server it runs its post-tick work last, after the frame fields are queued.
        network.beforeTick();
        super.tick();
        // The client path only advances the visuals and returns, so no consumption, physics or
        // network work runs there.
        if (level != null && level.isClientSide() && !isRemoved()) {
            final var frame = frame();
            animation.tick(frame.horizontalAngle(), frame.verticalAngle());
            nozzleAnimation.tick(frame.thrust(), afterburnerPoint);
            nozzleVectoring.tick(frame.horizontalAngle(), frame.verticalAngle(),
                    nozzleAngleLimits[0], nozzleAngleLimits[1]);
            // The glow interpolator reports whether the afterburner threshold is crossed. That
            // drives the afterburner flame, and, only when the afterburner is enabled, the
            // afterburner sound.
            final boolean afterburning = nozzleGlow.tick(frame.thrust(), afterburnerPoint);
            afterburner.tick(afterburning);
            ThrustCoreAudioClient.track(this, frame.thrust(), afterburnerEnabled && afterburning);
            ThrustCoreCenterVisualization.track(this);
            return;
        }
        if (!(level instanceof final ServerLevel server) || isRemoved()) return;
        // Pending consumption is settled every server tick, then thrust is enabled only while a
        // valid crystal with durability remains.
        settleConsumption();
        updateConsumptionEnabled();
        if (physics == null) return;
        // Only a non-ground body with a non-empty view counts. Anything else disables thrust and
        // closes the physics registration until a body appears again.
        final var body = currentBody().filter(id -> !id.isGround()).orElse(null);
        final var view = body == null ? null
                : physics.read(body).filter(candidate -> !candidate.isEmpty()).orElse(null);
        if (view != null) {
            // When the block has moved to a different body, the old force is disabled and the
            // registration closed before binding to the new body, so force is never applied to the
            // old one.
            if (!body.equals(physicsRegistration.registeredBody())) {
                force.disable();
                physicsRegistration.close();
            }
            // The force is bound each tick with the block's facing, so rotating the block changes
            // the thrust direction at once.
            force.bind(body, worldPosition, getBlockState().getValue(BlockStateProperties.FACING));
            physicsRegistration.bind(body, force);
        } else {
            force.disable();
            physicsRegistration.close();
        }
        plantRegistration.refresh();
        final var frame = frame();
        // The emitter is created on first need. The nozzle interpolators are seeded from the
        // previous frame so the server-side motion starts where the last published values left
        // off.
        if (contrailEmitter == null
                && (contrailEnabled || ThrustCoreState.hasActiveThrust(frame.thrust()))) {
            contrailEmitter = new ThrustCoreContrailEmitter();
            nozzleAnimation.reset(lastPublished.thrust(), afterburnerPoint);
            nozzleVectoring.reset(lastPublished.horizontalAngle(), lastPublished.verticalAngle(),
                    nozzleAngleLimits[0], nozzleAngleLimits[1]);
        }
        if (contrailEmitter != null) {
            nozzleAnimation.tick(frame.thrust(), afterburnerPoint);
            nozzleVectoring.tick(frame.horizontalAngle(), frame.verticalAngle(),
                    nozzleAngleLimits[0], nozzleAngleLimits[1]);
            contrailEmitter.tick(server, this, frame, view);
        }
        // Each frame value is compared with the previous tick and queued only on change, so a
        // steady frame sends no updates.
        if (frame.thrust() != lastPublished.thrust())
            queueDirty(ThrustCoreSynaxisDefinition.THRUST);
        if (frame.horizontalAngle() != lastPublished.horizontalAngle())
            queueDirty(ThrustCoreSynaxisDefinition.HORIZONTAL_ANGLE);
        if (frame.verticalAngle() != lastPublished.verticalAngle())
            queueDirty(ThrustCoreSynaxisDefinition.VERTICAL_ANGLE);
        lastPublished = frame;
        network.afterServerTick();
    }

    private void updateConsumptionEnabled() {
        // Recomputed after settlement, since settling may have removed the crystal or published
        // zero durability.
        final var stack = consumableStack();
        consumptionRuntime.setEnabled(isValidConsumable(stack)
                && consumptionRuntime.available() > 0.0D);
    }

    private Optional<BodyId> currentBody() {
        // Empty until initialize sets up physics on the server, and again after clearRuntime.
        return physics == null ? Optional.empty() : physics.bodyAt(worldPosition);
    }

    private ThrustCorePlantPort plantPort() {
        // If the runtime already holds a different port under this id, new random ids are drawn
        // until one is free, and the new id is persisted. That applies to a non-thrust port, or a
        // thrust port whose owner is live. A stale thrust port with no live owner does not force a
        // new id.
        if (level instanceof final ServerLevel server) {
            final var runtime = CimulinkWorldRuntimes.forLevel(server).runtime();
            final var existing = runtime.plantPort(endpointId).orElse(null);
            if (existing != null && existing != port
                    && (!(existing instanceof final ThrustCorePlantPort other) || other.hasLiveOwner())) {
                do endpointId = EndpointId.random();
                while (runtime.plantPort(endpointId).isPresent());
                setChanged();
            }
        }
        // A changed id makes a new port that resolves its body through currentBody.
        if (port == null || !port.endpointId().equals(endpointId))
            port = new ThrustCorePlantPort(this, this, endpointId, this::currentBody);
        return port;
    }

    /**
     * Shared teardown for every lifecycle exit. The server stops the contrails and settles wear;
     * the client leaves visualization and audio. Both sides reset interpolators, block physics
     * input, disable the force and zero the inputs. The network, plant registration and any
     * physics registration are released through a resource scope, and physics is always nulled.
     */
    private void clearRuntime() {
        if (level instanceof final ServerLevel server) {
            if (contrailEmitter != null) contrailEmitter.stop(server, this);
            contrailEmitter = null;
            settleConsumption();
        }
        if (level != null && level.isClientSide()) {
            ThrustCoreCenterVisualization.remove(this);
            ThrustCoreAudioClient.remove(this);
        }
        animation.reset(0.0D, 0.0D);
        nozzleAnimation.reset(0.0D, afterburnerPoint);
        nozzleVectoring.reset(0.0D, 0.0D, nozzleAngleLimits[0], nozzleAngleLimits[1]);
        nozzleGlow.reset();
        afterburner.reset();
        acceptingPhysicsInput = false;
        force.disable();
        controlState.resetInputs();
        lastPublished = ThrustCoreFrame.ZERO;
        // The scope is closed when the try block ends; the finally clears physics even if that
        // close throws.
        try (var cleanup = new ResourceScope()) {
            cleanup.own("network", network);
            cleanup.own("Plant", plantRegistration::unregister);
            if (physicsRegistration != null) cleanup.own("physics", physicsRegistration);
        } finally {
            physics = null;
        }
    }

    @Override
    public void onChunkUnloaded() {
        // Each exit hook runs the teardown first and calls the superclass in a finally, so the
        // base behaviour always runs.
        try { clearRuntime(); } finally { super.onChunkUnloaded(); }
    }

    @Override
    public void invalidate() {
        try { clearRuntime(); } finally { super.invalidate(); }
    }

    @Override
    public void remove() {
        try { clearRuntime(); } finally { super.remove(); }
    }

    @Override
    public void destroy() {
        try { clearRuntime(); } finally { super.destroy(); }
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean packet) {
        // Only full saves settle, so the stored crystal has its latest damage; sync packets leave
        // pending wear alone.
        if (!packet) settleConsumption();
        super.write(tag, registries, packet);
        network.writeAfterSuper(tag, registries, packet);
        // The casing state is in both saves and packets so clients can render it. Packets add only
        // the consumable-present flag. Full saves add the endpoint id, the inventory and the paid
        // casing item.
        tag.put(CASING_MATERIAL_TAG, NbtUtils.writeBlockState(casingMaterial));
        if (packet)
            tag.putBoolean("ThrustCoreConsumablePresent", isValidConsumable(consumableStack()));
        if (!packet) {
            tag.putUUID("PlantEndpointId", endpointId.value());
            tag.put("ThrustCoreConsumable", consumableInventory.serializeNBT(registries));
            if (!casingMaterialItem.isEmpty())
                tag.put(CASING_MATERIAL_ITEM_TAG, casingMaterialItem.save(registries));
        }
    }

    @Override
    public void writeSafe(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.writeSafe(tag, registries);
        // The safe copy keeps only configuration fields: name, visuals, afterburner, contrail,
        // sound, offsets and angle limits. The endpoint id and redstone data are then stripped, so
        // the copy holds no port identity and no redstone setup.
        network.writeSafeAfterSuper(tag, registries,
                key -> key.equals(ThrustCoreSynaxisDefinition.DEVICE_NAME)
                        || key.equals(ThrustCoreSynaxisDefinition.VISUALIZE_THRUST_CENTER)
                        || key.equals(ThrustCoreSynaxisDefinition.TRIM_TO_GROUP_CENTER_OF_MASS)
                        || key.equals(ThrustCoreSynaxisDefinition.AFTERBURNER_POINT)
                        || key.equals(ThrustCoreSynaxisDefinition.NOZZLE_SCALE)
                        || key.equals(ThrustCoreSynaxisDefinition.HIDE_BODY)
                        || key.equals(ThrustCoreSynaxisDefinition.NOZZLE_STYLE)
                        || key.equals(ThrustCoreSynaxisDefinition.AFTERBURNER_ENABLED)
                        || key.equals(ThrustCoreSynaxisDefinition.AFTERBURNER_COLOR)
                        || key.equals(ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH)
                        || key.equals(ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH_X)
                        || key.equals(ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH_Y)
                        || key.equals(ThrustCoreSynaxisDefinition.AFTERBURNER_INTERIOR)
                        || key.equals(ThrustCoreSynaxisDefinition.CONTRAIL_ENABLED)
                        || key.equals(ThrustCoreSynaxisDefinition.CONTRAIL_GENERATION_HEIGHT)
                        || key.equals(ThrustCoreSynaxisDefinition.SOUND_VOLUME)
                        || ThrustCoreSynaxisDefinition.OFFSETS.stream().anyMatch(field -> field.key().equals(key))
                        || ThrustCoreSynaxisDefinition.NOZZLE_ANGLE_LIMITS.stream()
                        .anyMatch(field -> field.key().equals(key))
                        || ThrustCoreSynaxisDefinition.NOZZLE_OFFSETS.stream()
                        .anyMatch(field -> field.key().equals(key)));
        tag.remove("PlantEndpointId");
        tag.remove("synaxis_redstone");
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean packet) {
        // The flag is cleared in finally, so an exception during load does not leave setters
        // silenced.
        loading = true;
        try {
            super.read(tag, registries, packet);
            final BlockState material = NbtUtils.readBlockState(
                    registries.lookupOrThrow(Registries.BLOCK), tag.getCompound(CASING_MATERIAL_TAG));
            // Unsupported stored materials become air, so only supported casings can load.
            casingMaterial = ThrustCoreCasingMaterial.isSupported(material)
                    ? material : Blocks.AIR.defaultBlockState();
            if (!packet) {
                final var paid = ItemStack.parseOptional(registries, tag.getCompound(CASING_MATERIAL_ITEM_TAG));
                // The paid item is kept only if it is a block item for the loaded casing block,
                // and only as one item; otherwise no refund is kept.
                casingMaterialItem = paid.getItem() instanceof final BlockItem item
                        && casingMaterial.is(item.getBlock())
                        ? paid.copyWithCount(1) : ItemStack.EMPTY;
            }
            if (packet) {
                consumablePresentForDisplay = tag.getBoolean("ThrustCoreConsumablePresent");
            } else {
                if (tag.contains("ThrustCoreConsumable")) {
                    // Size is forced to 1 on a copy, because the item handler sizes its slots from
                    // that entry; the handler therefore keeps exactly one slot.
                    final var consumableTag = tag.getCompound("ThrustCoreConsumable").copy();
                    consumableTag.putInt("Size", 1);
                    consumableInventory.deserializeNBT(registries, consumableTag);
                } else {
                    consumableInventory.setStackInSlot(0, ItemStack.EMPTY);
                }
                final var loadedConsumable = consumableInventory.getStackInSlot(0);
                if (!loadedConsumable.isEmpty()) {
                    // A loaded stack that is no longer valid is cleared, and a valid one is cut to
                    // a single item in place.
                    if (!isValidConsumable(loadedConsumable)) {
                        consumableInventory.setStackInSlot(0, ItemStack.EMPTY);
                    } else if (loadedConsumable.getCount() != 1) {
                        loadedConsumable.setCount(1);
                    }
                }
                refreshConsumptionFromStack();
                consumablePresentForDisplay = isValidConsumable(consumableInventory.getStackInSlot(0));
            }
            // A full load replaces this entity's setup, so the force, contrails, plant and physics
            // registrations are torn down. Every setting then returns to its default, so fields
            // absent from the saved network state do not keep earlier values.
            if (!packet) {
                force.disable();
                if (level instanceof final ServerLevel server && contrailEmitter != null) {
                    contrailEmitter.stop(server, this);
                    contrailEmitter = null;
                }
                plantRegistration.unregister();
                if (physicsRegistration != null) physicsRegistration.close();
                endpointId = tag.hasUUID("PlantEndpointId")
                        ? EndpointId.of(tag.getUUID("PlantEndpointId"))
                        : EndpointId.random();
                name = "Thrust Core";
                visualizeThrustCenter = false;
                trimToGroupCenterOfMass = false;
                afterburnerEnabled = true;
                afterburnerColor = "mixed";
                afterburnerInterior = "mach_diamonds";
                contrailEnabled = false;
                contrailGenerationHeight = DEFAULT_CONTRAIL_GENERATION_HEIGHT;
                hideBody = false;
                nozzleStyle = "none";
                afterburnerPoint = ThrustCoreNozzleMotion.DEFAULT_AFTERBURNER_POINT;
                nozzleScale = ThrustCoreNozzleAppearance.DEFAULT_SCALE;
                afterburnerStretchX = ThrustCoreNozzleAppearance.DEFAULT_STRETCH;
                afterburnerStretchY = ThrustCoreNozzleAppearance.DEFAULT_STRETCH;
                afterburnerStretch = ThrustCoreNozzleAppearance.DEFAULT_STRETCH;
                soundVolume = ThrustCoreSoundSettings.DEFAULT_VOLUME;
                Arrays.fill(nozzleAngleLimits, ThrustCoreNozzleAppearance.DEFAULT_ANGLE_LIMIT);
                Arrays.fill(nozzleOffsets, 0.0);
                controlState.resetInputs();
                for (final var field : ThrustCoreSynaxisDefinition.OFFSETS)
                    controlState.offset(field.companion(), field.axis(), 0.0);
            }
            // Sanitize stored field values on a copy before the network state reads them.
            final var safe = tag.copy();
            final var state = safe.getCompound("synaxis_state");
            final var fields = state.getCompound("fields");
            state.put("fields", fields);
            safe.put("synaxis_state", state);
            // Each stored field present is passed through the same sanitizer the setters use, so
            // out-of-range or unknown values from saved data are replaced before they reach the
            // network state.
            final var styleKey = ThrustCoreSynaxisDefinition.NOZZLE_STYLE.id().toString();
            if (fields.contains(styleKey))
                fields.putString(styleKey,
                        ThrustCoreNozzleStyle.sanitize(fields.getString(styleKey)));
            final var afterburnerKey = ThrustCoreSynaxisDefinition.AFTERBURNER_POINT.id().toString();
            if (fields.contains(afterburnerKey))
                fields.putDouble(afterburnerKey, ThrustCoreNozzleMotion.sanitizeAfterburnerPoint(
                        fields.getDouble(afterburnerKey)));
            final var scaleKey = ThrustCoreSynaxisDefinition.NOZZLE_SCALE.id().toString();
            if (fields.contains(scaleKey))
                fields.putDouble(scaleKey,
                        ThrustCoreNozzleAppearance.scaleOrDefault(fields.getDouble(scaleKey)));
            final var volumeKey = ThrustCoreSynaxisDefinition.SOUND_VOLUME.id().toString();
            if (fields.contains(volumeKey))
                fields.putDouble(volumeKey, readSoundVolume(fields, volumeKey));
            final var contrailHeightKey = ThrustCoreSynaxisDefinition.CONTRAIL_GENERATION_HEIGHT
                    .id().toString();
            if (fields.contains(contrailHeightKey))
                fields.putDouble(contrailHeightKey,
                        readContrailGenerationHeight(fields, contrailHeightKey));
            for (final var stretchField : List.of(
                    ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH_X,
                    ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH_Y,
                    ThrustCoreSynaxisDefinition.AFTERBURNER_STRETCH)) {
                final var key = stretchField.id().toString();
                if (fields.contains(key))
                    fields.putDouble(key, ThrustCoreNozzleAppearance.stretchOrDefault(
                            fields.getDouble(key)));
            }
            final var afterburnerColorKey = ThrustCoreSynaxisDefinition.AFTERBURNER_COLOR
                    .id().toString();
            if (fields.contains(afterburnerColorKey))
                fields.putString(afterburnerColorKey,
                        ThrustCoreAfterburnerColor.sanitize(fields.getString(afterburnerColorKey)));
            final var afterburnerInteriorKey = ThrustCoreSynaxisDefinition.AFTERBURNER_INTERIOR
                    .id().toString();
            if (fields.contains(afterburnerInteriorKey))
                fields.putString(afterburnerInteriorKey,
                        ThrustCoreAfterburnerInterior.sanitize(
                                fields.getString(afterburnerInteriorKey)));
            for (final var field : ThrustCoreSynaxisDefinition.NOZZLE_ANGLE_LIMITS) {
                final var key = field.key().id().toString();
                if (fields.contains(key))
                    fields.putDouble(key,
                            ThrustCoreNozzleAppearance.angleLimitOrDefault(fields.getDouble(key)));
            }
            // Non-finite stored offsets, self and companion alike, load as zero.
            for (final var field : ThrustCoreSynaxisDefinition.OFFSETS) {
                if (fields.contains(field.key().id().toString())
                        && !Double.isFinite(fields.getDouble(field.key().id().toString())))
                    fields.putDouble(field.key().id().toString(), 0.0D);
            }
            for (final var field : ThrustCoreSynaxisDefinition.NOZZLE_OFFSETS) {
                if (fields.contains(field.key().id().toString())
                        && !Double.isFinite(fields.getDouble(field.key().id().toString())))
                    fields.putDouble(field.key().id().toString(), 0.0D);
            }
            // A blank stored name loads as the default name, matching setDeviceName's fallback.
            if (fields.contains(ThrustCoreSynaxisDefinition.DEVICE_NAME.id().toString())
                    && fields.getString(ThrustCoreSynaxisDefinition.DEVICE_NAME.id().toString()).isBlank())
                fields.putString(ThrustCoreSynaxisDefinition.DEVICE_NAME.id().toString(),
                        "Thrust Core");
            network.readAfterSuper(safe, registries, packet);
        } finally {
            loading = false;
        }
    }

    /**
     * Saves only configuration to the item's custom data under one key: name, visuals,
     * afterburner, contrail, sound, nozzle settings and both offset triples. The inventory,
     * casing, endpoint and control inputs are not included.
     */
    public void copyConfigurationTo(final ItemStack stack) {
        final var config = new CompoundTag();
        config.putString("Name", name);
        config.putBoolean("VisualizeThrustCenter", visualizeThrustCenter);
        config.putBoolean("TrimToGroupCenterOfMass", trimToGroupCenterOfMass);
        config.putBoolean("AfterburnerEnabled", afterburnerEnabled);
        config.putBoolean(CONTRAIL_ENABLED_TAG, contrailEnabled);
        config.putDouble(CONTRAIL_GENERATION_HEIGHT_TAG, contrailGenerationHeight);
        config.putString("AfterburnerColor", afterburnerColor);
        config.putString("AfterburnerInterior", afterburnerInterior);
        config.putBoolean("HideBody", hideBody);
        config.putString("NozzleStyle", nozzleStyle);
        config.putDouble("AfterburnerPoint", afterburnerPoint);
        config.putDouble("NozzleScale", nozzleScale);
        config.putDouble("AfterburnerStretchX", afterburnerStretchX);
        config.putDouble("AfterburnerStretchY", afterburnerStretchY);
        config.putDouble("AfterburnerStretch", afterburnerStretch);
        config.putDouble(SOUND_VOLUME_TAG, soundVolume);
        for (final var field : ThrustCoreSynaxisDefinition.NOZZLE_ANGLE_LIMITS)
            config.putDouble(field.name(), nozzleAngleLimit(field.axis()));
        for (final var field : ThrustCoreSynaxisDefinition.OFFSETS)
            config.putDouble(field.name(), offset(field.companion(), field.axis()));
        for (final var field : ThrustCoreSynaxisDefinition.NOZZLE_OFFSETS)
            config.putDouble(field.name(), nozzleOffset(field.axis()));
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.put("ThrustCoreConfiguration", config));
    }

    public void restoreConfiguration(final ItemStack stack) {
        // Missing custom data or key gives an empty compound, and then nothing is restored.
        final var config = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag()
                .getCompound("ThrustCoreConfiguration");
        if (config.isEmpty()) return;
        // Everything goes through the public setters, so each value is validated again and each
        // changed field is marked dirty.
        setDeviceName(config.getString("Name"));
        setVisualizeThrustCenter(config.getBoolean("VisualizeThrustCenter"));
        setTrimToGroupCenterOfMass(config.getBoolean("TrimToGroupCenterOfMass"));
        // A missing afterburner key means enabled and a missing interior key means the default
        // interior, so older configurations keep those defaults. Missing numbers read as 0.0 and
        // then pass through the same sanitizers as loaded fields.
        setAfterburnerEnabled(!config.contains("AfterburnerEnabled")
                || config.getBoolean("AfterburnerEnabled"));
        setContrailEnabled(config.getBoolean(CONTRAIL_ENABLED_TAG));
        setContrailGenerationHeight(readContrailGenerationHeight(
                config, CONTRAIL_GENERATION_HEIGHT_TAG));
        setAfterburnerColor(ThrustCoreAfterburnerColor.sanitize(config.getString("AfterburnerColor")));
        setAfterburnerInterior(config.contains("AfterburnerInterior")
                ? ThrustCoreAfterburnerInterior.sanitize(config.getString("AfterburnerInterior"))
                : "mach_diamonds");
        setHideBody(config.getBoolean("HideBody"));
        setNozzleStyle(config.getString("NozzleStyle"));
        setAfterburnerPoint(ThrustCoreNozzleMotion.sanitizeAfterburnerPoint(
                config.getDouble("AfterburnerPoint")));
        setNozzleScale(ThrustCoreNozzleAppearance.scaleOrDefault(config.getDouble("NozzleScale")));
        setAfterburnerStretchX(ThrustCoreNozzleAppearance.stretchOrDefault(
                config.getDouble("AfterburnerStretchX")));
        setAfterburnerStretchY(ThrustCoreNozzleAppearance.stretchOrDefault(
                config.getDouble("AfterburnerStretchY")));
        setAfterburnerStretch(ThrustCoreNozzleAppearance.stretchOrDefault(
                config.getDouble("AfterburnerStretch")));
        setSoundVolume(readSoundVolume(config, SOUND_VOLUME_TAG));
        for (final var field : ThrustCoreSynaxisDefinition.NOZZLE_ANGLE_LIMITS)
            setNozzleAngleLimit(field.axis(),
                    config.contains(field.name())
                            ? ThrustCoreNozzleAppearance.angleLimitOrDefault(
                            config.getDouble(field.name()))
                            : ThrustCoreNozzleAppearance.DEFAULT_ANGLE_LIMIT);
        for (final var field : ThrustCoreSynaxisDefinition.OFFSETS)
            setOffset(field.companion(), field.axis(),
                    ThrustCoreState.finiteOrZero(config.getDouble(field.name())));
        for (final var field : ThrustCoreSynaxisDefinition.NOZZLE_OFFSETS)
            setNozzleOffset(field.axis(),
                    ThrustCoreState.finiteOrZero(config.getDouble(field.name())));
    }

    private static double readContrailGenerationHeight(final CompoundTag tag, final String key) {
        // Only numeric tag types are read; any other type or a missing key gives the default. A
        // non-finite stored number also falls back, so the result is always finite.
        final double value = tag.contains(key, Tag.TAG_ANY_NUMERIC)
                ? tag.getDouble(key)
                : DEFAULT_CONTRAIL_GENERATION_HEIGHT;
        return Double.isFinite(value) ? value : DEFAULT_CONTRAIL_GENERATION_HEIGHT;
    }

    private static double readSoundVolume(final CompoundTag tag, final String key) {
        // Numeric entries go through the volume sanitizer; a missing or non-numeric entry gives
        // the default volume.
        return tag.contains(key, Tag.TAG_ANY_NUMERIC)
                ? ThrustCoreSoundSettings.volumeOrDefault(tag.getDouble(key))
                : ThrustCoreSoundSettings.DEFAULT_VOLUME;
    }
}
