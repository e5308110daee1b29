/* Stand-in for Cobblemon's PokemonStoreManager: each player's party and PC, made on first use. */
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_3222;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

public class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new HashMap<>();
    private final Map<UUID, PCStore> pcs = new HashMap<>();

    public PlayerPartyStore getParty(class_3222 player) {
        return parties.computeIfAbsent(player.method_5667(), id -> new PlayerPartyStore(player));
    }

    public PCStore getPC(class_3222 player) {
        return pcs.computeIfAbsent(player.method_5667(), id -> new PCStore(player));
    }

    /** The Pokemon with that UUID in any party or PC, or null. */
    public Pokemon find(UUID uuid) {
        return Stream.concat(parties.values().stream(), pcs.values().stream())
            .map(store -> store.get(uuid)).filter(Objects::nonNull).findFirst().orElse(null);
    }
}
