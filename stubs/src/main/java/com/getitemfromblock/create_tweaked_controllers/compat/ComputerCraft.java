// Stand-in for Create Tweaked Controllers' com.getitemfromblock.create_tweaked_controllers.compat.ComputerCraft: only what control_engineering calls, written from its calls.
package com.getitemfromblock.create_tweaked_controllers.compat;

import com.getitemfromblock.create_tweaked_controllers.block.TweakedLecternControllerBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

public class ComputerCraft {
    public static class TweakedLecternPeripheral {
        private final TweakedLecternControllerBlockEntity lectern;
        private final List<Boolean> useEvents = new ArrayList<>();

        public TweakedLecternPeripheral(TweakedLecternControllerBlockEntity lectern) {
            this.lectern = lectern;
        }

        public TweakedLecternControllerBlockEntity getLectern() {
            return lectern;
        }

        public void NotifyUseEvent(boolean using, Player player) {
            useEvents.add(using);
        }

        public List<Boolean> getUseEvents() {
            return useEvents;
        }
    }
}
