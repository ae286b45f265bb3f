/*
 * Defines the large controller's mesh and holds its one moving part. createBodyLayer describes the
 * geometry for the layer registered under LAYER_LOCATION. The constructor takes the baked root,
 * finds relative_lever under the child named root, and hides it. setRelativeAxis sets that lever's
 * visibility and swing, reusing MfdModel.leverAngle so both controllers swing alike. The state
 * stays on the instance, so renderToBuffer draws whatever the last call left.
 */
package com.prirazo.controlengineering.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prirazo.controlengineering.ControlEngineering;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Body of the large fixed controller: a console 42 pixels wide tilted 10 degrees toward the
 * pilot on two legs, a pedestal in front of it carrying the flat centre display, and the
 * relative-axis lever beside the pedestal. Built Y-down in model pixels with the root 24 pixels
 * above the floor and the pilot on the -z side.
 *
 * <p>The console and desk poses are the ones BigMfdScreenRenderer draws its screens in. The
 * console face sits 0.3 pixels back so the attitude strip on screen 6 stays in front of it; the
 * screen groups on both wings and the centre display stand on raised bezels up to their screens.
 */
public final class BigMfdModel extends Model {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ControlEngineering.id("big_mfd"), "main");
    public static final ResourceLocation TEXTURE = ControlEngineering.id("textures/entity/big_mfd.png");

    /**
     * The outermost part; everything built in createBodyLayer hangs from its child named root.
     */
    private final ModelPart root;
    /**
     * Cached so setRelativeAxis needs no lookup by name on each call.
     */
    private final ModelPart relativeLever;

    public BigMfdModel(ModelPart root) {
        // Cutout without culling draws faces from both sides, so thin boxes such as the 0.3-pixel
        // screen faces stay visible from behind.
        super(RenderType::entityCutoutNoCull);
        this.root = root;
        // The names must match those used in createBodyLayer, because ModelPart.getChild throws
        // for an unknown child.
        this.relativeLever = root.getChild("root").getChild("relative_lever");
        // Relative control is off until a controller says otherwise, so the item shows no lever.
        setRelativeAxis(0.0, false);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Y runs down, so children at negative y stand above the floor: the legs' boxes run from
        // −9 up to 0 and rest on it.
        PartDefinition root = mesh.getRoot().addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // Console pivot and tilt are those of screens 1 and 4; its local x runs -38..4, so the
        // console spans -21..21 across the model.
        root.addOrReplaceChild("console", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-38.0F, -4.5F, 0.3F, 42.0F, 9.0F, 2.0F)
                        .texOffs(0, 12).addBox(-37.0F, -3.0F, 0.0F, 12.0F, 6.0F, 0.3F)
                        .texOffs(26, 12).addBox(-9.0F, -3.0F, 0.0F, 12.0F, 6.0F, 0.3F)
                        .texOffs(52, 12).addBox(-20.0F, -2.75F, -0.45F, 6.0F, 6.0F, 0.75F),
                PartPose.offsetAndRotation(17.0F, -13.4384F, 18.6064F, -0.1745F, 0.0F, 0.0F));
        // Two 3×9×3 legs stand at x −19..−16 and 16..19. The 32-pixel crossbar spans x −16..16,
        // exactly between their inner faces.
        root.addOrReplaceChild("legs", CubeListBuilder.create()
                .texOffs(0, 20).addBox(-19.0F, -9.0F, 17.0F, 3.0F, 9.0F, 3.0F)
                .texOffs(12, 20).addBox(16.0F, -9.0F, 17.0F, 3.0F, 9.0F, 3.0F)
                .texOffs(0, 34).addBox(-16.0F, -2.0F, 17.5F, 32.0F, 2.0F, 2.0F), PartPose.ZERO);
        // A 6-pixel-wide, 7.5-pixel-tall block from z 8 to 15, under the desk.
        root.addOrReplaceChild("pedestal", CubeListBuilder.create()
                .texOffs(24, 20).addBox(-3.0F, -7.5F, 8.0F, 6.0F, 7.5F, 7.0F), PartPose.ZERO);
        // Screen 7's pose: turned almost flat, its face looking up and a little toward the pilot.
        root.addOrReplaceChild("desk", CubeListBuilder.create()
                        .texOffs(50, 20).addBox(-2.5F, -6.5F, -1.0F, 7.0F, 7.0F, 3.0F),
                PartPose.offsetAndRotation(-1.0F, -8.0894F, 11.6819F, -1.4443F, 0.0F, 0.0F));
        // The pivot is the foot of the stick, so xRot swings the stick and knob about their base.
        // At x 3.5..5.5 the knob clears the pedestal's side at x = 3.
        root.addOrReplaceChild("relative_lever", CubeListBuilder.create()
                        .texOffs(72, 20).addBox(-0.5F, -6.0F, -0.5F, 1.0F, 6.0F, 1.0F)
                        .texOffs(76, 20).addBox(-1.0F, -7.5F, -1.0F, 2.0F, 1.5F, 2.0F),
                PartPose.offset(4.5F, -3.0F, 11.5F));
        // Texture offsets are read against a 128×64 sheet.
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * Shows the lever only while relative control is enabled, swung by value from 0 (toward the
     * pilot) to 1 (away). Values outside 0..1 are held to it and NaN counts as 0.
     */
    public void setRelativeAxis(double value, boolean enabled) {
        relativeLever.visible = enabled;
        // Set even while hidden, so the lever shows the right angle as soon as it is enabled.
        relativeLever.xRot = MfdModel.leverAngle(value);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            int color) {
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
