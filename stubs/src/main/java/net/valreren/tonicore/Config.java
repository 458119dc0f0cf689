// Replacement for the core library's Config (not the maker's code), written from its callers here: a plain
// text file in the config folder with a comment line above each key=value; missing keys get their defaults
// and numbers are kept within their bounds.
package net.valreren.tonicore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.util.Mth;

public final class Config {
    private final String name;
    private final List<Value<Double>> values = new ArrayList<>();

    private Config(String name) {
        this.name = name;
    }

    public static Config of(String name) {
        return new Config(name);
    }

    /** A number with its default and bounds. */
    public Value<Double> number(String key, double def, double min, double max, String comment) {
        Value<Double> v = new Value<>(key, def, min, max, comment);
        values.add(v);
        return v;
    }

    public Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(name + ".properties");
    }

    /** Reads the file (defaults where a key is missing or unreadable), then writes it back whole. */
    public void load() {
        Path f = file();
        Map<String, String> read = new HashMap<>();
        try {
            if (Files.exists(f))
                for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                    int eq = line.indexOf('=');
                    if (!line.startsWith("#") && eq > 0) read.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            StringBuilder out = new StringBuilder();
            for (Value<Double> v : values) {
                v.value = v.def;
                try {
                    if (read.containsKey(v.key)) v.value = Mth.clamp(Double.parseDouble(read.get(v.key)), v.min, v.max);
                } catch (NumberFormatException e) {
                    Log.of(name).warn("config {}: {} is not a number, using {}", name, v.key, v.def);
                }
                out.append("# ").append(v.comment).append(" (").append(v.min).append(" to ").append(v.max)
                        .append(", default ").append(v.def).append(")\n").append(v.key).append('=').append(v.value).append('\n');
            }
            Files.createDirectories(f.getParent());
            Files.writeString(f, out.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read or write " + f, e);
        }
    }

    /** One setting; get() is the default until the file is loaded. */
    public static final class Value<T> {
        private final String key, comment;
        private final T def;
        private final double min, max;
        private T value;

        private Value(String key, T def, double min, double max, String comment) {
            this.key = key;
            this.def = def;
            this.min = min;
            this.max = max;
            this.comment = comment;
            value = def;
        }

        public T get() {
            return value;
        }
    }
}
