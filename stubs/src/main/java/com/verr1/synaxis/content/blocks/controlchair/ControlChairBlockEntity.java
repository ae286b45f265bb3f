// Stand-in for Synaxis's com.verr1.synaxis.content.blocks.controlchair.ControlChairBlockEntity: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.content.blocks.controlchair;

public class ControlChairBlockEntity {
}
