// Stand-in for Create's com.simibubi.create.content.decoration.copycat.CopycatBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.decoration.copycat;

public class CopycatBlock {
}
