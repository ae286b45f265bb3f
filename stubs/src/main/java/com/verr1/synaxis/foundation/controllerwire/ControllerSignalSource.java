// Stand-in for Synaxis's com.verr1.synaxis.foundation.controllerwire.ControllerSignalSource: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.controllerwire;

import java.util.List;

public interface ControllerSignalSource {
    List<String> controllerWireChannels();
}
