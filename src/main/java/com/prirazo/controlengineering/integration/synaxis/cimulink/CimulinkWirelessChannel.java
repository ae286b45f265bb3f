/*
 * Binds one wireless channel name, scope, signal type, owner and domain, so state and commands
 * pass through the game services without repeating them. State is written and read. Commands are
 * sent and then drained in bounded batches.
 */
package com.prirazo.controlengineering.integration.synaxis.cimulink;

import com.verr1.synaxis.foundation.cimulink.core.CimulinkNames;
import com.verr1.synaxis.foundation.cimulink.core.component.ExecutionDomain;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalType;
import com.verr1.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkExecutionOwner;
import com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkGameServices;
import com.verr1.synaxis.foundation.cimulink.game.wireless.WirelessScope;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public record CimulinkWirelessChannel(
    CimulinkGameServices services,
    CimulinkExecutionOwner owner,
    ExecutionDomain domain,
    WirelessScope scope,
    String channel,
    SignalType type
) {
    public CimulinkWirelessChannel {
        Objects.requireNonNull(services); Objects.requireNonNull(owner); Objects.requireNonNull(domain);
        Objects.requireNonNull(scope); Objects.requireNonNull(type);
        // The stored channel is whatever CimulinkNames.requireName returns for the given name,
        // checked under the label "wireless channel".
        channel = CimulinkNames.requireName(channel, "wireless channel");
    }

    public void writeState(SignalValue value) {
        // Outgoing values must be non-null and accepted by the channel's signal type. Values
        // coming back from readState and drainCommands are not checked here.
        check(value); services.writeWirelessState(domain, owner, scope, channel, type, value);
    }

    public Optional<SignalValue> readState() {
        return services.readWirelessState(domain, owner, scope, channel, type);
    }

    public void sendCommand(SignalValue value) {
        check(value); services.sendWirelessCommand(domain, owner, scope, channel, type, value);
    }

    public List<SignalValue> drainCommands(int limit) {
        // A zero or negative limit throws rather than returning an empty list.
        if (limit <= 0) throw new IllegalArgumentException("Command limit must be positive");
        return services.drainWirelessCommands(domain, owner, scope, channel, type, limit);
    }

    private void check(SignalValue value) {
        if (!type.accepts(Objects.requireNonNull(value))) throw new IllegalArgumentException("Wireless signal type mismatch");
    }
}
