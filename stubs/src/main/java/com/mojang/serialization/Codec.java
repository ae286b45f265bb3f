// Stand-in for Minecraft (Mojang libraries)'s com.mojang.serialization.Codec: only what control_engineering calls, written from its calls.
package com.mojang.serialization;

import java.util.function.Function;

/**
 * A small working form: encodes a value to a plain Java form (String, Number, Boolean, List, Map) and
 * decodes it back.
 */
public interface Codec<A> {
    Codec<String> STRING = primitive(String.class);
    Codec<Boolean> BOOL = primitive(Boolean.class);
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);

    DataResult<Object> encode(A value);

    DataResult<A> decode(Object input);

    /**
     * Takes two plain functions and works only on plain Java values, unlike DataFixerUpper's
     * Codec.of, which takes an Encoder and a Decoder that work through DynamicOps.
     */
    static <A> Codec<A> of(Function<? super A, DataResult<Object>> encoder, Function<Object, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<Object> encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public DataResult<A> decode(Object input) {
                return decoder.apply(input);
            }
        };
    }

    private static <A> Codec<A> primitive(Class<A> type) {
        return of(DataResult::success, input -> type.isInstance(input)
            ? DataResult.success(type.cast(input))
            : DataResult.error(() -> "Not a " + type.getSimpleName() + ": " + input));
    }

    private static <A extends Number> Codec<A> number(Function<Number, A> convert) {
        return of(DataResult::success, input -> input instanceof Number n
            ? DataResult.success(convert.apply(n))
            : DataResult.error(() -> "Not a number: " + input));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(value -> self.encode(from.apply(value)), input -> self.decode(input).map(to));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(value -> self.encode(from.apply(value)),
            input -> self.decode(input).flatMap(a -> to.apply(a).map(s -> (S) s)));
    }
}
