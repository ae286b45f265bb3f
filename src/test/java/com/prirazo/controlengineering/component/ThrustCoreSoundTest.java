/*
 * Tests the thrust core sound helpers. The acoustics functions bound Doppler shift, distance gain
 * and smoothing, the jet mix splits level across distance bands and direction layers, and the
 * sound cycle steps from working through idle and stopping to off.
 */
package com.prirazo.controlengineering.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreAcoustics;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreJetMix;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreSoundCycle;
import com.prirazo.controlengineering.component.thrustcore.sound.ThrustCoreSoundCycle.State;

import org.junit.jupiter.api.Test;

class ThrustCoreSoundTest {
    @Test
    void acousticsStayBounded() {
        // The test expects no shift, a factor of 1.0, for these arguments.
        assertEquals(1.0, ThrustCoreAcoustics.doppler(0.2, 300, 0, 343));
        // Extreme closing speeds are capped at a factor of 2.
        assertEquals(2.0, ThrustCoreAcoustics.doppler(100, 1000, -1000, 343));
        // The factor 343/243 equals 343/(343 − 100): sound speed over sound speed minus 100.
        assertEquals(343.0 / 243.0, ThrustCoreAcoustics.doppler(100, 100, 0, 343), 1e-12);
        // At distance 16 the gain is 0.5, and at the 1024 limit it falls to 0.
        assertEquals(0.5, ThrustCoreAcoustics.distanceGain(16, 1024, 16), 1e-12);
        assertEquals(0.0, ThrustCoreAcoustics.distanceGain(1024, 1024, 16));
        // A zero third argument returns the target 5 at once.
        assertEquals(5.0, ThrustCoreAcoustics.smooth(0, 5, 0));
    }

    @Test
    void jetMixKeepsPowerAcrossBandsAndDirections() {
        ThrustCoreJetMix.Bands bands = ThrustCoreJetMix.bands(150, new ThrustCoreJetMix.Distances(100, 200, 300, 500));
        // The squares of the three band weights sum to 1, so the total power stays constant as
        // distance moves between bands.
        assertEquals(1.0, bands.near() * bands.near() + bands.mid() * bands.mid() + bands.far() * bands.far(), 1e-12);
        double[] out = new double[ThrustCoreJetMix.LAYERS];
        ThrustCoreJetMix.weights(out, new ThrustCoreJetMix.Bands(1, 0, 0), -1, 0.25, 0, 0,
                new ThrustCoreJetMix.Blend(0.5, 0.5, 10, 20));
        // Directly aft at throttle 0.25 only the medium rear layer sounds, at base gain 0.85.
        assertEquals(0.85, out[ThrustCoreJetMix.MEDIUM_REAR], 1e-12);
        assertEquals(0.0, out[ThrustCoreJetMix.MEDIUM_SIDE], 1e-12);
        assertEquals(0.0, out[ThrustCoreJetMix.FRONT], 1e-12);
        // Throttle -500 against 1000 reads as half throttle, so the sign is dropped.
        assertEquals(0.5, ThrustCoreJetMix.dryThrottle(-500, 1000));
        // The afterburner level is (1250 − 1000) / 500 = 0.5.
        assertEquals(0.5, ThrustCoreJetMix.afterburnerLevel(1250, 1000, 500));
        assertEquals(0.35, ThrustCoreJetMix.afterburnerDirectionGain(1));
    }

    @Test
    void soundCycleIdlesThenStops() {
        ThrustCoreSoundCycle cycle = new ThrustCoreSoundCycle();
        assertEquals(State.WORKING, cycle.update(true));
        assertEquals(State.IDLE, cycle.update(false));
        // Together with the previous update, this gives IDLE_TICKS idle results before the cycle
        // turns to STOPPING.
        for (int i = 1; i < ThrustCoreSoundCycle.IDLE_TICKS; i++) assertEquals(State.IDLE, cycle.update(false));
        assertEquals(State.STOPPING, cycle.update(false));
        // Stopping ends only when parking is reported finished, and the state becomes OFF.
        cycle.finishParking();
        assertEquals(State.OFF, cycle.state());
        assertEquals(0.0, ThrustCoreSoundCycle.parkingLoopGain(0.4), 1e-12);
        assertEquals(1.0, ThrustCoreSoundCycle.parkingSoundGain(1), 1e-12);
    }
}
