/* Stand-in for Cobblemon's model repository: a resolver for each species that has a texture, where
   assets/cobblemon/textures/pokemon/<species>.png is its base and <species>_<aspect>.png the variation for an
   aspect of one of its forms, or for "shiny". */
package com.cobblemon.mod.common.client.render.models.blockbench.repository;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.render.VaryingRenderableResolver;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VaryingModelRepository {
    public static final VaryingModelRepository INSTANCE = new VaryingModelRepository();

    private final Map<class_2960, VaryingRenderableResolver> variations = new HashMap<>();

    private VaryingModelRepository() {
        for (Species species : PokemonSpecies.INSTANCE.getSpecies()) {
            String name = species.getResourceIdentifier().method_12832();
            class_2960 base = texture(name);
            if (base == null) continue;
            VaryingRenderableResolver resolver = new VaryingRenderableResolver();
            resolver.addVariation(Set.of(), base);
            List<String> aspects = new ArrayList<>(List.of("shiny"));
            species.getForms().stream().map(FormData::getAspects).forEach(aspects::addAll);
            for (String aspect : aspects) {
                class_2960 variation = texture(name + "_" + aspect);
                if (variation != null) resolver.addVariation(Set.of(aspect), variation);
            }
            variations.put(species.getResourceIdentifier(), resolver);
        }
    }

    private static class_2960 texture(String file) {
        class_2960 id = class_2960.method_60655("cobblemon", "textures/pokemon/" + file + ".png");
        return class_310.method_1551().method_1478().method_14486(id).isPresent() ? id : null;
    }

    public Map<class_2960, VaryingRenderableResolver> getVariations() { return variations; }

    /** The texture for that species in that state, or null for a species without textures. */
    public class_2960 getTexture(class_2960 name, PosableState state) {
        VaryingRenderableResolver resolver = variations.get(name);
        return resolver == null ? null : resolver.getTexture(state);
    }
}
