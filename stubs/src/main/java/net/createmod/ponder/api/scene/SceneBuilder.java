// Stand-in for Ponder's net.createmod.ponder.api.scene.SceneBuilder: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.scene;

public class SceneBuilder {
}
