// Stand-in for Create's com.simibubi.create.content.contraptions.bearing.BearingBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions.bearing;

public class BearingBlock {
}
