/* Stand-in for Cobblemon's PokemonStore: a player's fixed number of slots. Adding takes the first free slot and
   gives the Pokemon its coordinates; removing empties the slot and clears them. */
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_3222;

import java.util.UUID;

public abstract class PokemonStore {
    private final class_3222 owner;
    private final Pokemon[] slots;

    protected PokemonStore(class_3222 owner, int size) {
        this.owner = owner;
        this.slots = new Pokemon[size];
    }

    public class_3222 getOwner() { return owner; }

    public int size() { return slots.length; }

    public Pokemon get(int index) { return index >= 0 && index < slots.length ? slots[index] : null; }

    public Pokemon get(UUID uuid) {
        for (Pokemon pokemon : slots) {
            if (pokemon != null && pokemon.getUuid().equals(uuid)) return pokemon;
        }
        return null;
    }

    /**
     * Only fills the array and sets coordinates. Cobblemon's stores also send each change to
     * observing clients.
     */
    public boolean add(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = pokemon;
                pokemon.getStoreCoordinates().set(new StoreCoordinates<>(this, i));
                return true;
            }
        }
        return false;
    }

    public boolean remove(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getUuid().equals(pokemon.getUuid())) {
                slots[i] = null;
                pokemon.getStoreCoordinates().set(null);
                return true;
            }
        }
        return false;
    }
}
