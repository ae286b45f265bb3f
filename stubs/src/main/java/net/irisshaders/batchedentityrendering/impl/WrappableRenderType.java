// Stand-in for Iris's net.irisshaders.batchedentityrendering.impl.WrappableRenderType: only what control_engineering calls, written from its calls.
package net.irisshaders.batchedentityrendering.impl;

import net.minecraft.client.renderer.RenderType;

public interface WrappableRenderType {
    RenderType unwrap();
}
