/* Stand-in for Cobblemon's BattleSetTeamPokemonPacket: the player's battle team, sent when a battle starts. */
package com.cobblemon.mod.common.net.messages.client.battle;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.StringJoiner;

public class BattleSetTeamPokemonPacket implements NetworkPacket {
    private final List<Pokemon> team;

    public BattleSetTeamPokemonPacket(List<Pokemon> team) {
        this.team = team;
    }

    /**
     * Returns text; Cobblemon's packets write their fields to a network buffer.
     */
    @Override
    public String encode() {
        StringJoiner out = new StringJoiner("; ", "BattleSetTeamPokemonPacket ", "");
        team.forEach(pokemon -> out.add(NetworkPacket.describe(pokemon)));
        return out.toString();
    }
}
