// Stand-in for Minecraft's Registry (not the real game): values under unique ids.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> values = new LinkedHashMap<>();

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        if (registry.values.putIfAbsent(id, value) != null) throw new IllegalStateException("already registered: " + id);
        return value;
    }

    public T getValue(Identifier id) {
        return values.get(id);
    }
}
