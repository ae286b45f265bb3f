// Stand-in for Create's com.simibubi.create.content.redstone.RoseQuartzLampBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.redstone;

public class RoseQuartzLampBlock {
}
