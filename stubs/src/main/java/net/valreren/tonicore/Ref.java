// Replacement for the core library's Ref (not the maker's code), written from its callers here: a registered
// value, handed out as a supplier.
package net.valreren.tonicore;

import java.util.function.Supplier;

public final class Ref<T> implements Supplier<T> {
    private final T value;

    Ref(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }
}
