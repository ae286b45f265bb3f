// Stand-in for Create's com.simibubi.create.content.contraptions.ControlledContraptionEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions;

public class ControlledContraptionEntity {
}
