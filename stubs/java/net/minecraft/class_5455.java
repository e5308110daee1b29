/* Stand-in for Minecraft's DynamicRegistryManager (class_5455): handed to NBT saving and loading, which need none. */
package net.minecraft;

public final class class_5455 {}
