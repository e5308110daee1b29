/*
 * After every construction of the team packet, its team field is pointed at a new list holding
 * PacketSnapshots.snapshot of each member, in the original order.
 */
package com.valneria.cobblefusion.mixin;

import com.valneria.cobblefusion.PacketSnapshots;
import com.cobblemon.mod.common.net.messages.client.battle.BattleSetTeamPokemonPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Same as the single-mon update packet, but for the packet that carries the whole team.
 *
 * <p>The {@code team} field is {@code final}, so once the constructor returns it is replaced
 * with a list of {@link PacketSnapshots#snapshot snapshots}, one per team member, instead of
 * the live {@code Pokemon} objects.
 */
@Mixin(value = BattleSetTeamPokemonPacket.class, remap = false)
public abstract class BattleSetTeamPokemonPacketMixin {

    @Shadow @Final @Mutable
    private List<Pokemon> team;

    /**
     * Runs at constructor RETURN, after the original list is stored; require = 0 means loading
     * continues if no matching constructor is found.
     */
    @Inject(method = "<init>", at = @At("RETURN"), require = 0)
    private void cobblefusion$snapshot(List<? extends Pokemon> original, CallbackInfo ci) {
        // A fresh list sized to the original, so the list passed to the constructor is never
        // changed.
        List<Pokemon> copy = new ArrayList<>(original.size());
        for (Pokemon pokemon : original) {
            copy.add(PacketSnapshots.snapshot(pokemon));
        }
        this.team = copy;
    }
}
