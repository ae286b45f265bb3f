// Stand-in for Synaxis's com.verr1.synaxis.foundation.cimulink.game.body.GameThreadPlantPort: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.cimulink.game.body;

public interface GameThreadPlantPort extends PlantPort {
}
