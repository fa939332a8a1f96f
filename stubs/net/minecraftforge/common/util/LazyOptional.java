// Stand-in for Forge's LazyOptional: a handler made on first use, until its owner invalidates it.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean valid = true;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    /** The same optional under another type; the capability check already made it safe. */
    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T value() {
        if (!valid || supplier == null) {
            return null;
        }
        if (resolved == null) {
            resolved = supplier.get();
        }
        return resolved;
    }

    public boolean isPresent() {
        return value() != null;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T value = value();
        if (value != null) {
            consumer.accept(value);
        }
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(value());
    }

    /**
     * This stub gives a plain Optional, mapped at once; Forge's map gives a LazyOptional whose
     * mapper runs only when that optional is resolved.
     */
    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        return resolve().map(mapper);
    }

    public T orElse(T other) {
        T value = value();
        return value != null ? value : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        T value = value();
        return value != null ? value : other.get();
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> failure) throws X {
        T value = value();
        if (value == null) {
            throw failure.get();
        }
        return value;
    }

    /** Ends this optional: it resolves to nothing from now on. */
    public void invalidate() {
        // Forge's invalidate also runs the listeners added to the optional; this stub keeps no
        // listeners.
        if (valid && this != EMPTY) {
            valid = false;
            resolved = null;
        }
    }
}
