// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.ldlib.SynaxisGuiTextures: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui.ldlib;

public class SynaxisGuiTextures {
}
