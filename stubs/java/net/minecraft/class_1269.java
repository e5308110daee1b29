/* Stand-in for Minecraft's ActionResult (class_1269). */
package net.minecraft;

public enum class_1269 {
    field_5811("PASS"), field_5812("SUCCESS");

    public final String label;

    class_1269(String label) { this.label = label; }
}
