// Stand-in for Minecraft's Language (not the real game): English text read from every
// assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class Language {
    private static Language instance;
    private final Map<String, String> text = new HashMap<>();

    private Language() {
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.loadAll();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return text.getOrDefault(key, key);
    }

    private void loadAll() {
        try {
            // Reads the en_us.json of every namespace under assets on the class path, unlike the
            // vanilla game, whose default language loads only the minecraft namespace's file.
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry e : java.util.Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                            read(new InputStreamReader(jar.getInputStream(e), StandardCharsets.UTF_8));
                } else {
                    try (DirectoryStream<Path> spaces = Files.newDirectoryStream(Paths.get(root.toURI()))) {
                        for (Path ns : spaces) {
                            Path f = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(f)) read(Files.newBufferedReader(f, StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot read the lang files", e);
        }
    }

    private void read(Reader in) throws IOException {
        try (in) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet())
                text.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
