// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.platform.GlStateManager: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;

/** GL calls do nothing here; only the blend factor constants carry values. */
public final class GlStateManager {
    private GlStateManager() {
    }

    /**
     * Each of these is empty in this stub, unlike the game, where they bind texture units,
     * framebuffers and programs through OpenGL.
     */
    public static void _activeTexture(int texture) {
    }

    public static void _bindTexture(int texture) {
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
    }

    public static void _glUseProgram(int program) {
    }

    public enum SourceFactor {
        ONE(GL11.GL_ONE),
        ZERO(GL11.GL_ZERO),
        SRC_ALPHA(GL11.GL_SRC_ALPHA),
        ONE_MINUS_SRC_ALPHA(GL11.GL_ONE_MINUS_SRC_ALPHA);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ONE(GL11.GL_ONE),
        ZERO(GL11.GL_ZERO),
        SRC_ALPHA(GL11.GL_SRC_ALPHA),
        ONE_MINUS_SRC_ALPHA(GL11.GL_ONE_MINUS_SRC_ALPHA);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
