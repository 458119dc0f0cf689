// Stand-in for Fabric Loader (not the real loader): knows its environment (server unless set) and config
// folder, and makes and runs the entrypoints named in every fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private EnvType environment = EnvType.SERVER;
    private Path configDir = Paths.get("config");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    public EnvType getEnvironmentType() { return environment; }
    /**
     * Fabric Loader has no such setter; its environment is fixed at launch.
     */
    public void setEnvironmentType(EnvType type) { environment = type; }
    public Path getConfigDir() { return configDir; }
    public void setConfigDir(Path dir) { configDir = dir; }

    /** Makes one instance of each class listed under {@code key} in the mods' fabric.mod.json files. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json")))
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                    JsonObject points = mod.getAsJsonObject("entrypoints");
                    if (points == null || !points.has(key)) continue;
                    for (JsonElement e : points.getAsJsonArray(key)) {
                        String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                        // Each call makes new instances through the public no-argument constructor
                        // and ignores any adapter, whereas Fabric Loader keeps one instance per
                        // entrypoint and also accepts Class::member references.
                        out.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                    }
                }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load the " + key + " entrypoints", e);
        }
        return out;
    }

    public <T> void invokeEntrypoints(String key, Class<T> type, Consumer<? super T> invoker) {
        getEntrypoints(key, type).forEach(invoker);
    }
}
