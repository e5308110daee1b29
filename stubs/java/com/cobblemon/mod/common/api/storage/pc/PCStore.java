/* Stand-in for Cobblemon's PCStore: one box of thirty slots. */
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import net.minecraft.class_3222;

public class PCStore extends PokemonStore {
    public PCStore(class_3222 owner) {
        super(owner, 30);
    }
}
