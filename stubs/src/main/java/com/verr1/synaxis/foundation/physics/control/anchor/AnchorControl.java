// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.anchor.AnchorControl: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.anchor;

public class AnchorControl {
}
