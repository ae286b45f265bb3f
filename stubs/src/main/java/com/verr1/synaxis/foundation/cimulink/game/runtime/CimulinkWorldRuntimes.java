// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.runtime.CimulinkWorldRuntimes: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.runtime;

public class CimulinkWorldRuntimes {
}
