// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent (only what the mod calls).
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.UnaryOperator;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** Literal text, or a translation key resolved from every assets/<namespace>/lang/en_us.json on the classpath. */
public class MutableComponent implements Component {
    private static Map<String, String> language;
    private final String text;
    private final boolean translatable;
    private Style style = Style.EMPTY;

    MutableComponent(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    public MutableComponent m_130938_(UnaryOperator<Style> op) { style = op.apply(style); return this; }

    @Override public Style getStyle() { return style; }

    /** A missing key shows the key itself. */
    @Override public String getString() { return translatable ? language().getOrDefault(text, text) : text; }

    /**
     * Minecraft's toString describes contents, siblings and style instead of giving the resolved
     * text.
     */
    @Override public String toString() { return getString(); }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        Map<String, String> map = new HashMap<>();
        Set<String> namespaces = new TreeSet<>();
        ClassLoader cl = MutableComponent.class.getClassLoader();
        try {
            for (URL root : Collections.list(cl.getResources("assets"))) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection c = (JarURLConnection) root.openConnection();
                    c.setUseCaches(false);
                    try (JarFile jar = c.getJarFile()) {
                        jar.stream().map(e -> e.getName().split("/"))
                                .filter(p -> p.length == 4 && p[2].equals("lang")).forEach(p -> namespaces.add(p[1]));
                    }
                } else try (Stream<Path> dirs = Files.list(Paths.get(root.toURI()))) {
                    dirs.forEach(d -> namespaces.add(d.getFileName().toString()));
                }
            }
            for (String ns : namespaces) for (URL file : Collections.list(cl.getResources("assets/" + ns + "/lang/en_us.json"))) {
                try (var r = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(r).getAsJsonObject().entrySet()
                            .forEach(e -> map.putIfAbsent(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the language files", e);
        }
        return language = map;
    }
}
