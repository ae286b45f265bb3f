// Stand-in for Create's com.simibubi.create.content.contraptions.actors.seat.SeatEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.contraptions.actors.seat;

public class SeatEntity {
}
