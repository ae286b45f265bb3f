// Stand-in for Iris's net.irisshaders.batchedentityrendering.impl.BlendingStateHolder: only what control_engineering calls, written from its calls.
package net.irisshaders.batchedentityrendering.impl;

public interface BlendingStateHolder {
    TransparencyType getTransparencyType();

    void setTransparencyType(TransparencyType type);
}
