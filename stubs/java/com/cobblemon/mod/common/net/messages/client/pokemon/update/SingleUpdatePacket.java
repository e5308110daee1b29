/* Stand-in for Cobblemon's SingleUpdatePacket: one value of one Pokemon for its owner's client. */
package com.cobblemon.mod.common.net.messages.client.pokemon.update;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import kotlin.jvm.functions.Function0;

public abstract class SingleUpdatePacket<T> implements NetworkPacket {
    private final Function0<Pokemon> pokemon;
    private final T value;

    /**
     * Takes an Object, cast unchecked; Cobblemon's constructor takes the typed value.
     */
    public SingleUpdatePacket(Function0<Pokemon> pokemon, Object value) {
        this.pokemon = pokemon;
        @SuppressWarnings("unchecked") T typed = (T) value;
        this.value = typed;
    }

    public Pokemon getPokemon() { return pokemon.invoke(); }

    public T getValue() { return value; }
}
