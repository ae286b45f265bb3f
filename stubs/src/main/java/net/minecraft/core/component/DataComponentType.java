// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType: only what control_engineering calls, written from its calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A kind of item data; persistent ones have a codec, synchronized ones a stream codec. */
public class DataComponentType<T> {
    private final Codec<T> codec;
    private final StreamCodec<? super ByteBuf, T> streamCodec;

    private DataComponentType(Codec<T> codec, StreamCodec<? super ByteBuf, T> streamCodec) {
        this.codec = codec;
        this.streamCodec = streamCodec;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public Codec<T> codec() {
        return codec;
    }

    public boolean isTransient() {
        return codec == null;
    }

    public StreamCodec<? super ByteBuf, T> streamCodec() {
        return streamCodec;
    }

    public static class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super ByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super ByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /**
         * Without a stream codec, streamCodec() stays null here; the game's builder derives one
         * from the codec and throws when both are missing.
         */
        public DataComponentType<T> build() {
            return new DataComponentType<>(codec, streamCodec);
        }
    }
}
