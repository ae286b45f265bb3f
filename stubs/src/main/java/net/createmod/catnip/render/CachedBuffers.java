// Stand-in for Catnip's net.createmod.catnip.render.CachedBuffers: only what control_engineering calls, written from its calls.
package net.createmod.catnip.render;

public class CachedBuffers {
}
