/* Stand-in for Minecraft's ServerPlayerEntity (class_3222): gets chat lines, has a permission level, and
   queues the packets sent to its client until the end of the tick. */
package net.minecraft;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final List<NetworkPacket> packets = new ArrayList<>();
    private int permissionLevel = 4;

    public class_3222(MinecraftServer server) {
        this.server = server;
    }

    public void method_43496(class_2561 message) { server.print(message); }

    public class_5455 method_56673() { return server.method_30611(); }

    public MinecraftServer server() { return server; }

    public int permissionLevel() { return permissionLevel; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    public void send(NetworkPacket packet) { packets.add(packet); }

    /** The packets queued since the last call. */
    public List<NetworkPacket> drainPackets() {
        List<NetworkPacket> out = new ArrayList<>(packets);
        packets.clear();
        return out;
    }
}
