/*
 * Describes the control column's mesh and turns the controller's two angles into part rotations.
 * createBodyLayer nests the yoke (bone2) inside the column (bone11), so any rock of the column
 * carries the yoke with it. The constructor caches both parts, and setAngles writes their
 * rotations in radians. The rotations stay on the instance until the next call, and renderToBuffer
 * draws the whole tree with them.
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
 * Control column: a floor plate, the column (bone11) hinged at the plate so it rocks fore and
 * aft, and the yoke (bone2) at its top turning about the axis toward the pilot. Built Y-down in
 * model pixels with the root 24 pixels above the floor and the pilot on the -z side. The grips
 * hang from the yoke's bar, so at the largest angles the controller sends (10 and 25 degrees)
 * the column still stays inside its block.
 */
public final class ControlColumnModel extends Model {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ControlEngineering.id("control_column"), "main");
    public static final ResourceLocation TEXTURE = ControlEngineering.id("textures/entity/control_column.png");

    private final ModelPart root;
    private final ModelPart column;
    private final ModelPart yoke;

    public ControlColumnModel(ModelPart root) {
        super(RenderType::entityCutoutNoCull);
        this.root = root;
        // The yoke is fetched from the column, not from root, matching the nesting built in
        // createBodyLayer.
        this.column = root.getChild("root").getChild("bone11");
        this.yoke = column.getChild("bone2");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot().addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // An 8×8 plate one pixel thick, lying on the floor.
        root.addOrReplaceChild("base", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -1.0F, -4.0F, 8.0F, 1.0F, 8.0F), PartPose.ZERO);
        // The pivot sits on the plate's top, one pixel up, so xRot tips the column about its foot.
        // The 2-pixel collar and the 8-pixel stick run upward from there.
        PartDefinition column = root.addOrReplaceChild("bone11", CubeListBuilder.create()
                        .texOffs(0, 9).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 2.0F, 4.0F)
                        .texOffs(16, 9).addBox(-1.0F, -10.0F, -1.0F, 2.0F, 8.0F, 2.0F),
                PartPose.offset(0.0F, -1.0F, 0.0F));
        // The pivot is 0.5 pixels above the stick's top and 1 pixel toward the pilot, so zRot
        // spins the yoke in the plane facing the pilot. The 11-pixel bar spans x −5.5..5.5, and
        // the grips at ±5..6.5 hang from −1.5 down to 2.5.
        column.addOrReplaceChild("bone2", CubeListBuilder.create()
                        .texOffs(24, 9).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 1.5F)
                        .texOffs(0, 23).addBox(-5.5F, -0.75F, -1.5F, 11.0F, 1.5F, 1.0F)
                        .texOffs(0, 26).addBox(-6.5F, -1.5F, -1.75F, 1.5F, 4.0F, 1.5F)
                        .texOffs(8, 26).addBox(5.0F, -1.5F, -1.75F, 1.5F, 4.0F, 1.5F),
                PartPose.offset(0.0F, -10.5F, -1.0F));
        // Texture offsets are read against a 64×32 sheet.
        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * Angles in degrees as the controller sends them: bone11 rocks the column, positive away from
     * the pilot; bone2 turns the yoke, positive clockwise as the pilot sees it. Non-finite angles
     * count as 0.
     */
    public void setAngles(float bone11Degrees, float bone2Degrees) {
        // A negative X turn leans the column's top toward +z, away from the pilot.
        column.xRot = -radians(bone11Degrees);
        yoke.zRot = radians(bone2Degrees);
    }

    private static float radians(float degrees) {
        // Infinite and NaN inputs both give 0. A 25-degree input becomes about 0.4363 radians.
        return Float.isFinite(degrees) ? (float) Math.toRadians(degrees) : 0.0F;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            int color) {
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
