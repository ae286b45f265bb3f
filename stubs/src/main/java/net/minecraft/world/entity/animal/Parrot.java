// Stand-in for Minecraft's net.minecraft.world.entity.animal.Parrot: only what control_engineering calls, written from its calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Extends Mob directly here; in Minecraft, Parrot descends from TamableAnimal.
 */
public class Parrot extends Mob {
    private boolean inSittingPose;

    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }

    public boolean isInSittingPose() {
        return inSittingPose;
    }

    public void setInSittingPose(boolean inSittingPose) {
        this.inSittingPose = inSittingPose;
    }
}
