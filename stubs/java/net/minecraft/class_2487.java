/* Stand-in for Minecraft's NbtCompound (class_2487): tags by key; a missing or mistyped key reads as empty. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 tag) { return tags.put(key, tag); }

    public boolean method_10545(String key) { return tags.containsKey(key); }

    public void method_10551(String key) { tags.remove(key); }

    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** The list under the key when its elements have the given type (or it is empty), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (tags.get(key) instanceof class_2499 list && (list.isEmpty() || list.get(0).method_10711() == type)) return list;
        return new class_2499();
    }

    public void method_10582(String key, String value) { tags.put(key, class_2519.method_23256(value)); }

    public String method_10558(String key) { return tags.get(key) instanceof class_2519 s ? s.value() : ""; }

    public void method_10569(String key, int value) { tags.put(key, class_2497.method_23247(value)); }

    public int method_10550(String key) { return tags.get(key) instanceof class_2497 i ? i.value() : 0; }

    public void method_25927(String key, UUID value) { method_10582(key, value.toString()); }

    public UUID method_25926(String key) { return UUID.fromString(method_10558(key)); }

    @Override public byte method_10711() { return 10; }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.method_10707()));
        return copy;
    }
}
