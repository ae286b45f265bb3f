// Stand-in for Create's com.simibubi.create.foundation.block.IBE: only what control_engineering calls, written from its calls.
package com.simibubi.create.foundation.block;

public interface IBE<T> {
}
