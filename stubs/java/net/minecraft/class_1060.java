/* Stand-in for Minecraft's TextureManager (class_1060): keeps each registered texture and, having no GPU to
   upload it to, writes an image-backed one as PNG under run/textures/<namespace>/<path>(.png). */
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
        if (texture instanceof class_1043 backed) {
            try {
                backed.method_4525().method_4314(file(id));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public class_1044 method_4619(class_2960 id) { return textures.get(id); }

    public static Path file(class_2960 id) {
        String path = id.method_12832();
        return Path.of("run", "textures", id.method_12836(), path.endsWith(".png") ? path : path + ".png");
    }
}
