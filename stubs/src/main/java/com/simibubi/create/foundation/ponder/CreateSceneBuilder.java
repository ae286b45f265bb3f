// Stand-in for Create's com.simibubi.create.foundation.ponder.CreateSceneBuilder: only what control_engineering calls, written from its calls.
package com.simibubi.create.foundation.ponder;

public class CreateSceneBuilder {
}
