// Stand-in for Forge's LazyOptional (not its code): a value that may be absent.
package net.minecraftforge.common.util;

public final class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);
    private final T value;
    private LazyOptional(T value) { this.value = value; }
    public static <T> LazyOptional<T> of(T value) { return new LazyOptional<>(value); }
    @SuppressWarnings("unchecked") public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }
    public boolean isPresent() { return value != null; }
    public T orElse(T other) { return value != null ? value : other; }
}
