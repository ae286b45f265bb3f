/*
 * Defines the thrust core as six axis-aligned boxes, each with a material and a set of textured
 * faces that ThrustCoreModel.emitMaterial turns into quads. Box bounds are in sixteenths of a
 * block, and UV values are fractions of the texture written as sixty-fourths. Only the listed
 * faces are drawn, so the internal ring has no bottom face and the glass hull has only its four
 * sides.
 */
package com.prirazo.controlengineering.client.model;

import net.minecraft.core.Direction;

/**
 * Array order only sets the draw order among cubes of the same material; ThrustCoreModel draws
 * material by material and, within each one, in CUBES order.
 */
final class ThrustCoreMesh {
    private ThrustCoreMesh() {
    }

    /**
     * The glass hull's open ends meet other boxes: its bottom at y 6 is the internal ring's top,
     * and its top at y 15 is the top cap's bottom. The internal ring sits on the base's top at y
     * 2. The unlit shell extends 0.125 past the energy column on every side. Because emitMaterial
     * puts x0, y0 and z0 into the minimum slots, the shell's swapped bounds place each face
     * opposite where a normal box would: its NORTH face lands at z 9.125 instead of 6.875, while
     * its normal still points north.
     */
    static final ThrustCoreModel.Cube[] CUBES = {
            /* base */ new ThrustCoreModel.Cube(1.0F, 0.0F, 1.0F, 15.0F, 2.0F, 15.0F,
                    ThrustCoreModel.Material.LIT,
                    new ThrustCoreModel.Face(Direction.NORTH, 0.0F, 15.0F / 64.0F, 14.0F / 64.0F, 13.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.EAST, 0.0F, 15.0F / 64.0F, 14.0F / 64.0F, 13.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.SOUTH, 0.0F, 15.0F / 64.0F, 14.0F / 64.0F, 13.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.WEST, 0.0F, 15.0F / 64.0F, 14.0F / 64.0F, 13.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.UP, 0.0F, 14.0F / 64.0F, 14.0F / 64.0F, 28.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.DOWN, 0.0F, 0.0F, 14.0F / 64.0F, 14.0F / 64.0F, 0)
            ),
            /* internal ring */ new ThrustCoreModel.Cube(2.0F, 2.0F, 2.0F, 14.0F, 6.0F, 14.0F,
                    ThrustCoreModel.Material.LIT,
                    new ThrustCoreModel.Face(Direction.NORTH, 0.0F, 28.0F / 64.0F, 12.0F / 64.0F, 32.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.EAST, 0.0F, 28.0F / 64.0F, 12.0F / 64.0F, 32.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.SOUTH, 0.0F, 28.0F / 64.0F, 12.0F / 64.0F, 32.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.WEST, 0.0F, 28.0F / 64.0F, 12.0F / 64.0F, 32.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.UP, 0.0F, 32.0F / 64.0F, 12.0F / 64.0F, 44.0F / 64.0F, 0)
            ),
            /* top cap */ new ThrustCoreModel.Cube(3.0F, 15.0F, 3.0F, 13.0F, 16.0F, 13.0F,
                    ThrustCoreModel.Material.LIT,
                    new ThrustCoreModel.Face(Direction.NORTH, 14.0F / 64.0F, 11.0F / 64.0F, 15.0F / 64.0F, 22.0F / 64.0F, 90),
                    new ThrustCoreModel.Face(Direction.EAST, 14.0F / 64.0F, 21.0F / 64.0F, 25.0F / 64.0F, 22.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.SOUTH, 24.0F / 64.0F, 11.0F / 64.0F, 25.0F / 64.0F, 22.0F / 64.0F, 90),
                    new ThrustCoreModel.Face(Direction.WEST, 14.0F / 64.0F, 11.0F / 64.0F, 25.0F / 64.0F, 12.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.UP, 14.0F / 64.0F, 0.0F, 25.0F / 64.0F, 11.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.DOWN, 14.0F / 64.0F, 11.0F / 64.0F, 25.0F / 64.0F, 22.0F / 64.0F, 0)
            ),
            /* emissive energy column */ new ThrustCoreModel.Cube(7.0F, 6.5F, 7.0F, 9.0F, 14.5F, 9.0F,
                    ThrustCoreModel.Material.EMISSIVE,
                    new ThrustCoreModel.Face(Direction.NORTH, 15.0F / 64.0F, 39.0F / 64.0F, 17.0F / 64.0F, 31.0F / 64.0F, 180),
                    new ThrustCoreModel.Face(Direction.EAST, 15.0F / 64.0F, 31.0F / 64.0F, 13.0F / 64.0F, 39.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.SOUTH, 17.0F / 64.0F, 31.0F / 64.0F, 15.0F / 64.0F, 39.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.WEST, 15.0F / 64.0F, 31.0F / 64.0F, 13.0F / 64.0F, 39.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.UP, 13.0F / 64.0F, 29.0F / 64.0F, 15.0F / 64.0F, 31.0F / 64.0F, 180),
                    new ThrustCoreModel.Face(Direction.DOWN, 15.0F / 64.0F, 29.0F / 64.0F, 17.0F / 64.0F, 31.0F / 64.0F, 0)
            ),
            /* unlit inner shell around the central column, with inverted bounds */ new ThrustCoreModel.Cube(
                    9.125F, 14.625F, 9.125F, 6.875F, 6.375F, 6.875F,
                    ThrustCoreModel.Material.UNLIT,
                    new ThrustCoreModel.Face(Direction.NORTH, 17.0F / 64.0F, 29.0F / 64.0F, 18.0F / 64.0F, 39.0F / 64.0F, 180),
                    new ThrustCoreModel.Face(Direction.EAST, 17.0F / 64.0F, 29.0F / 64.0F, 18.0F / 64.0F, 39.0F / 64.0F, 180),
                    new ThrustCoreModel.Face(Direction.SOUTH, 17.0F / 64.0F, 29.0F / 64.0F, 18.0F / 64.0F, 39.0F / 64.0F, 180),
                    new ThrustCoreModel.Face(Direction.WEST, 17.0F / 64.0F, 29.0F / 64.0F, 18.0F / 64.0F, 39.0F / 64.0F, 180),
                    new ThrustCoreModel.Face(Direction.UP, 17.0F / 64.0F, 38.0F / 64.0F, 18.0F / 64.0F, 39.0F / 64.0F, 180),
                    new ThrustCoreModel.Face(Direction.DOWN, 17.0F / 64.0F, 29.0F / 64.0F, 18.0F / 64.0F, 30.0F / 64.0F, 0)
            ),
            /* glass containment hull, rendered after the internal glow */ new ThrustCoreModel.Cube(
                    3.5F, 6.0F, 3.5F, 12.5F, 15.0F, 12.5F,
                    ThrustCoreModel.Material.GLASS,
                    new ThrustCoreModel.Face(Direction.NORTH, 0.0F, 44.0F / 64.0F, 9.0F / 64.0F, 53.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.EAST, 0.0F, 44.0F / 64.0F, 9.0F / 64.0F, 53.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.SOUTH, 0.0F, 44.0F / 64.0F, 9.0F / 64.0F, 53.0F / 64.0F, 0),
                    new ThrustCoreModel.Face(Direction.WEST, 0.0F, 44.0F / 64.0F, 9.0F / 64.0F, 53.0F / 64.0F, 0)
            )
    };
}
