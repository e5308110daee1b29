/* Stand-in for Minecraft's Formatting (class_124): the colours the mod uses, each with its name. */
package net.minecraft;

public enum class_124 {
    field_1061("RED"), field_1075("AQUA"), field_1080("GRAY"), field_1076("LIGHT_PURPLE"), field_1060("GREEN");

    public final String label;

    class_124(String label) { this.label = label; }
}
