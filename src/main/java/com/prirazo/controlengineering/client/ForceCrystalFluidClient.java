/*
 * Registers client rendering for the mother liquor fluid type: still and flowing textures, a fixed
 * fog colour and a fog distance scaled by a client config value. Each fluid state picks its
 * texture from a sixteen-entry table indexed by its charge. Both the source and flowing fluids are
 * placed on the translucent render layer during client setup.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.fluid.ForceCrystalFluids;
import com.prirazo.controlengineering.fluid.MotherLiquorCharge;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "control_engineering", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ForceCrystalFluidClient {
    private static final ResourceLocation STILL =
            ControlEngineering.id("block/force_crystal_mother_liquor_still");
    private static final ResourceLocation FLOW =
            ControlEngineering.id("block/force_crystal_mother_liquor_flow");
    /**
     * Each table has 16 entries, so the charge read from a fluid state must be in 0..15; a larger
     * value would throw ArrayIndexOutOfBoundsException.
     */
    private static final ResourceLocation[] CHARGED_STILL = chargeTextures(STILL);
    private static final ResourceLocation[] CHARGED_FLOW = chargeTextures(FLOW);

    /**
     * Entry 0 is the base texture unchanged; entry n for n from 1 to 15 appends "_n". For example,
     * charge 3 on the still base gives "block/force_crystal_mother_liquor_still_3".
     */
    private static ResourceLocation[] chargeTextures(ResourceLocation base) {
        ResourceLocation[] textures = new ResourceLocation[16];
        textures[0] = base;
        for (int charge = 1; charge < textures.length; charge++) {
            textures[charge] = base.withSuffix("_" + charge);
        }
        return textures;
    }

    private ForceCrystalFluidClient() {
    }

    @SubscribeEvent
    public static void registerExtensions(RegisterClientExtensionsEvent event) {
        event.registerFluidType(new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                return STILL;
            }

            @Override
            public ResourceLocation getFlowingTexture() {
                return FLOW;
            }

            @Override
            public ResourceLocation getStillTexture(FluidState state, BlockAndTintGetter level, BlockPos pos) {
                // Picks the still texture for this state's charge; charge 0 falls back to the
                // plain base texture.
                return CHARGED_STILL[MotherLiquorCharge.get(state)];
            }

            @Override
            public ResourceLocation getFlowingTexture(FluidState state, BlockAndTintGetter level, BlockPos pos) {
                return CHARGED_FLOW[MotherLiquorCharge.get(state)];
            }

            @Override
            public Vector3f modifyFogColor(Camera camera, float partialTick, ClientLevel level,
                    int renderDistance, float darkenWorldAmount, Vector3f color) {
                // The incoming colour is ignored, so the fog under this fluid is the same colour
                // in every biome and at every time of day.
                return new Vector3f(0.0627451f, 0.24313726f, 0.26666668f);
            }

            @Override
            public void modifyFogRender(Camera camera, FogRenderer.FogMode mode, float renderDistance,
                    float partialTick, float nearDistance, float farDistance, FogShape shape) {
                // The default fog setup runs first, and the lines below overwrite it only when the
                // modifier differs from 1.
                IClientFluidTypeExtensions.super.modifyFogRender(camera, mode, renderDistance,
                        partialTick, nearDistance, farDistance, shape);
                // The config multiplier is divided by 32. A multiplier of 32 gives 1.0 and leaves
                // the default fog in place; a multiplier of 1 gives 0.03125, so the fog end
                // becomes 96 × 0.03125 = 3 blocks.
                float modifier = 0.03125f * AllConfigs.client().chocolateTransparencyMultiplier.getF();
                if (modifier != 1.0f) {
                    RenderSystem.setShaderFogShape(FogShape.CYLINDER);
                    // A negative start makes the fog begin behind the camera, so it is already
                    // partly dense at the view point.
                    RenderSystem.setShaderFogStart(-8.0f);
                    RenderSystem.setShaderFogEnd(96.0f * modifier);
                }
            }
        }, ForceCrystalFluids.MOTHER_LIQUOR_TYPE.get());
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the registration on the main thread after parallel mod setup, where
        // changes to the render-layer map are made one at a time.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(ForceCrystalFluids.MOTHER_LIQUOR.get(),
                    RenderType.translucent());
            ItemBlockRenderTypes.setRenderLayer(ForceCrystalFluids.FLOWING_MOTHER_LIQUOR.get(),
                    RenderType.translucent());
        });
    }
}
