// Stand-in for Create's com.simibubi.create.api.contraption.transformable.TransformableBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.api.contraption.transformable;

public interface TransformableBlock {
}
