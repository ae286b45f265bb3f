// Stand-in for Minecraft (Mojang libraries)'s com.mojang.serialization.Codec: only what control_engineering calls, written from its calls.
package com.mojang.serialization;

public class Codec<T> {
}
