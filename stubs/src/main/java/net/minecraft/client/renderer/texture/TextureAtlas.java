// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
}
