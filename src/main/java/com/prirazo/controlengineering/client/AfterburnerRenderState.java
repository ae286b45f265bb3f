/*
 * Takes a snapshot of render state on construction and puts it all back on close, so drawing code
 * can change GL state freely inside a try-with-resources block. It saves the projection matrix and
 * vertex sorting, the current shader and GL program, the active texture unit, bindings for units
 * 0, 2 and the active unit, shader texture slots 0 and 2, blend, cull, depth and color-logic
 * switches and functions, the color and depth write masks, read and draw framebuffers, and the
 * viewport. Capture and close must both run on the render thread.
 */
package com.prirazo.controlengineering.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

final class AfterburnerRenderState implements AutoCloseable {
    private final Matrix4f projection;
    private final VertexSorting vertexSorting;
    private final ShaderInstance shader;
    private final int program;
    private final int activeTexture;
    private final int shaderTexture0;
    private final int shaderTexture2;
    /**
     * Units whose 2D texture bindings are saved; 0 and 2 always, and the caller's active unit only
     * when it is neither of those.
     */
    private final int[] textureUnits;
    private final int[] textures;
    private final boolean blend;
    private final boolean cull;
    private final boolean depthTest;
    private final boolean colorLogic;
    private final int depthFunc;
    private final boolean depthMask;
    private final int blendSourceRgb;
    private final int blendDestinationRgb;
    private final int blendSourceAlpha;
    private final int blendDestinationAlpha;
    private final int readFramebuffer;
    private final int drawFramebuffer;
    private final int[] viewport = new int[4];
    private final int[] colorMask = new int[4];
    /**
     * Set on the first close so a second close restores nothing.
     */
    private boolean closed;

    static AfterburnerRenderState capture() {
        return new AfterburnerRenderState();
    }

    private AfterburnerRenderState() {
        RenderSystem.assertOnRenderThread();
        // The matrix is copied so later edits to the live projection do not change the snapshot.
        this.projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        this.vertexSorting = RenderSystem.getVertexSorting();
        this.shader = RenderSystem.getShader();
        this.program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        this.activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        this.shaderTexture0 = RenderSystem.getShaderTexture(0);
        this.shaderTexture2 = RenderSystem.getShaderTexture(2);
        // Converts the active texture enum to a unit index; GL_TEXTURE3 gives 3 and so the units
        // {0, 2, 3}, while GL_TEXTURE0 gives just {0, 2}.
        int originalUnit = activeTexture - GL13.GL_TEXTURE0;
        this.textureUnits = originalUnit == 0 || originalUnit == 2
                ? new int[] {0, 2}
                : new int[] {0, 2, originalUnit};
        this.textures = new int[textureUnits.length];
        for (int i = 0; i < textureUnits.length; i++) {
            // Each unit must be made active to read its binding, which changes the active unit
            // while capturing.
            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + textureUnits[i]);
            this.textures[i] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        }
        // Puts the caller's active unit back so capturing leaves no visible change.
        GlStateManager._activeTexture(activeTexture);

        this.blend = GL11.glIsEnabled(GL11.GL_BLEND);
        this.cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        this.depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        this.colorLogic = GL11.glIsEnabled(GL11.GL_COLOR_LOGIC_OP);
        this.depthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        this.depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        this.blendSourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        this.blendDestinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        this.blendSourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        this.blendDestinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        this.readFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        this.drawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        // Read as integers; close turns each nonzero entry into true.
        GL11.glGetIntegerv(GL11.GL_COLOR_WRITEMASK, colorMask);
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        RenderSystem.assertOnRenderThread();
        closed = true;

        RenderSystem.setProjectionMatrix(projection, vertexSorting);
        RenderSystem.setShader(() -> shader);
        // The raw program is rebound as well, because the RenderSystem shader slot and the GL
        // program in use can differ.
        GlStateManager._glUseProgram(program);
        RenderSystem.setShaderTexture(0, shaderTexture0);
        RenderSystem.setShaderTexture(2, shaderTexture2);
        for (int i = 0; i < textureUnits.length; i++) {
            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + textureUnits[i]);
            GlStateManager._bindTexture(textures[i]);
        }
        // Restored after the per-unit rebinding, which switches units, so the caller's active unit
        // ends up active.
        GlStateManager._activeTexture(activeTexture);

        if (blend) {
            RenderSystem.enableBlend();
        } else {
            RenderSystem.disableBlend();
        }
        // The blend function is restored whether or not blending was on, so a later enable uses
        // the caller's factors.
        RenderSystem.blendFuncSeparate(
                blendSourceRgb, blendDestinationRgb, blendSourceAlpha, blendDestinationAlpha);
        if (cull) {
            RenderSystem.enableCull();
        } else {
            RenderSystem.disableCull();
        }
        if (depthTest) {
            RenderSystem.enableDepthTest();
        } else {
            RenderSystem.disableDepthTest();
        }
        RenderSystem.depthFunc(depthFunc);
        RenderSystem.depthMask(depthMask);
        RenderSystem.colorMask(
                colorMask[0] != 0, colorMask[1] != 0, colorMask[2] != 0, colorMask[3] != 0);
        if (colorLogic) {
            RenderSystem.enableColorLogicOp();
        } else {
            RenderSystem.disableColorLogicOp();
        }
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFramebuffer);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawFramebuffer);
        RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }
}
