// Stand-in for Synaxis's com.verr1.synaxis.foundation.redstone.RedstoneSlot: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.redstone;

public class RedstoneSlot {
}
