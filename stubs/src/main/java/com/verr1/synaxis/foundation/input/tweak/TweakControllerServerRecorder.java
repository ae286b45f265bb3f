// Stand-in for Synaxis's com.verr1.synaxis.foundation.input.tweak.TweakControllerServerRecorder: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.input.tweak;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class TweakControllerServerRecorder {
    public static final int AXES = 6;
    public static final int BUTTONS = 15;
    private static final Map<UUID, RecordedInput> INPUTS = new ConcurrentHashMap<>();

    private TweakControllerServerRecorder() {
    }

    public static void receiveAxis(ServerPlayer player, float[] axes) {
        receiveAxis(player, player.getMainHandItem(), axes);
    }

    public static void receiveAxis(ServerPlayer player, ItemStack stack, float[] axes) {
        double[] values = new double[AXES];
        for (int index = 0; index < Math.min(AXES, axes.length); index++) {
            values[index] = axes[index];
        }
        INPUTS.merge(player.getUUID(), new RecordedInput(values, new boolean[BUTTONS]),
                (old, next) -> new RecordedInput(values, old.buttons));
    }

    public static void receiveButtons(ServerPlayer player, ItemStack stack, boolean[] buttons) {
        boolean[] values = Arrays.copyOf(buttons, BUTTONS);
        INPUTS.merge(player.getUUID(), new RecordedInput(new double[AXES], values),
                (old, next) -> new RecordedInput(old.axes, values));
    }

    public static RecordedInput recordedInput(UUID playerId) {
        return INPUTS.getOrDefault(playerId, new RecordedInput(new double[AXES], new boolean[BUTTONS]));
    }

    public static void clear(UUID playerId) {
        INPUTS.remove(playerId);
    }

    public static final class RecordedInput {
        private final double[] axes;
        private final boolean[] buttons;

        private RecordedInput(double[] axes, boolean[] buttons) {
            this.axes = axes;
            this.buttons = buttons;
        }

        public double[] axesCopy() {
            return axes.clone();
        }

        public boolean[] buttonsCopy() {
            return buttons.clone();
        }
    }
}
