// Stand-in for NeoForge's net.neoforged.neoforge.fluids.FluidType: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.SoundAction;

import org.jetbrains.annotations.Nullable;

public class FluidType {
    private final String descriptionId;
    private final double motionScale;
    private final boolean canSwim;
    private final boolean canDrown;
    private final int lightLevel;
    private final Map<SoundAction, SoundEvent> sounds;

    /**
     * Keeps only the description id, motion scale, swim, drown, light level and sounds. It drops
     * density, temperature, viscosity, the fall distance modifier and the extinguish,
     * convert-to-source, boating and hydrate flags, while NeoForge's FluidType keeps all of these
     * and exposes them through getters.
     */
    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.motionScale = properties.motionScale;
        this.canSwim = properties.canSwim;
        this.canDrown = properties.canDrown;
        this.lightLevel = properties.lightLevel;
        this.sounds = Map.copyOf(properties.sounds);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public @Nullable SoundEvent getSound(SoundAction action) {
        return sounds.get(action);
    }

    public double motionScale(Entity entity) {
        return motionScale;
    }

    public boolean canSwim(Entity entity) {
        return canSwim;
    }

    public boolean canDrownIn(LivingEntity entity) {
        return canDrown;
    }

    public boolean canRideVehicleUnder(Entity vehicle, Entity rider) {
        // Always true here, while NeoForge's water type answers by whether the vehicle dismounts
        // underwater.
        return true;
    }

    public boolean move(FluidState state, LivingEntity entity, Vec3 movementVector, double gravity) {
        return false;
    }

    public void setItemMovement(ItemEntity entity) {
        Vec3 velocity = entity.getDeltaMovement();
        entity.setDeltaMovement(velocity.x * 0.99, velocity.y + (velocity.y < 0.06 ? 5.0E-4 : 0.0), velocity.z * 0.99);
    }

    public int getLightLevel(FluidState state, BlockAndTintGetter level, BlockPos pos) {
        return lightLevel;
    }

    public @Nullable PathType getBlockPathType(FluidState state, BlockGetter level, BlockPos pos, @Nullable Mob mob, boolean canFluidLog) {
        // Always null here, while NeoForge returns a path type taken from the type's properties.
        return null;
    }

    public boolean isVaporizedOnPlacement(Level level, BlockPos pos, FluidStack stack) {
        return false;
    }

    /**
     * Does nothing here, while NeoForge plays the vaporize sound and spawns smoke particles at the
     * position.
     */
    public void onVaporize(@Nullable Player player, Level level, BlockPos pos, FluidStack stack) {
    }

    @Override
    public String toString() {
        return descriptionId;
    }

    public static final class Properties {
        private String descriptionId = "";
        private double motionScale = 0.014;
        private boolean canSwim = true;
        private boolean canDrown;
        private float fallDistanceModifier = 0.5F;
        private boolean canExtinguish;
        private boolean canConvertToSource;
        private boolean supportsBoating;
        private boolean canHydrate;
        private int lightLevel;
        private int density = 1000;
        private int temperature = 300;
        private int viscosity = 1000;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties motionScale(double motionScale) {
            this.motionScale = motionScale;
            return this;
        }

        public Properties canSwim(boolean canSwim) {
            this.canSwim = canSwim;
            return this;
        }

        public Properties canDrown(boolean canDrown) {
            this.canDrown = canDrown;
            return this;
        }

        public Properties fallDistanceModifier(float fallDistanceModifier) {
            this.fallDistanceModifier = fallDistanceModifier;
            return this;
        }

        public Properties canExtinguish(boolean canExtinguish) {
            this.canExtinguish = canExtinguish;
            return this;
        }

        public Properties canConvertToSource(boolean canConvertToSource) {
            this.canConvertToSource = canConvertToSource;
            return this;
        }

        public Properties supportsBoating(boolean supportsBoating) {
            this.supportsBoating = supportsBoating;
            return this;
        }

        public Properties canHydrate(boolean canHydrate) {
            this.canHydrate = canHydrate;
            return this;
        }

        public Properties lightLevel(int lightLevel) {
            this.lightLevel = lightLevel;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties temperature(int temperature) {
            this.temperature = temperature;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            sounds.put(action, sound);
            return this;
        }
    }
}
