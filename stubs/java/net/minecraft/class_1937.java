/* Stand-in for Minecraft's World (class_1937): its side and its time in ticks, which is the server's. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    public final boolean field_9236;
    private final MinecraftServer server;

    public class_1937(MinecraftServer server, boolean isClient) {
        this.server = server;
        this.field_9236 = isClient;
    }

    public long method_8510() { return server.ticks(); }
}
