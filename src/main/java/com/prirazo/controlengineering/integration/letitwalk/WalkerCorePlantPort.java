/*
 * Connects one walker core block entity to the circuit system as an input-only plant. applyInput
 * stores Bool and Real signals in the shared WalkerControlInputs, stamped with the current game
 * time. applyFrame, called once per tick, asks those inputs for a frame for that tick and passes
 * any frame on to WalkerNativeAdapter. Liveness, address and time are all read from the core's
 * current level and position on each call, so nothing about its location is cached. readOutput
 * always gives null, and only the GAME_TICK domain is accepted.
 */
package com.prirazo.controlengineering.integration.letitwalk;

import com.verr1.synaxis.foundation.cimulink.core.component.ComponentSchema;
import com.verr1.synaxis.foundation.cimulink.core.component.ComponentTypeId;
import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.body.GameThreadPlantPort;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.verr1.synaxis.foundation.cimulink.game.endpoint.EndpointId;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import dev.letitwalk.content.WalkerCoreBlockEntity;

import java.util.Objects;

import net.minecraft.world.level.Level;

/**
 * Plant port for a WalkerCore: circuit inputs are published to WalkerControlInputs, and each tick
 * hands the packed frame to the walker. There are no outputs.
 */
public final class WalkerCorePlantPort implements GameThreadPlantPort {
    /**
     * Returned by deviceName as the name this port is known by.
     */
    public static final String DEVICE_NAME = "walker_core";

    /**
     * The block entity whose removal state, level and position decide liveness, address and the
     * game time used for stamps.
     */
    private final WalkerCoreBlockEntity core;
    /**
     * Fixed for the port's life; the mixin gives each core its own id from EndpointId.random().
     */
    private final EndpointId endpointId;
    /**
     * Shared with the mixin that builds this port; applyInput writes to it and applyFrame reads
     * from it.
     */
    private final WalkerControlInputs inputs;

    public WalkerCorePlantPort(
            final WalkerCoreBlockEntity core,
            final EndpointId endpointId,
            final WalkerControlInputs inputs) {
        // A null argument fails here at construction rather than later on the game thread.
        this.core = Objects.requireNonNull(core, "core");
        this.endpointId = Objects.requireNonNull(endpointId, "endpointId");
        this.inputs = Objects.requireNonNull(inputs, "inputs");
    }

    @Override
    public EndpointId endpointId() {
        return endpointId;
    }

    @Override
    public boolean hasLiveOwner() {
        // A removed core, or another block entity now at its position, makes this port stale.
        return !core.isRemoved()
                && core.getLevel() != null
                && core.getLevel().getBlockEntity(core.getBlockPos()) == core;
    }

    @Override
    public EndpointAddress address() {
        // Read once, so the null check and the use below see the same level.
        final Level level = core.getLevel();
        // Before the core has a level, the address falls back to the overworld at its position
        // with no body; once it has a level, the address also carries the physics body found at
        // that position.
        return level == null
                ? EndpointAddress.of(Level.OVERWORLD, core.getBlockPos())
                : EndpointAddress.of(level, core.getBlockPos()).withBody(SynaxisPhysics.bodyAt(level, core.getBlockPos()));
    }

    @Override
    public String deviceName() {
        return DEVICE_NAME;
    }

    @Override
    public ComponentTypeId componentType() {
        return WalkerPortContract.TYPE;
    }

    @Override
    public ComponentSchema schema() {
        return WalkerPortContract.SCHEMA;
    }

    /**
     * Inputs arrive on the game tick only; the walker's own tick takes the frame.
     */
    @Override
    public boolean supportsDomain(final ExecutionDomain domain) {
        return domain == ExecutionDomain.GAME_TICK;
    }

    @Override
    public void applyInput(final String port, final SignalValue value) {
        // Each write stamps the heartbeat; WalkerControlInputs ignores names of the other kind.
        switch (value) {
            case SignalValue.Bool typed -> inputs.publish(port, typed.value(), gameTime());
            case SignalValue.Real typed -> inputs.publish(port, typed.value(), gameTime());
            // Null and any other SignalValue kind land here and are dropped, so an unexpected
            // value never throws and never touches the inputs.
            case null, default -> {
            }
        }
    }

    @Override
    public SignalValue readOutput(final String port) {
        // Every port reads as null because this plant only takes inputs.
        return null;
    }

    /**
     * Hands the walker this tick's frame. Once the heartbeat has lapsed nothing is sent, so a pilot's
     * own input is left alone.
     */
    public void applyFrame() {
        // Read once so the frame lookup and the adapter both see the same tick.
        final long tick = gameTime();
        final WalkerControlInputs.Frame frame = inputs.frame(tick);
        // WalkerNativeAdapter is only called when the inputs return a frame for this tick.
        if (frame != null) WalkerNativeAdapter.applyFrame(core, frame, tick);
    }

    private long gameTime() {
        // With no level the time is 0, so inputs published before the core is placed carry tick 0.
        return core.getLevel() == null ? 0L : core.getLevel().getGameTime();
    }
}
