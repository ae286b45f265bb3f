// Stand-in for Synaxis's com.verr1.synaxis.foundation.input.tweak.TweakControllerServerRecorder: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.input.tweak;

public class TweakControllerServerRecorder {
}
