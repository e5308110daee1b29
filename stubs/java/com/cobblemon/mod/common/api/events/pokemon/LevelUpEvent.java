/* Stand-in for Cobblemon's LevelUpEvent: a Pokemon went from one level to a higher one. */
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public record LevelUpEvent(Pokemon getPokemon, int getOldLevel, int getNewLevel) {}
