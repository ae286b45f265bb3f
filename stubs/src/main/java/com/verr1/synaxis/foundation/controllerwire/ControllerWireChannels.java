// Stand-in for Synaxis's com.verr1.synaxis.foundation.controllerwire.ControllerWireChannels: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.controllerwire;

public class ControllerWireChannels {
}
