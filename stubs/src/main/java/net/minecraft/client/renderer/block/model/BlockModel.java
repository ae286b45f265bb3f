// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BlockModel: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.FaceInfo;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BlockModel {
    /**
     * Bakes one element face: its four corners in block units (FaceInfo order), UVs mapped into
     * the sprite, then the model state's rotation applied about the block centre.
     */
    public static BakedQuad bakeFace(BlockElement element, BlockElementFace face, TextureAtlasSprite sprite,
            Direction side, ModelState modelState) {
        Vector3f from = element.from;
        Vector3f to = element.to;
        float[] bounds = {from.y / 16f, to.y / 16f, from.z / 16f, to.z / 16f, from.x / 16f, to.x / 16f};
        float[] uv = face.uvs() != null ? face.uvs() : defaultUv(from, to, side);
        // Only the model state's rotation is applied; element rotation, face UV rotation and uv
        // lock are ignored, all of which Minecraft's face baking honours.
        Matrix4f rotation = modelState.getRotation().getMatrix();
        FaceInfo info = FaceInfo.fromFacing(side);
        int[] vertices = new int[4 * BakedQuad.VERTEX_STRIDE];
        Vector3f normal = rotation.transformDirection(side.getStepX(), side.getStepY(), side.getStepZ(), new Vector3f());
        for (int corner = 0; corner < 4; corner++) {
            FaceInfo.VertexInfo vertex = info.getVertexInfo(corner);
            Vector3f position = new Vector3f(bounds[vertex.xFace], bounds[vertex.yFace], bounds[vertex.zFace])
                    .sub(0.5f, 0.5f, 0.5f);
            rotation.transformPosition(position).add(0.5f, 0.5f, 0.5f);
            // Corner 0 takes (u0, v0), 1 (u0, v1), 2 (u1, v1), 3 (u1, v0).
            float u = corner < 2 ? uv[0] : uv[2];
            float v = corner == 0 || corner == 3 ? uv[1] : uv[3];
            int offset = corner * BakedQuad.VERTEX_STRIDE;
            vertices[offset] = Float.floatToRawIntBits(position.x);
            vertices[offset + 1] = Float.floatToRawIntBits(position.y);
            vertices[offset + 2] = Float.floatToRawIntBits(position.z);
            vertices[offset + 3] = -1;
            vertices[offset + 4] = Float.floatToRawIntBits(sprite.getU(u / 16f));
            vertices[offset + 5] = Float.floatToRawIntBits(sprite.getV(v / 16f));
            vertices[offset + 6] = 0;
            vertices[offset + 7] = (Math.round(normal.x * 127) & 0xFF) | (Math.round(normal.y * 127) & 0xFF) << 8
                    | (Math.round(normal.z * 127) & 0xFF) << 16;
        }
        return new BakedQuad(vertices, face.tintIndex(), nearest(normal), sprite, element.shade);
    }

    // UVs projected from the element's bounds: u runs along the face's right, v along its down.
    private static float[] defaultUv(Vector3f from, Vector3f to, Direction side) {
        return switch (side.name()) {
            case "DOWN" -> new float[] {from.x, 16f - to.z, to.x, 16f - from.z};
            case "UP" -> new float[] {from.x, from.z, to.x, to.z};
            case "NORTH" -> new float[] {16f - to.x, 16f - to.y, 16f - from.x, 16f - from.y};
            case "SOUTH" -> new float[] {from.x, 16f - to.y, to.x, 16f - from.y};
            case "WEST" -> new float[] {from.z, 16f - to.y, to.z, 16f - from.y};
            default -> new float[] {16f - to.z, 16f - to.y, 16f - from.z, 16f - from.y};
        };
    }

    private static Direction nearest(Vector3f normal) {
        float x = Math.abs(normal.x);
        float y = Math.abs(normal.y);
        float z = Math.abs(normal.z);
        if (x >= y && x >= z) {
            return normal.x >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (y >= z) {
            return normal.y >= 0 ? Direction.UP : Direction.DOWN;
        }
        return normal.z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
