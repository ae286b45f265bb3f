// Stand-in for Create's com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.redstone.link;

public class RedstoneLinkBlockEntity {
}
