// Stand-in for Catnip's net.createmod.catnip.data.Couple: only what control_engineering calls, written from its calls.
package net.createmod.catnip.data;

import java.util.Objects;
import java.util.function.Function;

/**
 * Unlike Catnip's Couple, which extends Pair and can be iterated, this stub is a plain holder of
 * two values.
 */
public class Couple<T> {
    private T first;
    private T second;

    protected Couple(T first, T second) {
        this.first = first;
        this.second = second;
    }

    public static <T> Couple<T> create(T first, T second) {
        return new Couple<>(first, second);
    }

    public T getFirst() {
        return first;
    }

    public T getSecond() {
        return second;
    }

    public T get(boolean first) {
        return first ? this.first : second;
    }

    public void set(boolean first, T value) {
        if (first) {
            this.first = value;
        } else {
            second = value;
        }
    }

    public <S> Couple<S> map(Function<T, S> function) {
        return create(function.apply(first), function.apply(second));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Couple<?> couple && Objects.equals(first, couple.first) && Objects.equals(second, couple.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
