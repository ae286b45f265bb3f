// Stand-in for Create's com.simibubi.create.content.kinetics.base.HorizontalKineticBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.kinetics.base;

public class HorizontalKineticBlock {
}
