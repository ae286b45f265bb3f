// Stand-in for Sable's dev.ryanhcode.sable.Sable: only what control_engineering calls, written from its calls.
package dev.ryanhcode.sable;

import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {
    }

    public static final class Helper {
        private Helper() {
        }

        /** Squared distance after moving each point that lies in a body's blocks to where that body is in the world. */
        public double distanceSquaredWithSubLevels(Level level, Vec3 first, Vec3 second) {
            return toWorld(level, first).distanceSquared(toWorld(level, second));
        }

        private static Vector3d toWorld(Level level, Vec3 point) {
            Vector3d position = new Vector3d(point.x, point.y, point.z);
            BlockPos block = new BlockPos((int) Math.floor(point.x), (int) Math.floor(point.y), (int) Math.floor(point.z));
            PhysicsBodyView body = SynaxisPhysics.readSelf(level, block);
            return body.isEmpty() ? position : body.modelToWorldPosition(position, position);
        }
    }
}
