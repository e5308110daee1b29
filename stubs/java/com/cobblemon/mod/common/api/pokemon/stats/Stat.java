/* Stand-in for Cobblemon's Stat: a stat with its id in Showdown. */
package com.cobblemon.mod.common.api.pokemon.stats;

public interface Stat {
    String getShowdownId();
}
