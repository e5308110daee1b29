/* Stand-in for Cobblemon's StoreCoordinates: the store a Pokemon sits in and its position there. */
package com.cobblemon.mod.common.api.storage;

public final class StoreCoordinates<T> {
    private final PokemonStore store;
    private final T position;

    public StoreCoordinates(PokemonStore store, T position) {
        this.store = store;
        this.position = position;
    }

    public PokemonStore getStore() { return store; }

    public T getPosition() { return position; }
}
