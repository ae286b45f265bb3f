// Stand-in for Minecraft's net.minecraft.client.renderer.FaceInfo: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

import net.minecraft.core.Direction;

/**
 * The four corners of each cube face, as indices into a six-entry bound array ordered min Y, max Y,
 * min Z, max Z, min X, max X. Corners run top-left, bottom-left, bottom-right, top-right as seen
 * from outside the face, which is counter-clockwise.
 */
public enum FaceInfo {
    /**
     * Corner order and face indices match the game's FaceInfo.
     */
    DOWN(corner(Constants.MIN_X, Constants.MIN_Y, Constants.MAX_Z), corner(Constants.MIN_X, Constants.MIN_Y, Constants.MIN_Z),
            corner(Constants.MAX_X, Constants.MIN_Y, Constants.MIN_Z), corner(Constants.MAX_X, Constants.MIN_Y, Constants.MAX_Z)),
    UP(corner(Constants.MIN_X, Constants.MAX_Y, Constants.MIN_Z), corner(Constants.MIN_X, Constants.MAX_Y, Constants.MAX_Z),
            corner(Constants.MAX_X, Constants.MAX_Y, Constants.MAX_Z), corner(Constants.MAX_X, Constants.MAX_Y, Constants.MIN_Z)),
    NORTH(corner(Constants.MAX_X, Constants.MAX_Y, Constants.MIN_Z), corner(Constants.MAX_X, Constants.MIN_Y, Constants.MIN_Z),
            corner(Constants.MIN_X, Constants.MIN_Y, Constants.MIN_Z), corner(Constants.MIN_X, Constants.MAX_Y, Constants.MIN_Z)),
    SOUTH(corner(Constants.MIN_X, Constants.MAX_Y, Constants.MAX_Z), corner(Constants.MIN_X, Constants.MIN_Y, Constants.MAX_Z),
            corner(Constants.MAX_X, Constants.MIN_Y, Constants.MAX_Z), corner(Constants.MAX_X, Constants.MAX_Y, Constants.MAX_Z)),
    WEST(corner(Constants.MIN_X, Constants.MAX_Y, Constants.MIN_Z), corner(Constants.MIN_X, Constants.MIN_Y, Constants.MIN_Z),
            corner(Constants.MIN_X, Constants.MIN_Y, Constants.MAX_Z), corner(Constants.MIN_X, Constants.MAX_Y, Constants.MAX_Z)),
    EAST(corner(Constants.MAX_X, Constants.MAX_Y, Constants.MAX_Z), corner(Constants.MAX_X, Constants.MIN_Y, Constants.MAX_Z),
            corner(Constants.MAX_X, Constants.MIN_Y, Constants.MIN_Z), corner(Constants.MAX_X, Constants.MAX_Y, Constants.MIN_Z));

    private final VertexInfo[] infos;

    FaceInfo(VertexInfo... infos) {
        this.infos = infos;
    }

    private static VertexInfo corner(int xFace, int yFace, int zFace) {
        return new VertexInfo(xFace, yFace, zFace);
    }

    public static FaceInfo fromFacing(Direction direction) {
        return valueOf(direction.name());
    }

    public VertexInfo getVertexInfo(int index) {
        return infos[index];
    }

    public static final class Constants {
        public static final int MIN_Y = 0;
        public static final int MAX_Y = 1;
        public static final int MIN_Z = 2;
        public static final int MAX_Z = 3;
        public static final int MIN_X = 4;
        public static final int MAX_X = 5;

        private Constants() {
        }
    }

    public static final class VertexInfo {
        public final int xFace;
        public final int yFace;
        public final int zFace;

        VertexInfo(int xFace, int yFace, int zFace) {
            this.xFace = xFace;
            this.yFace = yFace;
            this.zFace = zFace;
        }
    }
}
