/*
 * Where BattleRegistry.packTeam asks each battler for its Showdown species id, FusionShowdown.speciesIdFor answers
 * instead, so a fused Pokemon battles as its registered fusion species and any other keeps its own id.
 */
package com.valneria.cobblefusion.mixin;

import com.valneria.cobblefusion.FusionShowdown;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.Pokemon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = BattleRegistry.class, remap = false)
public abstract class BattleRegistryMixin {

    @Redirect(method = "packTeam", at = @At(value = "INVOKE", target = "Lcom/cobblemon/mod/common/pokemon/Pokemon;showdownId()Ljava/lang/String;"))
    private String cobblefusion$fusionSpeciesId(Pokemon pokemon) {
        return FusionShowdown.speciesIdFor(pokemon);
    }
}
