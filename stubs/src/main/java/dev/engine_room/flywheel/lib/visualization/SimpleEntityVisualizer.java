// Stand-in for Flywheel's dev.engine_room.flywheel.lib.visualization.SimpleEntityVisualizer: only what control_engineering calls, written from its calls.
package dev.engine_room.flywheel.lib.visualization;

public class SimpleEntityVisualizer {
}
