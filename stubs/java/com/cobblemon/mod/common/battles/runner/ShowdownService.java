/* Stand-in for Cobblemon's ShowdownService, the link to the Showdown battle engine: there is no engine here, so it
   prints each thing it is sent on the server's console. */
package com.cobblemon.mod.common.battles.runner;

import net.minecraft.server.MinecraftServer;

import java.util.Map;

public class ShowdownService {
    public static final Companion Companion = new Companion();

    private static final ShowdownService SERVICE = new ShowdownService();

    public void sendRegistryData(Map<String, String> data, String type) {
        data.forEach((key, value) -> MinecraftServer.running().print("showdown <- " + type + " " + key + ": " + value.strip()));
    }

    public void startBattle(String packedTeam) {
        MinecraftServer.running().print("showdown <- team " + packedTeam);
    }

    public static final class Companion {
        private Companion() {}

        public ShowdownService getService() { return SERVICE; }
    }
}
