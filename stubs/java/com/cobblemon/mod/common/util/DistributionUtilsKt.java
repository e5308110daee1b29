/* Stand-in for Cobblemon's DistributionUtils: the running server. */
package com.cobblemon.mod.common.util;

import net.minecraft.server.MinecraftServer;

public final class DistributionUtilsKt {
    private DistributionUtilsKt() {}

    public static MinecraftServer server() { return MinecraftServer.running(); }
}
