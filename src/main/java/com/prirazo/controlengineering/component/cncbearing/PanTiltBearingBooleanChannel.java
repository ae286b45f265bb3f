/*
 * Names the two boolean inputs of a pan/tilt bearing, each with an id used as its save key and the
 * face it listens on by default.
 */
package com.prirazo.controlengineering.component.cncbearing;

public enum PanTiltBearingBooleanChannel {
    FIRE("fire", "north"),
    ASSEMBLE("assemble", "up");

    private final String id;
    private final String defaultFace;

    PanTiltBearingBooleanChannel(String id, String defaultFace) {
        this.id = id;
        this.defaultFace = defaultFace;
    }

    public String id() { return id; }
    public String defaultFace() { return defaultFace; }
}
