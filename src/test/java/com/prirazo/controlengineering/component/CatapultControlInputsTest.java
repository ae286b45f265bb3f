/*
 * Exercises the catapult command latch, where sources publish launch, capture and release levels
 * tagged with a generation token, and drain yields at most one command per call. Rising edges
 * count and held levels do not, and release outranks capture, which outranks launch. Writes made
 * before activation, or carrying the generation from before a deactivate and activate cycle, are
 * dropped.
 */
package com.prirazo.controlengineering.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prirazo.controlengineering.component.catapult.CatapultControlInputs;
import com.prirazo.controlengineering.component.catapult.CatapultControlInputs.Command;
import com.prirazo.controlengineering.component.catapult.CatapultControlInputs.Source;

import org.junit.jupiter.api.Test;

class CatapultControlInputsTest {
    @Test
    void risingEdgesBecomeOneCommandByPriority() {
        CatapultControlInputs inputs = new CatapultControlInputs();
        inputs.activate();
        // The token must be read after activate, because the publish calls check it and writes
        // carrying any other value are ignored.
        long generation = inputs.generation();
        inputs.publishLaunch(true, generation);
        inputs.publishCapture(Source.WIRED_REDSTONE, true, generation);
        // Capture outranks launch; the launch pending beside it is dropped, not deferred.
        assertEquals(Command.CAPTURE, inputs.drain());
        assertEquals(Command.NONE, inputs.drain());
        // A held level repeated is no new edge; another source rising is.
        inputs.publishCapture(Source.WIRED_REDSTONE, true, generation);
        assertEquals(Command.NONE, inputs.drain());
        inputs.publishCapture(Source.WIRELESS_REDSTONE, true, generation);
        inputs.publishRelease(true, generation);
        // The fresh wireless capture edge and the release edge are pending together, and RELEASE
        // wins, so release outranks capture.
        assertEquals(Command.RELEASE, inputs.drain());
    }

    @Test
    void staleOrInactiveInputIsIgnored() {
        CatapultControlInputs inputs = new CatapultControlInputs();
        // Nothing has been activated yet, so this request leaves no command to drain.
        inputs.requestLaunch();
        assertEquals(Command.NONE, inputs.drain());
        inputs.activate();
        long old = inputs.generation();
        inputs.deactivate();
        inputs.activate();
        // The token from before the deactivate and activate cycle is stale, so this rising level
        // is dropped.
        inputs.publishLaunch(true, old);
        assertEquals(Command.NONE, inputs.drain());
        inputs.publishLaunch(true, inputs.generation());
        assertEquals(Command.LAUNCH, inputs.drain());
        // Clearing a source drops its held level, so the same source can rise again.
        inputs.clearSource(Source.PLANT, inputs.generation());
        inputs.publishLaunch(true, inputs.generation());
        assertEquals(Command.LAUNCH, inputs.drain());
    }
}
