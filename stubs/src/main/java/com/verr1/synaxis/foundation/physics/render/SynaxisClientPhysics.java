// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.render.SynaxisClientPhysics: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.render;

import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.PhysicsBodyView;
import com.verr1.synaxis.foundation.physics.PhysicsSnapshot;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/** Client-side render poses, read from the same bodies the server steps. */
public final class SynaxisClientPhysics {
    private SynaxisClientPhysics() {
    }

    /** The pose of the body holding this block, between the last two steps; empty off bodies. */
    public static Optional<PhysicsRenderView> readRender(Level level, BlockPos pos, float partialTick) {
        return SynaxisPhysics.bodyAt(level, pos).flatMap(body -> render(body, partialTick));
    }

    /** The body under the entity (or under its vehicle), found by mapping its feet into each body. */
    public static Optional<MountedBodyView> mountedBody(Entity entity, float partialTick) {
        Entity carrier = entity.getVehicle() != null ? entity.getVehicle() : entity;
        Vec3 feet = carrier.position();
        Vector3d world = new Vector3d(feet.x, feet.y, feet.z);
        Level level = entity.level();
        for (BodyId body : SynaxisPhysics.liveBodies(level)) {
            Optional<PhysicsRenderView> view = render(body, partialTick);
            if (view.isEmpty()) {
                continue;
            }
            Vector3d model = view.get().worldToModelPosition(new Vector3d(world).sub(0.0, 0.05, 0.0), new Vector3d());
            BlockPos below = new BlockPos((int) Math.floor(model.x), (int) Math.floor(model.y), (int) Math.floor(model.z));
            if (SynaxisPhysics.bodyAt(level, below).filter(body::equals).isPresent()) {
                Vec3 own = entity.position();
                return Optional.of(new MountedBodyView(view.get(), new Vector3d(own.x, own.y, own.z)));
            }
        }
        return Optional.empty();
    }

    private static Optional<PhysicsRenderView> render(BodyId body, float partialTick) {
        Optional<PhysicsBodyView> current = SynaxisPhysics.runtime().read(body);
        if (current.isEmpty()) {
            return Optional.empty();
        }
        PhysicsSnapshot now = current.get().snapshot();
        PhysicsSnapshot before = SynaxisPhysics.runtime().previous(body).orElse(now);
        double alpha = Math.clamp(partialTick, 0.0f, 1.0f);
        return Optional.of(new PhysicsRenderView(
                body,
                true,
                false,
                now.centerOfMassModel(),
                new Vector3d(before.positionWorld()).lerp(now.positionWorld(), alpha),
                new Quaterniond(before.orientation()).slerp(now.orientation(), alpha),
                now.velocity(),
                now.omega()));
    }
}
