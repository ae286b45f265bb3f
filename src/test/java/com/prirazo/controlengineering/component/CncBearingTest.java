/*
 * Covers the CNC bearing pieces through small worked cases. The geometry builds axis-aligned bases
 * with a roll and rotates vectors by yaw and pitch. The motion code wraps angles and steps a pose
 * toward targets or by speeds. The assembly control turns inputs and assembly status into
 * assemble, disassemble or reassemble actions. The plant state latches published inputs under a
 * generation token that deactivation invalidates.
 */
package com.prirazo.controlengineering.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prirazo.controlengineering.component.cncbearing.CncBearingAssemblyControl;
import com.prirazo.controlengineering.component.cncbearing.CncBearingAssemblyControl.Action;
import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry;
import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry.Basis;
import com.prirazo.controlengineering.component.cncbearing.CncBearingGeometry.Vector;
import com.prirazo.controlengineering.component.cncbearing.CncBearingMotion;
import com.prirazo.controlengineering.component.cncbearing.CncBearingMotion.Mode;
import com.prirazo.controlengineering.component.cncbearing.CncBearingMotion.Pose;
import com.prirazo.controlengineering.component.cncbearing.CncBearingPlantState;
import com.prirazo.controlengineering.component.cncbearing.CncBearingPlantState.Command;
import com.prirazo.controlengineering.component.cncbearing.CncBearingPlantState.Inputs;
import com.prirazo.controlengineering.component.cncbearing.CncBearingPlantState.Source;

import org.junit.jupiter.api.Test;

class CncBearingTest {
    /**
     * Vectors are compared per component within 1e-9, since the rotations use floating-point
     * trigonometry.
     */
    private static void assertVector(Vector expected, Vector actual) {
        assertEquals(expected.x(), actual.x(), 1e-9);
        assertEquals(expected.y(), actual.y(), 1e-9);
        assertEquals(expected.z(), actual.z(), 1e-9);
    }

    @Test
    void basisRollAndRotationRoundTrip() {
        for (int roll = 0; roll < 4; roll++) {
            // The normal (1, 0, 0) with a roll of 0 to 3 must give a basis whose roll reads back
            // unchanged and which stays right-handed, with x × y = z.
            Basis basis = CncBearingGeometry.basis(1, 0, 0, roll);
            assertEquals(roll, CncBearingGeometry.rollFor(basis));
            assertVector(basis.x().cross(basis.y()), basis.z());
        }
        // A diagonal normal such as (1, 1, 0) has no axis-aligned basis and is rejected.
        assertThrows(IllegalArgumentException.class, () -> CncBearingGeometry.basis(1, 1, 0));
        // Yaw 90 about an upward bearing turns east into north; reverse undoes it.
        Basis up = CncBearingGeometry.basis(0, 1, 0);
        Vector east = new Vector(1, 0, 0);
        Vector turned = CncBearingGeometry.rotate(east, up, 90, 0);
        assertVector(new Vector(0, 0, -1), turned);
        assertVector(east, CncBearingGeometry.reverseRotate(turned, up, 90, 0));
        // Pitch turns the facing normal about the yawed x axis.
        assertVector(new Vector(0, 0, 1), CncBearingGeometry.rotate(new Vector(0, 1, 0), up, 0, 90));
    }

    @Test
    void motionWrapsAndStepsTowardTargets() {
        // Wrapping falls in [-180, 180): 540 becomes -180, not 180, and -190 becomes 170.
        assertEquals(-180.0, CncBearingMotion.wrapDegrees(540));
        assertEquals(170.0, CncBearingMotion.wrapDegrees(-190));
        // Going from 170 to -170 takes the short way across ±180, which is +20 rather than -340.
        assertEquals(20.0, CncBearingMotion.shortestDelta(170, -170), 1e-9);
        // Constant mode moves at most parameter * dt and never overshoots.
        Pose pose = CncBearingMotion.step(Pose.ZERO, true, 10, -1, 0, 0, Mode.CONSTANT, 90, 0.05);
        assertEquals(4.5, pose.yaw(), 1e-9);
        assertEquals(-1.0, pose.pitch(), 1e-9);
        // Smooth mode covers the set fraction of the gap each tick.
        pose = CncBearingMotion.step(Pose.ZERO, true, 100, 0, 0, 0, Mode.SMOOTH, 0.1, 0.1);
        assertEquals(19.0, pose.yaw(), 1e-9);
        // Speed mode integrates the clamped speed.
        pose = CncBearingMotion.step(Pose.ZERO, false, 0, 0, 5000, -20, Mode.CONSTANT, 0, 0.05);
        assertEquals(57.25, pose.yaw(), 1e-9);
        assertEquals(-1.0, pose.pitch(), 1e-9);
        // A NaN time step returns the pose unchanged instead of spreading NaN into it.
        assertEquals(Pose.ZERO, CncBearingMotion.step(Pose.ZERO, true, 10, 10, 0, 0, Mode.CONSTANT, 90, Double.NaN));
    }

    @Test
    void assemblyControlFollowsEnableAndCommands() {
        CncBearingAssemblyControl control = new CncBearingAssemblyControl();
        // The nine-argument Inputs carries enable flags that request assembly without an explicit
        // command.
        Inputs enable = new Inputs(false, 0, false, 0, Command.NONE, true, true, false, false);
        // The second argument appears to be the assembled flag. Here it is false, so the first
        // tick asks to assemble.
        assertEquals(Action.ASSEMBLE, control.tick(enable, false, false));
        // A failed automatic attempt waits 20 ticks before trying again.
        for (int i = 0; i < 20; i++) assertEquals(Action.NONE, control.tick(Inputs.EMPTY, false, false));
        assertEquals(Action.ASSEMBLE, control.tick(Inputs.EMPTY, false, false));
        // An explicit DISASSEMBLE on an assembled bearing takes effect at once and blocks firing
        // until a later ASSEMBLE.
        assertEquals(Action.DISASSEMBLE, control.tick(new Inputs(false, 0, false, 0, Command.DISASSEMBLE), true, false));
        assertFalse(control.allowsFire());
        // The disassemble request persists, so with no new input it is repeated while the bearing
        // still reports assembled.
        assertEquals(Action.DISASSEMBLE, control.tick(Inputs.EMPTY, true, true));
        assertEquals(Action.ASSEMBLE, control.tick(new Inputs(false, 0, false, 0, Command.ASSEMBLE), false, false));
        assertTrue(control.allowsFire());
        // After the explicit ASSEMBLE, the same assembled inputs now yield REASSEMBLE instead.
        assertEquals(Action.REASSEMBLE, control.tick(Inputs.EMPTY, true, true));
    }

    @Test
    void plantStateLatchesEdgesAndDropsStaleWrites() {
        CncBearingPlantState state = new CncBearingPlantState();
        state.activate();
        long generation = state.generation();
        state.publishPanTarget(45, generation);
        // A NaN tilt target is dropped, so the drained inputs report no tilt target at all.
        state.publishTiltTarget(Double.NaN, generation);
        state.publishFire(Source.WIRED_REDSTONE, true, generation);
        state.publishFire(Source.PLANT, true, generation);
        state.publishCommand(Command.DISASSEMBLE, generation);
        // The drain reports DISASSEMBLE, although ASSEMBLE was published after it.
        state.publishCommand(Command.ASSEMBLE, generation);
        Inputs inputs = state.drain();
        assertTrue(inputs.hasPanTarget());
        assertEquals(45, inputs.panTarget());
        assertFalse(inputs.hasTiltTarget());
        assertEquals(Command.DISASSEMBLE, inputs.command());
        assertTrue(inputs.fireRequested());
        // The fire level stays powered across drains, but the request is taken once.
        Inputs next = state.drain();
        assertTrue(next.firePowered());
        assertFalse(next.fireRequested());
        // Samples are published without a token, but reading them needs the current generation.
        state.publishSample(10, 20, 1, 2, true);
        assertEquals(10, state.sample(generation).panAngle());
        state.deactivate();
        state.activate();
        // The old token no longer matches after reactivation, so this write is lost, the drain is
        // EMPTY and the old-token sample reads disconnected.
        state.publishPanTarget(90, generation);
        assertEquals(Inputs.EMPTY, state.drain());
        assertFalse(state.sample(generation).connected());
    }
}
