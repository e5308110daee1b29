/* Stand-in for Cobblemon's PokemonBattle: a player's wild battle and its team. */
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import net.minecraft.class_3222;

import java.util.List;

public record PokemonBattle(class_3222 player, List<BattlePokemon> team) {}
