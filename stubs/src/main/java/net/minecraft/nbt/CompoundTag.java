// Stand-in for Minecraft's CompoundTag (not the real game): named values, used for save data and an
// item stack's custom data.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class CompoundTag implements ValueInput, ValueOutput {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override public void putString(String key, String value) { values.put(key, value); }
    @Override public void putInt(String key, int value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }

    @Override
    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String s ? s : fallback;
    }

    @Override
    public int getIntOr(String key, int fallback) {
        // Only an int stored under the key counts here. Minecraft's tag would also read a stored
        // double or other number as an int.
        return values.get(key) instanceof Integer i ? i : fallback;
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return values.get(key) instanceof Number n ? n.doubleValue() : fallback;
    }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        c.values.putAll(values);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
