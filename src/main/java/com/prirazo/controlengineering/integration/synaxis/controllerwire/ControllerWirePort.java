/*
 * Supplies a device's declared channels and the raw signal to read for each one.
 */
package com.prirazo.controlengineering.integration.synaxis.controllerwire;

import java.util.List;

public interface ControllerWirePort {
    List<ControllerWireChannel> channels();

    int readSignal(String channelName);
}
