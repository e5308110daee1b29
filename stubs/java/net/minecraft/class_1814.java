/* Stand-in for Minecraft's Rarity (class_1814): the one rarity the mod gives an item. */
package net.minecraft;

public enum class_1814 {
    field_8903
}
