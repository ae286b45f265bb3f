// Stand-in for Catnip's net.createmod.catnip.render.SuperByteBuffer: only what control_engineering calls, written from its calls.
package net.createmod.catnip.render;

public class SuperByteBuffer {
}
