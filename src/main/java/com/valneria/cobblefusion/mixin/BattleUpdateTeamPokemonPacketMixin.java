/*
 * Each newly built slot-update packet ends up holding PacketSnapshots.snapshot of its constructor
 * argument instead of the argument itself.
 */
package com.valneria.cobblefusion.mixin;

import com.valneria.cobblefusion.PacketSnapshots;
import com.cobblemon.mod.common.net.messages.client.battle.BattleUpdateTeamPokemonPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cobblemon builds a battling Pokemon's slot update around a reference to the <em>live</em>
 * object. Its {@code pokemon} field is {@code final}, so we <strong>replace the final
 * field</strong> with a {@link PacketSnapshots#snapshot snapshot} once the constructor returns.
 */
@Mixin(value = BattleUpdateTeamPokemonPacket.class, remap = false)
public abstract class BattleUpdateTeamPokemonPacketMixin {

    @Shadow @Final @Mutable
    private Pokemon pokemon;

    /**
     * At constructor RETURN the field already holds original; require = 0 lets loading continue if
     * no matching constructor exists.
     */
    @Inject(method = "<init>", at = @At("RETURN"), require = 0)
    private void cobblefusion$snapshot(Pokemon original, CallbackInfo ci) {
        this.pokemon = PacketSnapshots.snapshot(original);
    }
}
