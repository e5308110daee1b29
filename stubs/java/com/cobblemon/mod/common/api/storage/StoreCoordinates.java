/* Stand-in for Cobblemon's StoreCoordinates: the store a Pokemon sits in and its position there. */
package com.cobblemon.mod.common.api.storage;

public record StoreCoordinates<T>(PokemonStore getStore, T getPosition) {}
