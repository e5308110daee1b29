/* Stand-in for Minecraft's NbtList (class_2499): a list of tags. */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> tags = new ArrayList<>();

    @Override public class_2520 get(int index) { return tags.get(index); }

    @Override public int size() { return tags.size(); }

    @Override public void add(int index, class_2520 tag) { tags.add(index, tag); }

    /** The string at that index, or "" when it holds no string. */
    public String method_10608(int index) {
        return index < tags.size() && tags.get(index) instanceof class_2519 s ? s.value() : "";
    }

    @Override public byte method_10711() { return 9; }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 tag : tags) copy.add(tag.method_10707());
        return copy;
    }
}
