// Stand-in for Flywheel's dev.engine_room.flywheel.lib.transform.TransformStack: only what control_engineering calls, written from its calls.
package dev.engine_room.flywheel.lib.transform;

public class TransformStack {
}
