/* Stand-in for Minecraft's Text (class_2561): literal and translatable text, read through getString. */
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String literal) { return new class_5250(literal, null, new Object[0]); }

    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }

    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }

    /** A copy that can be restyled without touching this text. */
    class_5250 method_27661();

    String getString();
}
