// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.render.SynaxisClientPhysics: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.render;

public class SynaxisClientPhysics {
}
