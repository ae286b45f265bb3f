// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.shaders.FogShape: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE,
    CYLINDER
}
