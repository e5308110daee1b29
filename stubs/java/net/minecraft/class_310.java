/* Stand-in for Minecraft's MinecraftClient (class_310): the client in the same JVM, with its texture manager and
   a resource manager over the classpath's assets. */
package net.minecraft;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();

    private final class_1060 textures = new class_1060();
    private final class_3300 resources = new class_3300();

    public static class_310 method_1551() { return INSTANCE; }

    public class_1060 method_1531() { return textures; }

    public class_3300 method_1478() { return resources; }
}
