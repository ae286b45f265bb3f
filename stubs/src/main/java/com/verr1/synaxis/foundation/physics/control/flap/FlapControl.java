// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.flap.FlapControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.flap;

public class FlapControl {
}
