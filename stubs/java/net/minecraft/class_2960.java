/* Stand-in for Minecraft's Identifier (class_2960): a namespace and a path, "minecraft" when none is given. */
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        class_2960 id = method_12829(namespace + ":" + path);
        // The game throws InvalidIdentifierException here instead.
        if (id == null) throw new IllegalArgumentException("Invalid identifier " + namespace + ":" + path);
        return id;
    }

    /** Parses "namespace:path"; null when a character is not allowed. */
    public static class_2960 method_12829(String text) {
        int colon = text.indexOf(':');
        String namespace = colon >= 0 ? text.substring(0, colon) : "minecraft";
        String path = text.substring(colon + 1);
        // Empty parts fail here, unlike the game, which accepts them and reads ":x" as
        // minecraft:x.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) return null;
        return new class_2960(namespace, path);
    }

    public String method_12836() { return namespace; }

    public String method_12832() { return path; }

    @Override public boolean equals(Object o) { return o instanceof class_2960 id && id.toString().equals(toString()); }

    @Override public int hashCode() { return toString().hashCode(); }

    @Override public String toString() { return namespace + ":" + path; }
}
