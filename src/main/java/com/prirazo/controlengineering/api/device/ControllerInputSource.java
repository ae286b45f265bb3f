/*
 * Reads controller input by slot: axes as doubles, buttons as booleans.
 */
package com.prirazo.controlengineering.api.device;

public interface ControllerInputSource {
    double inputAxis(int slot);

    boolean inputButton(int slot);
}
