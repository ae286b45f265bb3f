// Stand-in for Synaxis's com.verr1.synaxis.foundation.physics.chunk.BodyChunkAccess: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.physics.chunk;

public interface BodyChunkAccess {
}
