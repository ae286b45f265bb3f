/*
 * Tests the thrust core's fuel and motion helpers. The consumption multiplier and runtime budget
 * track drain, the afterburner fades in and out over set tick counts, the nozzle moves toward a
 * throttle target at a capped rate, and thrust vectoring chases a clamped angle the short way
 * around. The stateful types are reset or loaded first, then ticked, then read with a partial-tick
 * argument.
 */
package com.prirazo.controlengineering.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.component.thrustcore.ThrustCoreAfterburner;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreConsumption;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleMotion;
import com.prirazo.controlengineering.component.thrustcore.ThrustCoreNozzleVectoring;

import org.junit.jupiter.api.Test;

class ThrustCoreTest {
    @Test
    void consumptionMultiplierAndBudget() {
        assertEquals(0.0, ThrustCoreConsumption.multiplier(0));
        // The multiplier ignores the sign: -400 gives 1.0, while 0 gives 0.
        assertEquals(1.0, ThrustCoreConsumption.multiplier(-400));
        assertEquals(2.5, ThrustCoreConsumption.multiplier(1250), 1e-12);
        assertEquals(24.0, ThrustCoreConsumption.multiplier(4000), 1e-12);
        assertEquals(68.0, ThrustCoreConsumption.multiplier(5000), 1e-12);
        // NaN gives MAX_VALUE, so a corrupt reading drains fuel as fast as possible instead of
        // spreading NaN.
        assertEquals(Double.MAX_VALUE, ThrustCoreConsumption.multiplier(Double.NaN));
        // At multiplier 1 a crystal of 7200 lasts 7200 seconds: one point a second.
        assertEquals(1.0, ThrustCoreConsumption.damageRate(100, 7200), 1e-12);

        ThrustCoreConsumption.Runtime runtime = new ThrustCoreConsumption.Runtime();
        // Loaded with 100 available out of 150.
        runtime.load(100, 150);
        assertEquals(100, runtime.available());
        runtime.record(100, 1);
        assertEquals(0.0, runtime.pending(), "disabled runtimes record nothing");
        runtime.setEnabled(true);
        // Recording 100 for 3600 halves the 100, leaving 50.
        runtime.record(100, 3600);
        assertEquals(50, runtime.available(), 1e-9);
        runtime.record(100, 7200);
        // The next record asks for 100 but only 50 remain, so the available amount stops at 0 and
        // the core cannot run.
        assertEquals(0, runtime.available());
        assertFalse(runtime.canRun());
        // The pending total is 50 + 100 = 150, which exceeds what was available, and taking it
        // resets it to 0.
        assertEquals(150, runtime.takePending(), 1e-9);
        assertEquals(0, runtime.takePending());
        runtime.loadUnlimited();
        assertTrue(runtime.canRun());
        assertEquals(Double.POSITIVE_INFINITY, runtime.available());
    }

    @Test
    void afterburnerFadesInAndOut() {
        // Equal to the threshold does not count as above it.
        assertFalse(ThrustCoreAfterburner.aboveThreshold(10, 10));
        // A NaN threshold still returns true for -11.
        assertTrue(ThrustCoreAfterburner.aboveThreshold(-11, Double.NaN));
        ThrustCoreAfterburner afterburner = new ThrustCoreAfterburner();
        for (int i = 0; i < ThrustCoreAfterburner.FADE_IN_TICKS - 1; i++) afterburner.tick(true);
        assertTrue(afterburner.value(1) < 1);
        afterburner.tick(true);
        assertEquals(1.0, afterburner.value(1));
        afterburner.tick(false);
        // One fade-out tick drops the value by 1/FADE_OUT_TICKS.
        assertEquals(1.0 - 1.0 / ThrustCoreAfterburner.FADE_OUT_TICKS, afterburner.value(1), 1e-12);
        // A partial tick of 0.5 lands halfway between the previous value 1 and the current one.
        assertEquals(1.0 - 0.5 / ThrustCoreAfterburner.FADE_OUT_TICKS, afterburner.value(0.5F), 1e-12);
    }

    @Test
    void nozzleClosesTowardThrustAndOpensPastTheAfterburnerPoint() {
        // Throttle 4 of 10 gives a target of 0.5, and full throttle closes the nozzle fully to 0.
        assertEquals(0.5, ThrustCoreNozzleMotion.target(4, 10), 1e-12);
        assertEquals(0.0, ThrustCoreNozzleMotion.target(10, 10));
        ThrustCoreNozzleMotion motion = new ThrustCoreNozzleMotion();
        // The nozzle is reset fully expanded, so the capped step below starts from 0.
        motion.reset(0, 10);
        assertTrue(motion.fullyExpanded());
        motion.tick(8, 10);
        // The step is capped at 2/3 per second, one thirtieth of the travel a tick.
        assertEquals(1.0 / 30.0, motion.value(1), 1e-12);
        for (int i = 0; i < 200; i++) motion.tick(20, 10);
        // Past the afterburner point the nozzle travels through fully closed back to open.
        assertTrue(motion.fullyExpanded());
    }

    @Test
    void vectoringChasesWithinLimitsTheShortWay() {
        ThrustCoreNozzleVectoring vectoring = new ThrustCoreNozzleVectoring();
        double limit = 20;
        vectoring.reset(0, 0, limit, 180);
        vectoring.tick(1.0, 0, limit, 180);
        // Input 1.0 with a 20-degree limit gives half the limit, in radians, after one tick at
        // partial tick 1.
        assertEquals(Math.toRadians(20) / 2, vectoring.value(0, 1, limit), 1e-12);
        double near = Math.toRadians(170);
        vectoring.reset(0, near, limit, 180);
        // The chase goes from 170° to -170° across 180° rather than back through 0, so the value
        // reads ±180°.
        vectoring.tick(0, -near, limit, 180);
        assertEquals(Math.toRadians(180), Math.abs(vectoring.value(1, 1, 180)), 1e-9);
    }
}
