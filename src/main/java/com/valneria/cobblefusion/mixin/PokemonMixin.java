/*
 * Overrides the stat, type and display-name lookups on Pokemon with FusionData results whenever
 * FusionData.getHeadForm returns a form. The stat and type handlers inject at HEAD, and setting a
 * return value cancels the original method; a null head returns early and lets the original run.
 * The name handler instead runs at RETURN and replaces the already-built name.
 */
package com.valneria.cobblefusion.mixin;

import com.valneria.cobblefusion.FusionData;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies fusion stat/type/name to the {@link Pokemon} instance.
 *
 * <p>Gameplay methods return fused state when the Pokemon has a fusion head form;
 * ordinary Pokemon are unaffected. A nickname always wins over the fused name.
 */
@Mixin(value = Pokemon.class, remap = false)
public abstract class PokemonMixin {

    /**
     * setReturnValue skips the original stat calculation entirely, using FusionData.computeStat
     * with this Pokemon and its head form.
     */
    @Inject(method = "getStat", at = @At("HEAD"), cancellable = true)
    private void cobblefusion$getStat(Stat stat, CallbackInfoReturnable<Integer> cir) {
        Pokemon self = (Pokemon) (Object) this;
        FormData head = FusionData.getHeadForm(self);
        if (head == null) return;
        cir.setReturnValue(FusionData.computeStat(self, head, stat));
    }

    @Inject(method = "getPrimaryType", at = @At("HEAD"), cancellable = true)
    private void cobblefusion$getPrimaryType(CallbackInfoReturnable<ElementalType> cir) {
        Pokemon self = (Pokemon) (Object) this;
        FormData head = FusionData.getHeadForm(self);
        if (head == null) return;
        // The primary type depends on the head form alone, while the secondary type and the type
        // list also take the Pokemon's own form.
        cir.setReturnValue(FusionData.primaryType(head));
    }

    @Inject(method = "getSecondaryType", at = @At("HEAD"), cancellable = true)
    private void cobblefusion$getSecondaryType(CallbackInfoReturnable<ElementalType> cir) {
        Pokemon self = (Pokemon) (Object) this;
        FormData head = FusionData.getHeadForm(self);
        if (head == null) return;
        cir.setReturnValue(FusionData.secondaryType(self.getForm(), head));
    }

    @Inject(method = "getTypes", at = @At("HEAD"), cancellable = true)
    private void cobblefusion$getTypes(CallbackInfoReturnable<Iterable<ElementalType>> cir) {
        Pokemon self = (Pokemon) (Object) this;
        FormData head = FusionData.getHeadForm(self);
        if (head == null) return;
        cir.setReturnValue(FusionData.types(self.getForm(), head));
    }

    /**
     * Injected at RETURN, so the original name is built first and then replaced; showTitle has no
     * effect on the fused name.
     */
    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    private void cobblefusion$getDisplayName(boolean showTitle, CallbackInfoReturnable<class_5250> cir) {
        Pokemon self = (Pokemon) (Object) this;
        // A non-null nickname keeps the original result untouched.
        if (self.getNickname() != null) return;
        FormData head = FusionData.getHeadForm(self);
        if (head == null) return;
        // The string from FusionData.fusionName becomes the returned component in place of the
        // original.
        cir.setReturnValue(class_2561.method_43470(FusionData.fusionName(self, head)));
    }
}
