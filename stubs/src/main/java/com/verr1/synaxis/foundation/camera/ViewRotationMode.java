// Stand-in for Synaxis's com.verr1.synaxis.foundation.camera.ViewRotationMode: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.camera;

public enum ViewRotationMode {
    ABSOLUTE,
    RELATIVE
}
