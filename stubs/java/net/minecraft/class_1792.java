/* Stand-in for Minecraft's Item (class_1792) with its Settings (class_1793) and TooltipContext (class_9635). */
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    public class_1792(class_1793 settings) {}

    /** Adds the item's own tooltip lines below its name; a plain item adds none. */
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {}

    @Override public class_1792 method_8389() { return this; }

    /** Item names come from "item.<namespace>.<path>". */
    public class_2561 method_7848() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return class_2561.method_43471("item." + id.method_12836() + "." + id.method_12832());
    }

    /** Stack size and rarity: nothing here reads them back. */
    public static class class_1793 {
        public class_1793 method_7889(int maxCount) { return this; }

        public class_1793 method_7894(class_1814 rarity) { return this; }
    }

    public interface class_9635 {}
}
