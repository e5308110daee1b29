/*
 * Replaces the Pokemon lookup inside the form update packet decoder, so a Pokemon the client
 * doesn't know yields one reused placeholder instead of null and decoding can finish.
 */
package com.valneria.cobblefusion.mixin.client;

import com.valneria.cobblefusion.CobbleFusion;
import com.cobblemon.mod.common.pokemon.Pokemon;

import kotlin.jvm.functions.Function0;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * If the client receives a form update packet for a Pokemon it doesn't know, the lookup in the
 * decoder returns null. Instead of handing that null on, a shared placeholder Pokemon is returned.
 */
@Mixin(targets = "com/cobblemon/mod/common/net/messages/client/pokemon/update/FormUpdatePacket$Companion", remap = false)
public abstract class FormUpdatePacketMixin {

    // Shared placeholder returned whenever the lookup finds no Pokemon.
    @Unique
    private static Pokemon cobblefusion$placeholder;

    /**
     * Wraps every Function0.invoke() call in decode. A non-null result passes through unchanged,
     * so only failed lookups behave differently.
     */
    @Redirect(method = "decode", at = @At(value = "INVOKE", target = "Lkotlin/jvm/functions/Function0;invoke()Ljava/lang/Object;"))
    private Object cobblefusion$tolerateUnknownPokemon(Function0<?> lookup) {
        Object pokemon = lookup.invoke();
        if (pokemon != null) {
            return pokemon;
        }

        CobbleFusion.LOGGER.debug("Ignoring a form update for a Pokemon this client doesn't know");
        // The placeholder is created on the first failed lookup and kept in a static field, so
        // later misses get the same instance and no new one is allocated.
        if (cobblefusion$placeholder == null) {
            cobblefusion$placeholder = new Pokemon();
        }
        return cobblefusion$placeholder;
    }

}
