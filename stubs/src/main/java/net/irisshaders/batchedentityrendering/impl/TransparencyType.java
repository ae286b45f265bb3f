// Stand-in for Iris's net.irisshaders.batchedentityrendering.impl.TransparencyType: only what control_engineering calls, written from its calls.
package net.irisshaders.batchedentityrendering.impl;

public enum TransparencyType {
    OPAQUE, OPAQUE_DECAL, GENERAL_TRANSPARENT, DECAL, WATER_MASK, LINES
}
