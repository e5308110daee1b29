/* Stand-in for Cobblemon's BenchedMovesUpdatePacket: a Pokemon's benched moves for its owner's client. */
package com.cobblemon.mod.common.net.messages.client.pokemon.update;

import com.cobblemon.mod.common.api.moves.BenchedMoves;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import kotlin.jvm.functions.Function0;

public class BenchedMovesUpdatePacket extends SingleUpdatePacket<BenchedMoves> {
    public BenchedMovesUpdatePacket(Function0<Pokemon> pokemon, BenchedMoves value) {
        super(pokemon, value);
    }

    /**
     * Returns text, where Cobblemon's packets write to a network buffer.
     */
    @Override
    public String encode() {
        return "BenchedMovesUpdatePacket " + getPokemon().getUuid() + " " + NetworkPacket.describe(getValue());
    }
}
