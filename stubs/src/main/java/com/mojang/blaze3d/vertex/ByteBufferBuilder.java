// Stand-in for Minecraft (Mojang libraries)'s com.mojang.blaze3d.vertex.ByteBufferBuilder: only what control_engineering calls, written from its calls.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    private final int capacity;

    /**
     * Allocates nothing, while the game reserves native memory of this capacity.
     */
    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public void close() {
    }
}
