// Stand-in for Create Tweaked Controllers's com.getitemfromblock.create_tweaked_controllers.block.TweakedLecternControllerBlockEntity: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.block;

public class TweakedLecternControllerBlockEntity {
}
