// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.vertex.MeshData: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.vertex;

public class MeshData {
}
