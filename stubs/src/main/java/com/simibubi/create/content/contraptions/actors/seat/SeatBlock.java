// Stand-in for Create's com.simibubi.create.content.contraptions.actors.seat.SeatBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.world.level.block.Block;

public class SeatBlock extends Block {
    public SeatBlock(Properties properties) {
        super(properties);
    }
}
