/*
 * Acts as the cannon controller handed to Create Big Cannons for one bearing contraption entity.
 * Each call finds the bearing through the entity and forwards to it. When the bearing is
 * unavailable, calls do nothing or return a fallback.
 */
package com.prirazo.controlengineering.integration.cbc;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

final class CbcBearingController implements ControlPitchContraption.Block {

  private final CbcBearingContraptionEntity payload;

  CbcBearingController(CbcBearingContraptionEntity payload) {
    this.payload = payload;
  }

  private CncBearingBlockEntity bearing() {
    return payload.bearing();
  }

  public boolean isAttachedTo(AbstractContraptionEntity entity) {
    CncBearingBlockEntity owner = bearing();
    return owner != null && owner.isAttachedTo(entity);
  }

  /**
   * Attaches only the payload this controller was built for; any other entity is ignored.
   */
  public void attach(PitchOrientedContraptionEntity entity) {
    CncBearingBlockEntity owner = bearing();
    if (owner != null && entity == payload) {
      owner.attachPayload(payload);
    }
  }

  public void onStall() {
    if (bearing() != null) {
      bearing().onStall();
    }
  }

  public void disassemble() {
    if (bearing() != null) {
      bearing().disassemble();
    }
  }

  public void markForReassembly() {
    if (bearing() != null) {
      bearing().requestReassembly();
    }
  }

  public BlockPos getControllerBlockPos() {
    return payload.controllerBlockPos();
  }

  /**
   * Reports air while the bearing is unavailable.
   */
  public BlockState getControllerState() {
    return bearing() == null ? Blocks.AIR.defaultBlockState() : bearing().getBlockState();
  }

  public ResourceLocation getTypeId() {
    return ControlEngineering.id("pan_tilt_bearing");
  }

  /**
   * Dismount point is the bottom center of the block above the controller.
   */
  public Vec3 getDismountPositionForContraption(PitchOrientedContraptionEntity entity) {
    return Vec3.atBottomCenterOf(getControllerBlockPos().above());
  }
}
