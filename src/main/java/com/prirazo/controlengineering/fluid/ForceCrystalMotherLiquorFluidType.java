/*
 * Makes the liquor behave like water until it carries a charge, then takes over entity and item
 * motion. motionScale, move and setItemMovement each sample the charge around the entity through
 * MotherLiquorCharge.sample: at zero they defer to water or default handling, above zero they
 * cancel the push of flowing liquor and ease vertical speed toward a target taken from
 * verticalSpeed. Light comes from the charge in the fluid state, which the block fills in.
 */
package com.prirazo.controlengineering.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;

import org.jetbrains.annotations.Nullable;

/** Water-like fluid type; once the liquor is charged it takes over entity and item movement. */
public final class ForceCrystalMotherLiquorFluidType extends FluidType {
    public ForceCrystalMotherLiquorFluidType() {
        // canConvertToSource(false) means adjacent sources do not form new source blocks.
        super(FluidType.Properties.create()
                .descriptionId("block.control_engineering.force_crystal_mother_liquor")
                .canSwim(true)
                .canDrown(true)
                .fallDistanceModifier(0.0F)
                .canExtinguish(true)
                .canConvertToSource(false)
                .supportsBoating(true)
                .canHydrate(true)
                .lightLevel(0)
                .density(1000)
                .viscosity(1000)
                .temperature(300)
                .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)
                .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.FIRE_EXTINGUISH));
    }

    @Override
    public double motionScale(Entity entity) {
        // A scale of 0 removes the push from flowing liquor while any charge is sampled.
        return MotherLiquorCharge.sample(entity) > 0.0
                ? 0.0
                : NeoForgeMod.WATER_TYPE.value().motionScale(entity);
    }

    @Override
    public boolean move(FluidState state, LivingEntity entity, Vec3 input, double gravity) {
        double charge = MotherLiquorCharge.sample(entity);
        if (charge <= 0.0) {
            // Returning false leaves movement to the default fluid handling.
            return false;
        }
        double oldY = entity.getY();
        // Drag and acceleration follow water swimming, with efficiency halved off the ground;
        // efficiency 1 in the air becomes 0.5, giving drag 0.8 + (0.546 - 0.8) * 0.5 = 0.673.
        float waterDrag = entity.isSprinting() ? 0.9F : 0.8F;
        float waterAcceleration = 0.02F;
        float efficiency = (float) entity.getAttributeValue(Attributes.WATER_MOVEMENT_EFFICIENCY);
        if (!entity.onGround()) {
            efficiency *= 0.5F;
        }
        if (efficiency > 0.0F) {
            waterDrag += (0.54600006F - waterDrag) * efficiency;
            waterAcceleration += (entity.getSpeed() - waterAcceleration) * efficiency;
        }
        if (entity.hasEffect(MobEffects.DOLPHINS_GRACE)) {
            waterDrag = 0.96F;
        }

        waterAcceleration *= (float) entity.getAttributeValue(NeoForgeMod.SWIM_SPEED);
        entity.moveRelative(waterAcceleration, input);
        entity.move(MoverType.SELF, entity.getDeltaMovement());
        Vec3 velocity = entity.getDeltaMovement();
        if (entity.horizontalCollision && entity.onClimbable()) {
            velocity = new Vec3(velocity.x, 0.2, velocity.z);
        }
        // Each call keeps 80% of the vertical speed and adds 20% of targetY, so speed converges on
        // targetY; from 0 with target 0.1 it goes 0.02, then 0.036.
        double verticalDamping = 0.8F;
        double targetY = MotherLiquorCharge.verticalSpeed(charge, gravity);
        velocity = new Vec3(velocity.x * waterDrag, velocity.y * verticalDamping + targetY * (1.0 - verticalDamping), velocity.z * waterDrag);
        entity.setDeltaMovement(velocity);
        // Blocked horizontally with free space 0.6 higher, the entity is pushed up at 0.3 to climb
        // out over the edge.
        if (entity.horizontalCollision && entity.isFree(velocity.x, velocity.y + 0.6F - entity.getY() + oldY, velocity.z)) {
            entity.setDeltaMovement(velocity.x, 0.3F, velocity.z);
        }
        return true;
    }

    @Override
    public void setItemMovement(ItemEntity entity) {
        double charge = MotherLiquorCharge.sample(entity);
        if (charge <= 0.0) {
            super.setItemMovement(entity);
            return;
        }

        Vec3 velocity = entity.getDeltaMovement();
        // Up to charge 8 items get an upward target falling linearly from 0.025 to 0 at charge 8,
        // so charge 4 gives 0.0125; above 8 it comes from verticalSpeed with gravity 0.08.
        double targetY = charge <= 8
                ? 0.025 * (1.0 - charge / 8.0)
                : MotherLiquorCharge.verticalSpeed(charge, 0.08);
        entity.setDeltaMovement(
                velocity.x * 0.99F,
                velocity.y + targetY * (1.0 - 0.98) / 0.98,
                velocity.z * 0.99F);
    }

    @Override
    public int getLightLevel(FluidState state, BlockAndTintGetter level, BlockPos pos) {
        // The charge the block copied into the fluid state is used directly as the light level.
        return MotherLiquorCharge.get(state);
    }

    @Override
    public boolean canSwim(Entity entity) {
        // Living entities sensitive to water cannot swim in it; non-living entities always can.
        return !(entity instanceof LivingEntity living) || !living.isSensitiveToWater();
    }

    @Override
    public boolean canDrownIn(LivingEntity entity) {
        return !entity.canBreatheUnderwater();
    }

    @Override
    public boolean canRideVehicleUnder(Entity vehicle, Entity rider) {
        return !vehicle.dismountsUnderwater();
    }

    @Override
    public @Nullable PathType getBlockPathType(FluidState state, BlockGetter level, BlockPos pos, @Nullable Mob mob, boolean canFluidLog) {
        // Without fluid-logging the path type is left undecided by returning null.
        return canFluidLog ? super.getBlockPathType(state, level, pos, mob, true) : null;
    }

    @Override
    public boolean isVaporizedOnPlacement(Level level, BlockPos pos, FluidStack stack) {
        // Placement vaporizes in ultra-warm dimensions, as water does.
        return level.dimensionType().ultraWarm();
    }

    @Override
    public void onVaporize(@Nullable Player player, Level level, BlockPos pos, FluidStack stack) {
        level.playSound(player, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS,
                0.5F, 2.6F + (level.random.nextFloat() - level.random.nextFloat()) * 0.8F);
    }
}
