/* Stand-in for Minecraft's NbtElement (class_2520): a tag with a type id (3 int, 8 string, 9 list, 10 compound). */
package net.minecraft;

public interface class_2520 {
    byte method_10711();

    /** A deep copy: changing it leaves this tag as it was. */
    class_2520 method_10707();
}
