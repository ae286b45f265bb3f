// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.control.propeller.PropellerConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.control.propeller;

public class PropellerConfig {
}
