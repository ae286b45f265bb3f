// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.systems.RenderSystem: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
