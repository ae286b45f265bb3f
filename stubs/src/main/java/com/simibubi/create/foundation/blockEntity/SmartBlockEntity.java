// Stand-in for Create's com.simibubi.create.foundation.blockEntity.SmartBlockEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.foundation.blockEntity;

public class SmartBlockEntity {
}
