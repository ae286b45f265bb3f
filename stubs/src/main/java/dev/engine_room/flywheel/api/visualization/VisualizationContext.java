// Stand-in for Flywheel's dev.engine_room.flywheel.api.visualization.VisualizationContext: only what control_engineering calls, written from its calls.
package dev.engine_room.flywheel.api.visualization;

/**
 * Declares no methods, unlike Flywheel's, which gives visuals an instancer provider and render
 * origin.
 */
public interface VisualizationContext {
}
