/*
 * Gives a battle packet a detached clone of a Pokemon when a server is reachable and this is its
 * thread, and otherwise falls back to the live object.
 */
package com.valneria.cobblefusion;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.DistributionUtilsKt;

import net.minecraft.server.MinecraftServer;

public final class PacketSnapshots {

    private PacketSnapshots() {}

    /**
     * A detached copy of a Pokemon, keeping its UUID, for use in a battle packet. Returns the
     * original unchanged if there's no server context, this isn't the server thread, or the copy
     * fails.
     */
    public static Pokemon snapshot(Pokemon pokemon) {
        MinecraftServer server = DistributionUtilsKt.server();
        // A null Pokemon comes back as null.
        if (pokemon == null || server == null || !server.method_18854()) {
            return pokemon;
        }
        try {
            // Clones with false and the server's method_30611() value.
            Pokemon copy = pokemon.clone(false, server.method_30611());
            // Keep the original identity so clients can match the copy by UUID.
            if (!copy.getUuid().equals(pokemon.getUuid())) {
                // The UUID is reassigned only when the clone's UUID differs.
                copy.setUuid(pokemon.getUuid());
            }
            return copy;
        } catch (RuntimeException e) {
            CobbleFusion.LOGGER.warn(
                    "Couldn't snapshot {} for a battle packet, sending it live", pokemon.getUuid(), e);
            return pokemon;
        }
    }
}
