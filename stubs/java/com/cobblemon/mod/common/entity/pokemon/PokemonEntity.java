/* Stand-in for Cobblemon's PokemonEntity: a Pokemon out in the world. */
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_1297;

public class PokemonEntity extends class_1297 {
    private final Pokemon pokemon;

    public PokemonEntity(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() { return pokemon; }
}
