// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.nocontact.NoContactAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.nocontact;

public class NoContactAccess {
}
