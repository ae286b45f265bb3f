// Stand-in for Create's com.simibubi.create.content.redstone.nixieTube.NixieTubeBlockEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.redstone.nixieTube;

public class NixieTubeBlockEntity {
}
