/*
 * Stores fixed geometry for a tapered afterburner: two rings of twelve edges each. The x and y of
 * every edge come from its Edge entry, and the z comes from the shared ROOT_Z and END_Z constants.
 * The class only holds data and cannot be instantiated, so callers read LAYERS directly.
 */
package com.prirazo.controlengineering.client.model;

final class ThrustCoreAfterburnerShape {
    /**
     * ROOT_Z is -0.3125 and END_Z lies exactly 6.0 further along negative z, so every edge spans
     * the same depth of 6.0.
     */
    static final double ROOT_Z = -5.0D / 16.0D;
    static final double END_Z = -6.3125D;

    private ThrustCoreAfterburnerShape() {
    }

    /**
     * Only planar coordinates are stored. In both layers every end coordinate is smaller in
     * magnitude than its root coordinate, so each edge narrows toward the axis; for example, the
     * first edge of layer 0 goes from y 0.3125 to about 0.157. The twelve edges of a layer run in
     * order around the ring and are mirrored across both axes.
     */
    record Edge(double rootX, double rootY, double endX, double endY) {
    }

    /** Two layers of twelve edges, each running from the root ring to the end ring. */
    static final Edge[][] LAYERS = {
            {
                    new Edge(0.083734122635D, 0.3125D, 0.042083989096D, 0.157059585492D),
                    new Edge(0.228765877365D, 0.228765877365D, 0.114975596396D, 0.114975596396D),
                    new Edge(0.3125D, 0.083734122635D, 0.157059585492D, 0.042083989096D),
                    new Edge(0.3125D, -0.083734122635D, 0.157059585492D, -0.042083989096D),
                    new Edge(0.228765877365D, -0.228765877365D, 0.114975596396D, -0.114975596396D),
                    new Edge(0.083734122635D, -0.3125D, 0.042083989096D, -0.157059585492D),
                    new Edge(-0.083734122635D, -0.3125D, -0.042083989096D, -0.157059585492D),
                    new Edge(-0.228765877365D, -0.228765877365D, -0.114975596396D, -0.114975596396D),
                    new Edge(-0.3125D, -0.083734122635D, -0.157059585492D, -0.042083989096D),
                    new Edge(-0.3125D, 0.083734122635D, -0.157059585492D, 0.042083989096D),
                    new Edge(-0.228765877365D, 0.228765877365D, -0.114975596396D, 0.114975596396D),
                    new Edge(-0.083734122635D, 0.3125D, -0.042083989096D, 0.157059585492D)
            },
            {
                    new Edge(0.100480947162D, 0.375D, 0.062800591976D, 0.234375D),
                    new Edge(0.274519052838D, 0.274519052838D, 0.171574408024D, 0.171574408024D),
                    new Edge(0.375D, 0.100480947162D, 0.234375D, 0.062800591976D),
                    new Edge(0.375D, -0.100480947162D, 0.234375D, -0.062800591976D),
                    new Edge(0.274519052838D, -0.274519052838D, 0.171574408024D, -0.171574408024D),
                    new Edge(0.100480947162D, -0.375D, 0.062800591976D, -0.234375D),
                    new Edge(-0.100480947162D, -0.375D, -0.062800591976D, -0.234375D),
                    new Edge(-0.274519052838D, -0.274519052838D, -0.171574408024D, -0.171574408024D),
                    new Edge(-0.375D, -0.100480947162D, -0.234375D, -0.062800591976D),
                    new Edge(-0.375D, 0.100480947162D, -0.234375D, 0.062800591976D),
                    new Edge(-0.274519052838D, 0.274519052838D, -0.171574408024D, 0.171574408024D),
                    new Edge(-0.100480947162D, 0.375D, -0.062800591976D, 0.234375D)
            }
    };
}
