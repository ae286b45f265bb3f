/*
 * Registers the bearing cannon entity type and its item capability, and assembles a mounted cannon
 * for a CNC bearing. assemble captures the cannon from the block at the bearing's contraption
 * anchor, removes it from the world and spawns the entity. Any failure after removal rolls the
 * blocks back before the error propagates.
 */
package com.prirazo.controlengineering.integration.cbc;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.block.CncBearingBlockEntity;
import com.prirazo.controlengineering.component.cncbearing.CncBearingOffsets;
import com.prirazo.controlengineering.integration.create.CncBearingPayload;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.AssemblyException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannons.CannonContraptionProviderBlock;

final class CbcBearingIntegration {

  private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(
      Registries.ENTITY_TYPE, "control_engineering");

  public static final DeferredHolder<EntityType<?>, EntityType<CbcBearingContraptionEntity>>
      ENTITY = ENTITIES.register("pan_tilt_cannon_contraption", () -> {
        EntityType.Builder<CbcBearingContraptionEntity> builder = EntityType.Builder.of(
            CbcBearingContraptionEntity::new, MobCategory.MISC);
        AbstractContraptionEntity.build(builder);
        // Tracked within 16 chunks, updated every 3 ticks, with no velocity sync and immune to
        // fire.
        return builder.clientTrackingRange(16)
            .updateInterval(3)
            .setShouldReceiveVelocityUpdates(false)
            .fireImmune()
            .build(ControlEngineering.id("pan_tilt_cannon_contraption").toString());
      });

  private CbcBearingIntegration() {
  }

  public static void register(IEventBus modBus) {
    ENTITIES.register(modBus);
    modBus.addListener(CbcBearingIntegration::registerCapabilities);
  }

  /**
   * Exposes the entity's own item handler through the NeoForge entity item capability.
   */
  private static void registerCapabilities(RegisterCapabilitiesEvent event) {
    event.registerEntity(
        Capabilities.ItemHandler.ENTITY,
        ENTITY.get(),
        (entity, context) -> entity.getItemHandler());
  }

  /**
   * Returns null on clients or when the anchor block provides no cannon. It throws when the anchor
   * is outside build height or the cannon fails to assemble.
   */
  public static CncBearingPayload assemble(CncBearingBlockEntity bearing) throws AssemblyException {
    if (!(bearing.getLevel() instanceof ServerLevel level)) {
      return null;
    }
    BlockPos assembly = bearing.getContraptionAnchor();
    if (level.isOutsideBuildHeight(assembly)) {
      throw CannonMountBlockEntity.cannonBlockOutsideOfWorld(assembly);
    }
    if (!(level.getBlockState(assembly).getBlock()
        instanceof CannonContraptionProviderBlock provider)) {
      return null;
    }

    AbstractMountedCannonContraption cannon = provider.getCannonContraption();
    if (!cannon.assemble(level, assembly)) {
      throw AbstractMountedCannonContraption.invalidCannon();
    }

    CbcBearingContraptionEntity entity = new CbcBearingContraptionEntity(ENTITY.get(), level);
    entity.prepareCapture(bearing.getBlockPos(), cannon);
    // The pose takes the bearing's facing and roll with zero yaw, pitch and offsets before the
    // blocks are removed.
    entity.setPose(bearing.getDirection(), bearing.roll(), 0.0, 0.0, CncBearingOffsets.ZERO);
    try {
      // Blocks are now out of the world, so any later failure must call rollbackAssembly to
      // restore them.
      cannon.removeBlocksFromWorld(level, BlockPos.ZERO);
      entity.initializeCapturedContraption();
      // A rejected spawn also rolls back, then reports an invalid cannon.
      if (!level.addFreshEntity(entity)) {
        entity.rollbackAssembly();
        throw AbstractMountedCannonContraption.invalidCannon();
      }
      return entity;
    } catch (RuntimeException exception) {
      // Restores the blocks, then rethrows the original exception unchanged.
      entity.rollbackAssembly();
      throw exception;
    }
  }
}
