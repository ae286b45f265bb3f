// Stand-in for Synaxis's com.verr1.synaxis.content.blocks.jet.JetBlockEntity: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.content.blocks.jet;

public class JetBlockEntity {
}
