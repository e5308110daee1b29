/* Stand-in for Cobblemon's VaryingRenderableResolver: a species' texture variations, each for a set of aspects;
   the last variation whose aspects the state all has gives the texture. */
package com.cobblemon.mod.common.client.render;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import net.minecraft.class_2960;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class VaryingRenderableResolver {
    private final Map<Set<String>, class_2960> variations = new LinkedHashMap<>();

    public void addVariation(Set<String> aspects, class_2960 texture) { variations.put(aspects, texture); }

    public class_2960 getTexture(PosableState state) {
        class_2960 texture = null;
        for (Map.Entry<Set<String>, class_2960> variation : variations.entrySet()) {
            if (state.getCurrentAspects().containsAll(variation.getKey())) texture = variation.getValue();
        }
        return texture;
    }
}
