/* Stand-in for Cobblemon's BattleUpdateTeamPokemonPacket: one battling Pokemon's new state. */
package com.cobblemon.mod.common.net.messages.client.battle;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class BattleUpdateTeamPokemonPacket implements NetworkPacket {
    private final Pokemon pokemon;

    public BattleUpdateTeamPokemonPacket(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    /**
     * Returns text, where Cobblemon's packets write to a buffer.
     */
    @Override
    public String encode() { return "BattleUpdateTeamPokemonPacket " + NetworkPacket.describe(pokemon); }
}
