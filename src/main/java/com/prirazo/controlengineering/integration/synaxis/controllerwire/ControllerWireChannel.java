/*
 * Names one Controller Wire channel; construction rejects a null, blank or whitespace-padded name,
 * so every instance holds a trimmed, non-empty name.
 */
package com.prirazo.controlengineering.integration.synaxis.controllerwire;

public record ControllerWireChannel(String name) {
    public ControllerWireChannel {
        if (name == null || name.isBlank() || !name.equals(name.strip())) {
            throw new IllegalArgumentException("Controller Wire channel requires a non-blank, unpadded name");
        }
    }
}
