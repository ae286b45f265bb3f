// Stand-in for Create's com.simibubi.create.content.processing.sequenced.SequencedAssemblyItem: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.processing.sequenced;

import net.minecraft.world.item.Item;

public class SequencedAssemblyItem extends Item {
    public SequencedAssemblyItem(Properties properties) {
        super(properties);
    }
}
