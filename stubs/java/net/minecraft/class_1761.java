/* Stand-in for Minecraft's ItemGroup (class_1761): a creative tab, known here only by its key. */
package net.minecraft;

public final class class_1761 {}
