// Stand-in for Gearwork's com.verr1.gearwork.foundation.physics.BodyClusterCache: only what control_engineering calls, written from its calls.
package com.verr1.gearwork.foundation.physics;

public class BodyClusterCache {
    public static class Snapshot {
    }
}
