// Stand-in for Minecraft (Mojang libraries)'s com.mojang.serialization.MapCodec: only what control_engineering calls, written from its calls.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Supplier;

/** A codec whose encoded form is a map of fields; unit codecs have no fields and always give their value. */
public abstract class MapCodec<A> {
    public abstract DataResult<Map<String, Object>> encode(A value);

    public abstract DataResult<A> decode(Map<String, Object> input);

    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public DataResult<Map<String, Object>> encode(A input) {
                return DataResult.success(Map.of());
            }

            @Override
            public DataResult<A> decode(Map<String, Object> input) {
                return DataResult.success(value.get());
            }
        };
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(value -> self.encode(value).map(map -> map), input -> input instanceof Map<?, ?> map
            ? self.decode(castMap(map))
            : DataResult.error(() -> "Not a map: " + input));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Map<?, ?> map) {
        return (Map<String, Object>) map;
    }
}
