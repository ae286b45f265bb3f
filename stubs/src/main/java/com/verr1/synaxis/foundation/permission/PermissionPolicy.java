// Stand-in for Synaxis's com.verr1.synaxis.foundation.permission.PermissionPolicy: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.permission;

import com.verr1.synaxis.foundation.state.StateKey;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface PermissionPolicy {
    boolean allows(Player player, StateKey<?> target);
}
