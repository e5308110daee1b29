/*
 * Intercepts the value passed from this packet's constructor to the SingleUpdatePacket super
 * constructor, and substitutes a copy when that value is a BenchedMoves.
 */
package com.valneria.cobblefusion.mixin;

import com.cobblemon.mod.common.api.moves.BenchedMoves;
import com.cobblemon.mod.common.net.messages.client.pokemon.update.BenchedMovesUpdatePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Same problem for the benched-moves update: the value handed to the
 * {@code SingleUpdatePacket} super constructor is the live {@link BenchedMoves} object.
 *
 * <p>{@code @ModifyArg} swaps that argument for a fresh {@link BenchedMoves} copied from the
 * live one, so the packet carries a frozen copy instead of the live reference.
 */
@Mixin(value = BenchedMovesUpdatePacket.class, remap = false)
public abstract class BenchedMovesUpdatePacketMixin {

    /**
     * index = 1 selects the Object argument and leaves the Function0 untouched; require = 0 lets
     * loading proceed if the call is not found.
     */
    @ModifyArg(
        method = "<init>",
        at = @At(value = "INVOKE", target = "Lcom/cobblemon/mod/common/net/messages/client/pokemon/update/SingleUpdatePacket;<init>(Lkotlin/jvm/functions/Function0;Ljava/lang/Object;)V"),
        index = 1,
        require = 0
    )
    private static Object cobblefusion$snapshot(Object value) {
        // The copy is made before the super constructor runs, so that constructor receives the new
        // instance rather than live.
        if (value instanceof BenchedMoves live) {
            BenchedMoves copy = new BenchedMoves();
            copy.copyFrom(live);
            return copy;
        }
        return value; // null / unknown -> untouched
    }
}
