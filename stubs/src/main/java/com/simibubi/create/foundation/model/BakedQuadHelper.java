// Stand-in for Create's com.simibubi.create.foundation.model.BakedQuadHelper: only what control_engineering calls, written from its calls.
package com.simibubi.create.foundation.model;

public class BakedQuadHelper {
}
