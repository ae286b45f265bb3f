// Stand-in for Synaxis's com.verr1.synaxis.foundation.command.CommandContext: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.command;

import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntitySupport;
import com.verr1.synaxis.foundation.state.StateKey;

import java.util.Objects;

import net.minecraft.world.entity.player.Player;

public final class CommandContext {
    private final NetworkBlockEntitySupport support;
    private final Player player;

    public CommandContext(NetworkBlockEntitySupport support, Player player) {
        this.support = Objects.requireNonNull(support, "support");
        this.player = player;
    }

    public Player player() {
        return player;
    }

    public NetworkBlockEntitySupport support() {
        return support;
    }

    /** Throws PermissionDenied unless the policy lets this player act on target. */
    public void require(StateKey<?> target) {
        if (!support.permissions().allows(player, target)) {
            throw new PermissionDenied("Not permitted: " + target.id());
        }
    }

    /** Like require, and also throws unless target is a declared editable field. */
    public void requireEditable(StateKey<?> target) {
        require(target);
        if (!support.isEditable(target)) {
            throw new PermissionDenied("Not editable: " + target.id());
        }
    }

    public <T> boolean set(StateKey<T> key, T value) {
        return support.setState(key, value);
    }

    public static final class PermissionDenied extends RuntimeException {
        public PermissionDenied(String message) {
            super(message);
        }
    }
}
