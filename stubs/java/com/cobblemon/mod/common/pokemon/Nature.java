/* Stand-in for Cobblemon's Nature: every Pokemon here has a neutral nature, which leaves each stat as it is. */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

public class Nature {
    public static final Nature HARDY = new Nature();

    public int modifyStat(Stat stat, int value) { return value; }
}
