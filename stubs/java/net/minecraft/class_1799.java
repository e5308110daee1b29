/* Stand-in for Minecraft's ItemStack (class_1799): an item, or nothing for an empty hand. */
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);
    private final class_1792 item;

    public class_1799(class_1935 item) {
        this.item = item == null ? null : item.method_8389();
    }

    public boolean method_31574(class_1792 other) { return item != null && item == other; }

    public class_1792 method_7909() { return item; }
}
