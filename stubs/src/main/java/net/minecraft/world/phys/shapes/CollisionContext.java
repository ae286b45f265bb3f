// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext: only what control_engineering calls, written from its calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return EmptyHolder.EMPTY;
    }

    final class EmptyHolder {
        private static final CollisionContext EMPTY = new CollisionContext() { };

        private EmptyHolder() {
        }
    }
}
