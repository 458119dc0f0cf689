// Replacement for the core library's Ref (not the maker's code), written from its callers here: a registered
// value, handed out as a supplier.
package net.valreren.tonicore;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class Ref<T> implements Supplier<T> {
    private final Identifier id;
    private final T value;

    Ref(Identifier id, T value) {
        this.id = id;
        this.value = value;
    }

    public Identifier id() {
        return id;
    }

    @Override
    public T get() {
        return value;
    }
}
