/*
 * Describes the small controller's mesh and holds its relative-axis lever. createBodyLayer builds
 * the stand, tilted panel, neck and attitude box. The constructor caches the lever and hides it.
 * setRelativeAxis stores the lever's visibility and angle on the instance until the next call.
 * leverAngle is package-private and shared with BigMfdModel, so both controllers map a value to
 * the same swing.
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
 * Body of the small fixed controller: a stand with a tilted panel holding the three screens, an
 * attitude display on top and a relative-axis lever beside the post. Built Y-down in model pixels
 * with the root 24 pixels above the floor and the front on -z.
 *
 * <p>The panel's pose is the one ScreenGeometryRenderer uses for the centre screen, and the side
 * screens lie in the same tilted plane, so the screens drawn there sit just in front of its face.
 * The attitude display's face is the plane z = 1 at 23 pixels up, where the attitude screen is
 * drawn.
 */
public final class MfdModel extends Model {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ControlEngineering.id("mfd"), "main");
    public static final ResourceLocation TEXTURE = ControlEngineering.id("textures/entity/mfd.png");

    /** The lever leans this far toward the pilot at 0 and away from the pilot at 1. */
    private static final float LEVER_SWING = (float) Math.toRadians(30.0);

    private final ModelPart root;
    private final ModelPart relativeLever;

    public MfdModel(ModelPart root) {
        super(RenderType::entityCutoutNoCull);
        this.root = root;
        this.relativeLever = root.getChild("root").getChild("relative_lever");
        // Relative control is off until a controller says otherwise, so the item shows no lever.
        setRelativeAxis(0.0, false);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot().addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // A 12×10 slab two pixels high; its top at y = −2 is where the post and lever stand.
        root.addOrReplaceChild("base", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -2.0F, -5.0F, 12.0F, 2.0F, 10.0F), PartPose.ZERO);
        // Runs from y −11 to −2, standing on the base.
        root.addOrReplaceChild("post", CubeListBuilder.create()
                .texOffs(0, 12).addBox(-2.0F, -11.0F, -1.0F, 4.0F, 9.0F, 3.0F), PartPose.ZERO);
        // The pivot is the centre screen's; the front face z = 0 is the plane all three screens
        // share, the side ones 3.75 pixels up it at x = ±4.25.
        root.addOrReplaceChild("panel", CubeListBuilder.create()
                        .texOffs(0, 24).addBox(-7.5F, -6.0F, 0.0F, 15.0F, 8.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, -12.9812F, -2.299F, -0.1309F, 0.0F, 0.0F));
        // Spans y −20.5..−18. Its top meets the attitude box's bottom at −23 + 2.5 = −20.5.
        root.addOrReplaceChild("neck", CubeListBuilder.create()
                .texOffs(14, 12).addBox(-1.0F, -20.5F, 0.5F, 2.0F, 2.5F, 1.5F), PartPose.ZERO);
        root.addOrReplaceChild("attitude", CubeListBuilder.create()
                        .texOffs(34, 12).addBox(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 1.5F),
                PartPose.offset(0.0F, -23.0F, 1.0F));
        // The pivot is on the base's top at y = −2, beside the post. The stick spans x 4..5, clear
        // of the post's edge at x = 2.
        root.addOrReplaceChild("relative_lever", CubeListBuilder.create()
                        .texOffs(44, 0).addBox(-0.5F, -6.0F, -0.5F, 1.0F, 6.0F, 1.0F)
                        .texOffs(48, 0).addBox(-1.0F, -7.5F, -1.0F, 2.0F, 1.5F, 2.0F),
                PartPose.offset(4.5F, -2.0F, 1.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Shows the lever only while relative control is enabled, swung by value from 0 (toward the
     * pilot) to 1 (away). Values outside 0..1 are held to it and NaN counts as 0.
     */
    public void setRelativeAxis(double value, boolean enabled) {
        relativeLever.visible = enabled;
        relativeLever.xRot = leverAngle(value);
    }

    static float leverAngle(double value) {
        // Value 0 gives +30 degrees, 0.5 gives 0, and 1 gives −30 degrees. A value of 2 is held to
        // 1 and so also gives −30 degrees.
        double position = Double.isNaN(value) ? 0.0 : Math.clamp(value, 0.0, 1.0);
        // A positive X turn leans the lever's top toward -z, the pilot's side.
        return (float) (LEVER_SWING * (1.0 - 2.0 * position));
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            int color) {
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
