/* Stand-in for Cobblemon's EVs: nothing here trains a Pokemon, so every EV is 0. */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

public class EVs {
    public int getOrDefault(Stat stat) { return 0; }
}
