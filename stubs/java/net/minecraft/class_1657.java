/* Stand-in for Minecraft's PlayerEntity (class_1657): holds an item stack in its main hand. */
package net.minecraft;

public class class_1657 extends class_1297 {
    private class_1799 mainHand = class_1799.field_8037;

    public class_1799 method_5998(class_1268 hand) { return mainHand; }

    public void method_6122(class_1268 hand, class_1799 stack) { mainHand = stack; }
}
