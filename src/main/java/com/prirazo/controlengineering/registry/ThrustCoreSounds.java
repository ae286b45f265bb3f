/*
 * Registers the thrust core's sound events in a NeoForge deferred register under the
 * "control_engineering" namespace and hands them out by layer index, variant index or fixed
 * getter. Every static field initializer calls sound(), which only queues a registration, so
 * register(modEventBus) must be called during mod setup before any getter calls get() on a holder.
 * Ignition samples pair each start sound with a duration in seconds that callers read through
 * ignitionSeconds.
 */
package com.prirazo.controlengineering.registry;

import com.prirazo.controlengineering.ControlEngineering;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ThrustCoreSounds {
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "control_engineering");
    /**
     * Loop layers are looked up by position, so the order here fixes each layer's index: 0 is
     * "medium_side" and 11 is "air".
     */
    private static final List<DeferredHolder<SoundEvent, SoundEvent>> LOOPS = List.of(
            sound("medium_side"),
            sound("medium_rear"),
            sound("high_side"),
            sound("high_rear"),
            sound("front"),
            sound("nozzle"),
            sound("afterburner"),
            sound("mid"),
            sound("far"),
            sound("mid_rear"),
            sound("far_low"),
            sound("air")
    );
    private static final DeferredHolder<SoundEvent, SoundEvent> IDLE_REAR = sound("idle_rear");
    private static final DeferredHolder<SoundEvent, SoundEvent> STOP = sound("stop");
    /**
     * Each variant's seconds value sits next to its sound, so variant 1 is "afterburner_start_2"
     * with 2.060 seconds.
     */
    private static final List<IgnitionSample> IGNITION = List.of(
            new IgnitionSample(sound("afterburner_start_1"), 2.170D),
            new IgnitionSample(sound("afterburner_start_2"), 2.060D),
            new IgnitionSample(sound("afterburner_start_3"), 2.230D)
    );

    static {
        // Queues "thrust_core.start" for registration without keeping a holder, so no getter in
        // this class returns it.
        sound("start");
    }

    private ThrustCoreSounds() {
    }

    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }

    /**
     * Valid layers are 0 to 11; any other index makes List.get throw IndexOutOfBoundsException.
     */
    public static SoundEvent loop(int layer) {
        return LOOPS.get(layer).get();
    }

    public static SoundEvent idleRear() {
        return IDLE_REAR.get();
    }

    public static SoundEvent stop() {
        return STOP.get();
    }

    /**
     * Valid variants run from 0 to ignitionCount() - 1, which is 0 to 2 here.
     */
    public static SoundEvent ignition(int variant) {
        return IGNITION.get(variant).sound().get();
    }

    public static int ignitionCount() {
        return IGNITION.size();
    }

    public static double ignitionSeconds(int variant) {
        return IGNITION.get(variant).seconds();
    }

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // For example, "front" becomes "thrust_core.front", used both as the register key and as
        // the path passed to ControlEngineering.id.
        var id = "thrust_core." + name;
        return SOUNDS.register(id, () -> SoundEvent.createVariableRangeEvent(ControlEngineering.id(id)));
    }

    private record IgnitionSample(DeferredHolder<SoundEvent, SoundEvent> sound, double seconds) {
    }
}
