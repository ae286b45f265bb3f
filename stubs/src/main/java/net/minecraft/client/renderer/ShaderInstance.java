// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.joml.Matrix4f;

/** A named shader program for one vertex format; compiling, binding and uniforms are GL output. */
public class ShaderInstance implements AutoCloseable {
    private final ResourceLocation name;
    private final VertexFormat vertexFormat;

    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation name, VertexFormat vertexFormat)
            throws IOException {
        // The provider is ignored: nothing is read or compiled, and a missing shader throws no
        // IOException as it would in Minecraft.
        this.name = name;
        this.vertexFormat = vertexFormat;
    }

    public String getName() {
        return name.toString();
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    public void setDefaultUniforms(VertexFormat.Mode mode, Matrix4f modelView, Matrix4f projection, Window window) {
    }

    public void apply() {
    }

    public void clear() {
    }

    @Override
    public void close() {
    }
}
