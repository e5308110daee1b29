/* Stand-in for Cobblemon's BattleRegistry: the running battles by player. Starting one packs the player's party
   for Showdown (one "<uuid>|<species>|<moves>|<level>" entry per Pokemon, joined by "]") and sends the team to
   the client. */
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.battles.runner.ShowdownService;
import com.cobblemon.mod.common.net.messages.client.battle.BattleSetTeamPokemonPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_3222;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

public final class BattleRegistry {
    public static final BattleRegistry INSTANCE = new BattleRegistry();

    private final Map<UUID, PokemonBattle> battles = new HashMap<>();

    private BattleRegistry() {}

    public static PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        return INSTANCE.battles.get(player.method_5667());
    }

    public void startWildBattle(class_3222 player) {
        List<Pokemon> party = new ArrayList<>();
        List<BattlePokemon> team = new ArrayList<>();
        PokemonStore store = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (int slot = 0; slot < store.size(); slot++) {
            Pokemon pokemon = store.get(slot);
            if (pokemon == null) continue;
            party.add(pokemon);
            team.add(new BattlePokemon(pokemon));
        }
        PokemonBattle battle = new PokemonBattle(player, team);
        battles.put(player.method_5667(), battle);
        ShowdownService.Companion.getService().startBattle(packTeam(team));
        new BattleSetTeamPokemonPacket(party).sendToPlayer(player);
    }

    public PokemonBattle endBattle(class_3222 player) { return battles.remove(player.method_5667()); }

    /**
     * Each entry holds just the UUID, species id, moves and level; Cobblemon's packTeam writes
     * Showdown's packed-team fields, such as ability, nature, EVs, IVs and held item.
     */
    public String packTeam(List<BattlePokemon> team) {
        StringJoiner packed = new StringJoiner("]");
        for (BattlePokemon battler : team) {
            Pokemon pokemon = battler.getEffectedPokemon();
            StringJoiner moves = new StringJoiner(",");
            for (Move move : pokemon.getMoveSet()) moves.add(move.getTemplate().getName());
            packed.add(pokemon.getUuid() + "|" + pokemon.showdownId() + "|" + moves + "|" + pokemon.getLevel());
        }
        return packed.toString();
    }
}
