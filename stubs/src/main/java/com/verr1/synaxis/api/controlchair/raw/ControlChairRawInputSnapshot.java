// Stand-in for Synaxis's com.verr1.synaxis.api.controlchair.raw.ControlChairRawInputSnapshot: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.api.controlchair.raw;

public class ControlChairRawInputSnapshot {
}
