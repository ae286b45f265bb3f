// Stand-in for Create's com.simibubi.create.AllSoundEvents: only what control_engineering calls, written from its calls.
package com.simibubi.create;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.Level;

public class AllSoundEvents {
    public static final SoundEntry CONTRAPTION_ASSEMBLE = new SoundEntry("contraption_assemble");
    public static final SoundEntry CONTRAPTION_DISASSEMBLE = new SoundEntry("contraption_disassemble");

    public static class SoundEntry {
        private final String name;

        public SoundEntry(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Plays nothing in this stub, unlike Create, which plays the sound at pos.
         */
        public void playOnServer(Level level, Vec3i pos) {
        }
    }
}
