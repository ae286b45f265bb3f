/*
 * Applies piloting to a WalkerCore by writing its public fields and calling its receive methods.
 * canPlayerUse checks that the core still sits at its position and that the player is close
 * enough. beginControl and clearInput zero the inputs, and applyFrame pushes one
 * WalkerControlInputs frame, syncing the parked flag to clients when it changes. The cancel
 * helpers clear jump, dash, grab and flight holds and are shared by the other methods.
 */
package com.prirazo.controlengineering.integration.letitwalk;

import dev.letitwalk.content.WalkerCoreBlockEntity;
import dev.letitwalk.walker.WalkerFlight;
import dev.ryanhcode.sable.Sable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Collects the WalkerCore state/action writes used by live piloting.
 */
public final class WalkerNativeAdapter {
    /// True when WalkerCoreBlockEntity extends BlockEntity directly; a different host
    /// block entity may then resolve to the core through WalkerCoreBlockEntity.of().
    private static final boolean HAS_WALKER_HOST =
            WalkerCoreBlockEntity.class.getSuperclass() == BlockEntity.class;

    private WalkerNativeAdapter() {
    }

    /// Requires a valid host and a Sable-aware distance of at most 8 blocks.
    public static boolean canPlayerUse(final WalkerCoreBlockEntity core, final Player player) {
        final Level level = core.getLevel();
        // Removed cores, missing levels and players in another level are rejected before any
        // lookup.
        if (core.isRemoved() || level == null || player.level() != level) return false;
        final BlockEntity host = level.getBlockEntity(core.getBlockPos());
        if (host == null || host.isRemoved()) return false;
        // The block entity at the core's position must be the core itself or, when the host check
        // holds, a host that resolves to it.
        final boolean validHost = host == core
                || (HAS_WALKER_HOST && WalkerCoreBlockEntity.of(host) == core);
        if (!validHost) return false;
        // Squared distance is compared with 8 * 8 = 64, so a player 7.9 blocks away passes and one
        // 8.1 blocks away does not.
        return Sable.HELPER.distanceSquaredWithSubLevels(
                level, player.position(), Vec3.atCenterOf(core.getBlockPos())) <= 64.0;
    }

    public static void beginControl(final WalkerCoreBlockEntity core) {
        cancelHeldActions(core);
        core.receiveLimb(0, 0, 0);
        core.mouseTurnRate = 0.0;
        core.mouseTurn = 0.0;
        core.mouseTurnTicks = 0;
    }

    public static void applyFrame(
            final WalkerCoreBlockEntity core,
            final WalkerControlInputs.Frame frame,
            final long tick) {
        // Parking is the default: a frame with unpark false parks the core.
        final boolean parked = !frame.unpark();
        // Clients are synced only when the parked state actually changes, and parking also drops
        // any pending jump.
        if (core.parked != parked) {
            if (parked) cancelPendingJump(core);
            core.parked = parked;
            core.syncToClients();
        }
        core.receiveInput(frame.keys(), tick);
        core.receiveTurn(frame.turnRadians());
        core.receiveLean(frame.leanRollRadians(), frame.leanPitchRadians());
    }

    public static void cancelHeldActions(final WalkerCoreBlockEntity core) {
        cancelPendingJump(core);
        cancelDash(core);
        core.grabKeyHeld = false;
        core.flightKeyHeld = false;
    }

    public static void cancelPendingJump(final WalkerCoreBlockEntity core) {
        core.jumpCharging = false;
        core.jumpCharge = 0.0;
        core.jumpAim = 0;
        // Only a jet jump with negative jetJumpTicks is cancelled; otherwise the jet jump fields
        // are left as they are.
        if (core.jetJump && core.jetJumpTicks < 0) {
            // Undo the pending jet jump's lighting unless the walker is actually flying.
            if (!core.flying) WalkerFlight.light(core, false);
            core.jetJump = false;
            core.jetJumpTicks = 0;
        }
    }

    public static void cancelDash(final WalkerCoreBlockEntity core) {
        core.dashKeyHeld = false;
        core.dashCharge = 0.0;
    }

    public static void clearInput(final WalkerCoreBlockEntity core) {
        cancelHeldActions(core);
        // Without a level, the empty input is stamped with tick 0.
        core.receiveInput(0, core.getLevel() == null ? 0L : core.getLevel().getGameTime());
        core.receiveLean(0.0, 0.0);
        core.receiveLimb(0, 0, 0);
        core.mouseTurnRate = 0.0;
        core.mouseTurn = 0.0;
        core.mouseTurnTicks = 0;
    }
}
