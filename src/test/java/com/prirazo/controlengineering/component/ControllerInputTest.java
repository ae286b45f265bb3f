/*
 * Checks the controller input path. The sampler merges recorded axes and buttons with live
 * lookups, a relative axis accumulates steps into a 0 to 1 output, remote input clamps packets and
 * expires them by tick, and the print configuration keeps only valid per-line settings. Each block
 * builds its object fresh and drives it through public setters and tick or refresh calls.
 */
package com.prirazo.controlengineering.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.component.controller.ControllerInputSampler;
import com.prirazo.controlengineering.component.controller.ControllerPrintConfiguration;
import com.prirazo.controlengineering.component.controller.RelativeAxis;
import com.prirazo.controlengineering.component.controller.RemoteControllerInput;

import org.junit.jupiter.api.Test;

class ControllerInputTest {
    @Test
    void samplerPrefersRecordedAxesAndOrsButtons() {
        ControllerInputSampler sampler = new ControllerInputSampler();
        double[] recorded = {0.5, 0, 0, 0, 0, 0};
        boolean[] recordedButtons = new boolean[15];
        // Live axes come from the first lambda, so channel 1 reads 1.4 and every other channel
        // reads 0.2. Live buttons come from the second, so only button 3 is pressed.
        sampler.sample(recorded, recordedButtons, channel -> channel == 1 ? 1.4 : 0.2, button -> button == 3);
        // A nonzero recorded value of 0.5 beats the live 0.2 on channel 0.
        assertEquals(0.5, sampler.axis(0));
        // Channel 1 is recorded as 0, so the live 1.4 is used and clamped to 1.0.
        assertEquals(1.0, sampler.axis(1));
        assertTrue(sampler.button(3));
        assertFalse(sampler.button(2));
        // Channel 9 lies outside the six axes and reads 0 instead of failing.
        assertEquals(0.0, sampler.axis(9));
    }

    @Test
    void relativeAxisAccumulatesWithinUnitRange() {
        RelativeAxis axis = new RelativeAxis();
        ControllerInputSampler input = new ControllerInputSampler();
        // Only channel 5 is driven, at full deflection, and the tests below rely on it as the
        // axis's increase input.
        input.sample(new double[] {0, 0, 0, 0, 0, 1}, new boolean[15], channel -> 0, button -> false);
        // A disabled axis reports no change and keeps its output at 0.
        assertFalse(axis.tick(true, input));
        assertEquals(0.0, axis.output());
        axis.setEnabled(true);
        assertTrue(axis.tick(true, input));
        // One enabled tick at full input raises the output by 0.05.
        assertEquals(0.05, axis.output(), 1e-12);
        axis.setStepRate(7);
        // A step rate of 7 exceeds the maximum and is clamped to MAX_STEP_RATE.
        assertEquals(RelativeAxis.MAX_STEP_RATE, axis.stepRate());
        for (int i = 0; i < 10; i++) axis.tick(true, input);
        // Ten more ticks at the higher rate would pass 1, but the output saturates at 1.0.
        assertEquals(1.0, axis.output());
        // Releasing the capture resets only when asked to.
        axis.setResetOnDisconnect(true);
        axis.tick(false, input);
        assertEquals(0.0, axis.output());
        // An unknown input name is rejected and reported as false.
        assertFalse(axis.setIncreaseInput("nope"));
        // A restored value of 3 is clamped into the unit range and becomes 1.0.
        axis.restoreValue(3);
        assertEquals(1.0, axis.value());
    }

    @Test
    void remoteInputClampsAndGoesStale() {
        RemoteControllerInput remote = new RemoteControllerInput();
        // Before any packet arrives, refresh reports no live input.
        assertFalse(remote.refresh(0));
        boolean[] buttons = new boolean[15];
        buttons[2] = true;
        remote.receiveAxes(new float[] {2, -2, 0.5f, Float.NaN, -1, 1}, 100);
        remote.receiveButtons(buttons, 94);
        // At tick 104 the axes from tick 100 are still fresh, but the buttons from tick 94 are ten
        // ticks old.
        assertTrue(remote.refresh(104));
        // Out-of-range 2 and -2 clamp to ±1, and NaN on channel 3 reads 0.
        assertEquals(1.0, remote.inputAxis(0));
        assertEquals(-1.0, remote.inputAxis(1));
        assertEquals(0.0, remote.inputAxis(3));
        assertEquals(0.0, remote.inputAxis(4));
        // Buttons expire on their own clock, ten ticks after their update.
        assertFalse(remote.inputButton(2));
        remote.receiveAxes(new float[3], 105);
        // The three-value packet at 105 does not keep the input fresh. At 110, ten ticks after the
        // full update, refresh fails and the axes read 0.
        assertFalse(remote.refresh(110));
        assertEquals(0.0, remote.inputAxis(0));
    }

    @Test
    void printConfigurationIgnoresInvalidValues() {
        ControllerPrintConfiguration print = new ControllerPrintConfiguration();
        print.setColor(0, "#0f0");
        print.setColor(1, "#AbCdEf");
        print.setScale(0, 8.5);
        print.setScale(0, 0.1);
        print.setOffsetX(0, -1.0);
        // NaN is refused, leaving the 0.0 default.
        print.setOffsetY(0, Double.NaN);
        print.setDataType(0, "vec3");
        // "string" is not an accepted type, so "vec3" remains set.
        print.setDataType(0, "string");
        print.setAlignment(0, "middle");
        // A 257-character prefix is refused, and the prefix stays empty.
        print.setPrefix(0, "x".repeat(257));
        ControllerPrintConfiguration.Line line = print.line(0);
        assertEquals(ControllerPrintConfiguration.DEFAULT_COLOR, line.color());
        assertEquals("#AbCdEf", print.line(1).color());
        assertEquals(0.1, line.scale());
        assertEquals(-1.0, line.offsetX());
        assertEquals(0.0, line.offsetY());
        assertEquals("vec3", line.dataType());
        assertEquals("center", line.alignment());
        assertEquals("", line.prefix());
    }
}
