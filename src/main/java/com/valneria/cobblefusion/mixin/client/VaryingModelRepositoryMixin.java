/*
 * Runs after Cobblemon has chosen a texture for a posable state and, when the state's aspects give
 * a head form, replaces that texture with a combined one. It finds the head species' resolver and
 * swaps the head's aspects plus shiny/male/female onto the state. It then asks that resolver for a
 * texture and puts the original aspects back. The base texture, the head texture and a key made
 * from the model name and sorted aspects go to FusionTextures.get, and its result becomes the
 * return value.
 */
package com.valneria.cobblefusion.mixin.client;

import com.valneria.cobblefusion.FusionData;
import com.valneria.cobblefusion.client.FusionTextures;
import com.cobblemon.mod.common.client.render.VaryingRenderableResolver;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.pokemon.FormData;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Patches texture lookup so that a fused Pokemon's texture is combined with the
 * texture of the head species, including its shiny/male/female variant.
 *
 * <p>The hook runs at RETURN and uses {@code require = 0}, so a missing
 * {@code getTexture} target leaves plain Cobblemon behavior.
 */
@Mixin(value = VaryingModelRepository.class, remap = false)
public abstract class VaryingModelRepositoryMixin {

    @Inject(method = "getTexture",
            at = @At("RETURN"),
            cancellable = true,
            require = 0)
    private void cobblefusion$fusionTexture(class_2960 name, PosableState state, CallbackInfoReturnable<class_2960> cir) {
        Set<String> aspects = state.getCurrentAspects();
        FormData head = FusionData.getHeadForm(aspects);
        // If there is no head form, or the head species has no registered variations, Cobblemon's
        // texture stays as returned.
        if (head == null) return;

        VaryingRenderableResolver headResolver = VaryingModelRepository.INSTANCE.getVariations()
                .get(head.getSpecies().getResourceIdentifier());
        if (headResolver == null) return;

        // Copied into a new set, so adding the cosmetic aspects never changes the form's own
        // aspect set.
        Set<String> headAspects = new HashSet<>(head.getAspects());
        for (String aspect : aspects) {
            // Carry the cosmetic aspects over to the head's aspect set.
            if (aspect.equals("shiny") || aspect.equals("male") || aspect.equals("female")) {
                headAspects.add(aspect);
            }
        }

        // Resolve the head texture with the head's aspects, then restore the
        // original aspects on the state.
        class_2960 headTexture;
        try {
            // The head resolver reads aspects from the state, so they must be swapped in before
            // the call. Any RuntimeException drops the fusion texture and keeps the base one.
            state.setCurrentAspects(headAspects);
            headTexture = headResolver.getTexture(state);
        } catch (RuntimeException ex) {
            return;
        } finally {
            // Runs on success and on failure, so the state always has its original aspects back
            // before the method returns.
            state.setCurrentAspects(aspects);
        }

        // Key the combined texture by model name and sorted aspects.
        String mappingKey = name + "|" + new TreeSet<>(aspects);
        cir.setReturnValue(FusionTextures.get(cir.getReturnValue(), headTexture, mappingKey));
    }
}
