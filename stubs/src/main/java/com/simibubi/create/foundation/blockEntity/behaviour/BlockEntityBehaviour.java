// Stand-in for Create's com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour: only what control_engineering calls, written from its calls.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BlockEntityBehaviour {
}
