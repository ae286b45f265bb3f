// Stand-in for Synaxis's com.verr1.synaxis.foundation.redstone.RedstoneChannelConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.redstone;

public class RedstoneChannelConfig {
}
