/* Stand-in for Cobblemon's NetworkPacket: a packet for a player's client, queued by the player and encoded at the
   end of the tick; encoding here writes what the packet holds as one line of text. */
package com.cobblemon.mod.common.api.net;

import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.BenchedMoves;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_3222;

import java.util.StringJoiner;

public interface NetworkPacket {
    String encode();

    default void sendToPlayer(class_3222 player) { player.send(this); }

    static String describe(Pokemon pokemon) {
        StringJoiner moves = new StringJoiner(", ", "moves [", "]");
        for (Move move : pokemon.getMoveSet()) moves.add(move.getTemplate().getName());
        return pokemon.getDisplayName(false).getString() + " Lv" + pokemon.getLevel() + " HP "
            + pokemon.getCurrentHealth() + "/" + pokemon.getMaxHealth() + " " + moves + " " + describe(pokemon.getBenchedMoves());
    }

    static String describe(BenchedMoves bench) {
        StringJoiner names = new StringJoiner(", ", "bench [", "]");
        for (BenchedMove move : bench) names.add(move.getMoveTemplate().getName());
        return names.toString();
    }
}
