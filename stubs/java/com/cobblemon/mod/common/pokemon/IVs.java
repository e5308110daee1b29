/* Stand-in for Cobblemon's IVs: nothing here sets an IV, so every one is the full 31. */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

public class IVs {
    public int getEffectiveBattleIV(Stat stat) { return 31; }
}
