// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.audio.Channel: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.audio;

public class Channel {
}
