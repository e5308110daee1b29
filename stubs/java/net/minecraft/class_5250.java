/* Stand-in for Minecraft's MutableText (class_5250): its own content, a colour and appended siblings.
   Translations come from every assets/<namespace>/lang/en_us.json on the classpath; "%s" takes the next argument. */
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_5250 implements class_2561 {
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_124 formatting;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_27692(class_124 formatting) {
        this.formatting = formatting;
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** The colour this text was given, or null. */
    public class_124 formatting() { return formatting; }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.formatting = formatting;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : translate());
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private String translate() {
        String pattern = language().getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int from = 0;
        // Only plain "%s" is filled in; the game also takes numbered places such as "%1$s" and
        // "%%" for a percent sign.
        for (int at = pattern.indexOf("%s"); at >= 0; at = pattern.indexOf("%s", from)) {
            // Missing arguments read as empty here, while the game then shows the whole pattern
            // unfilled.
            Object arg = next < args.length ? args[next++] : "";
            out.append(pattern, from, at).append(arg instanceof class_2561 text ? text.getString() : String.valueOf(arg));
            from = at + 2;
        }
        return out.append(pattern.substring(from)).toString();
    }

    /**
     * Loaded once and only from en_us, whatever language is chosen; the game reloads its language
     * with resource packs and uses the selected one.
     */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        try {
            for (URL assets : Collections.list(class_5250.class.getClassLoader().getResources("assets"))) {
                if (assets.getProtocol().equals("jar")) {
                    JarURLConnection jar = (JarURLConnection) assets.openConnection();
                    for (var entry : Collections.list(jar.getJarFile().entries())) {
                        if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                            read(jar.getJarFile().getInputStream(entry));
                        }
                    }
                } else {
                    try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(assets.toURI()))) {
                        for (Path namespace : namespaces) {
                            Path lang = namespace.resolve("lang/en_us.json");
                            if (Files.exists(lang)) read(Files.newInputStream(lang));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't read the language files", e);
        }
        return language;
    }

    private static void read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                .forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
        }
    }
}
