/*
 * Checks that numbers map linearly from a configured range onto redstone strength 0 to 15. Results
 * are rounded and clamped, a reversed range inverts the mapping, an empty range gives 0, an
 * extreme range still gives the midpoint, and booleans map to the range ends.
 */
package com.prirazo.controlengineering.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prirazo.controlengineering.component.converter.DigitalToRedstoneConverterOutputConfiguration;

import org.junit.jupiter.api.Test;

class ConverterStrengthTest {
    @Test
    void valuesMapLinearlyOntoRedstoneStrength() {
        // 5 in 0..10 is 7.5 of 15, which rounds to 8.
        assertEquals(8, DigitalToRedstoneConverterOutputConfiguration.strength(5, 0, 10));
        // With the range reversed, 2.5 sits 0.75 of the way from 10 to 0, giving 11.25, which
        // rounds to 11.
        assertEquals(11, DigitalToRedstoneConverterOutputConfiguration.strength(2.5, 10, 0));
        assertEquals(0, DigitalToRedstoneConverterOutputConfiguration.strength(-3, 0, 10));
        assertEquals(15, DigitalToRedstoneConverterOutputConfiguration.strength(12, 0, 10));
        // A zero-width range gives 0 instead of dividing by zero.
        assertEquals(0, DigitalToRedstoneConverterOutputConfiguration.strength(5, 3, 3));
        // The span of ±MAX_VALUE overflows a double, yet 0 still maps to the midpoint 8.
        assertEquals(8, DigitalToRedstoneConverterOutputConfiguration.strength(0, -Double.MAX_VALUE, Double.MAX_VALUE));
        assertEquals(15, DigitalToRedstoneConverterOutputConfiguration.booleanStrength(true, 0, 15));
        assertEquals(0, DigitalToRedstoneConverterOutputConfiguration.booleanStrength(false, Double.NaN, 15));
    }
}
