// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.platform.InputConstants: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static class Key {
    }
    public static class Type {
    }
}
