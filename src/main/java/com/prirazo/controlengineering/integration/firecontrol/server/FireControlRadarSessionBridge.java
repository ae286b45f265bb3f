/*
 * On each server player tick, while the fire-control mod is loaded and the player is seated at a
 * fixed tweaked controller they are using, finds the remote-terminal controller for that position
 * through reflection and sends its radar payload to the player. The reflective handles are
 * resolved once and cached in a static accessor. A missing class, method or enum constant, a
 * linkage error, or a payload of the wrong type sets a static flag that stops the integration for
 * every player. Other failures are logged once and retried on the next tick.
 */
package com.prirazo.controlengineering.integration.firecontrol.server;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.api.device.ControllerHost;
import com.prirazo.controlengineering.block.FixedTweakedControllerSeatUse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "control_engineering")
public final class FireControlRadarSessionBridge {
    /**
     * Checked on every tick, so nothing reflective runs unless this mod is present.
     */
    private static final String FIRE_CONTROL_MOD_ID = "create_fire_control";

    /**
     * Null until the first successful resolution in accessor(), then reused for all later ticks
     * and players.
     */
    private static Accessor accessor;
    /**
     * Static and never reset here, so once set every later tick returns at the first check.
     */
    private static boolean integrationDisabled;
    /**
     * Keeps a recurring transient failure from logging every tick. It is cleared after a
     * successful send, so a later failure is logged again.
     */
    private static boolean transientFailureLogged;

    private FireControlRadarSessionBridge() {
    }

    /**
     * LOWEST priority makes this handler run after the higher-priority handlers for the same
     * post-tick event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(final PlayerTickEvent.Post event) {
        // The event also fires for non-server players, so only ServerPlayer instances continue.
        if (!(event.getEntity() instanceof ServerPlayer player) || integrationDisabled || !ModList.get().isLoaded(FIRE_CONTROL_MOD_ID)) {
            return;
        }

        BlockPos pos = FixedTweakedControllerSeatUse.findControllerAtSeat(player.level(), player);
        // All four checks must pass: a seat position exists, its block entity is a ControllerHost,
        // this player is using it, and its block is the fixed tweaked controller.
        if (pos == null
                || !(player.level().getBlockEntity(pos) instanceof ControllerHost fixedController)
                || !fixedController.isControllerUsedBy(player)
                || !fixedController.blockEntity().getBlockState().is(ControlEngineering.FIXED_TWEAKED_CONTROLLER.get())) {
            return;
        }

        try {
            Accessor access = accessor();
            // Static method, so the receiver is null. The arguments are the level, the seat
            // position and the cached ADVANCED terminal constant.
            Object controller = access.findController().invoke(null, player.level(), pos, access.advancedTerminalType());
            // Null means no matching controller, so nothing is sent and nothing is logged.
            if (controller == null) {
                return;
            }

            Object payload = access.createRadarPayload().invoke(null, controller);
            if (payload instanceof CustomPacketPayload customPayload) {
                PacketDistributor.sendToPlayer(player, customPayload);
                transientFailureLogged = false;
            } else {
                // A wrong return type will not change between ticks, so it is treated as a
                // permanent incompatibility.
                disableIntegration(new ClassCastException("RadarSessionPayload does not implement CustomPacketPayload"));
            }
        } catch (final IncompatibleApiException | LinkageError exception) {
            disableIntegration(exception);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Reflection wraps exceptions thrown inside the target method; unwrapping exposes the
            // real cause for the checks below.
            Throwable cause = exception instanceof InvocationTargetException invocation
                    ? invocation.getCause()
                    : exception;
            // A linkage error inside the target is permanent, unlike an ordinary runtime failure.
            if (cause instanceof LinkageError linkageError) {
                disableIntegration(linkageError);
            } else if (!transientFailureLogged) {
                transientFailureLogged = true;
                ControlEngineering.LOGGER.warn(
                        "Failed to publish Create: Fire Control radar state; retrying next server tick",
                        cause
                );
            }
        }
    }

    private static Accessor accessor() {
        if (accessor != null) {
            return accessor;
        }

        try {
            // Class.forName throws ClassNotFoundException when a name is absent. The catch below
            // turns that into an incompatibility.
            Class<?> terminalType = Class.forName("com.hooya.stabilizedturret.content.controller.RemoteControllerCompat$Type");
            Class<?> controllerType = Class.forName(
                    "com.hooya.stabilizedturret.content.controller.StabilizerControllerBlockEntity"
            );
            Class<?> trackerType = Class.forName("com.hooya.stabilizedturret.content.controller.ControllerTracker");
            Class<?> payloadType = Class.forName("com.hooya.stabilizedturret.network.RadarSessionPayload");
            // Enum.valueOf throws IllegalArgumentException when the constant is absent, which is
            // also caught below.
            Object advanced = Enum.valueOf(terminalType.asSubclass(Enum.class), "ADVANCED");
            // getMethod finds only public methods with exactly these parameter types, and throws
            // NoSuchMethodException otherwise.
            accessor = new Accessor(
                    trackerType.getMethod("findForRemoteTerminal", Level.class, BlockPos.class, terminalType),
                    payloadType.getMethod("from", controllerType),
                    advanced
            );
            return accessor;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Wrapping lets onPlayerTick tell a failed resolution apart from a failed invocation
            // and disable instead of retrying.
            throw new IncompatibleApiException(exception);
        }
    }

    private static void disableIntegration(final Throwable exception) {
        // Set before logging, so later ticks stop at the guard in onPlayerTick and this warning
        // appears once.
        integrationDisabled = true;
        ControlEngineering.LOGGER.warn(
                "Create: Fire Control fixed-controller integration is incompatible with the loaded version; disabling it",
                exception
        );
    }

    /**
     * Resolved reflective handles plus the enum constant passed as the third argument to
     * findController.
     */
    private record Accessor(
            Method findController,
            Method createRadarPayload,
            Object advancedTerminalType
    ) {
    }

    /**
     * Marks a failure in resolving the reflective handles, as opposed to one in invoking them.
     */
    private static final class IncompatibleApiException extends RuntimeException {
        private IncompatibleApiException(final Throwable cause) {
            super(cause);
        }
    }
}
