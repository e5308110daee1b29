/* Stand-in for Cobblemon's PokemonSpecies: every species from each data/cobblemon/species.json on the classpath
   (a later file adds to an earlier one), and the Gson that writes a species for Showdown. */
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private final Gson gson = new Gson();
    private final Map<class_2960, Species> species = new LinkedHashMap<>();

    private PokemonSpecies() {
        try {
            // Reads every species.json on the classpath once, when INSTANCE is built, and a later
            // identifier replaces an earlier one. Cobblemon instead loads one file per species
            // from data packs and reloads them.
            for (URL url : Collections.list(PokemonSpecies.class.getClassLoader().getResources("data/cobblemon/species.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    List<Species> read = gson.fromJson(reader, new TypeToken<List<Species>>() {}.getType());
                    for (Species s : read) {
                        s.initialize();
                        species.put(s.getResourceIdentifier(), s);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Species getByIdentifier(class_2960 id) { return INSTANCE.species.get(id); }

    public Collection<Species> getSpecies() { return species.values(); }

    public Gson getGson() { return gson; }

    /** A species or form as Showdown reads it; a form (null for the standard one) battles as "<Species>-<Form>". */
    public static class ShowdownSpecies {
        private final int num;
        private final String name;
        private final String baseSpecies;
        private final String forme;
        private final List<String> otherFormes = new ArrayList<>();
        private final String battleOnly;
        private final List<String> types = new ArrayList<>();
        private final Map<String, Integer> baseStats = new LinkedHashMap<>();

        public ShowdownSpecies(Species species, FormData form) {
            FormData shown = form == null ? species.getStandardForm() : form;
            num = species.getNationalPokedexNumber();
            name = form == null ? species.getName() : species.getName() + "-" + form.getName();
            baseSpecies = species.getName();
            forme = form == null ? null : form.getName();
            battleOnly = form != null && form.getName().startsWith("Mega") ? species.getName() : null;
            if (form == null) {
                species.getForms().stream().skip(1).forEach(other -> otherFormes.add(species.getName() + "-" + other.getName()));
            }
            for (ElementalType type : new ElementalType[] {shown.getPrimaryType(), shown.getSecondaryType()}) {
                if (type != null) types.add(Character.toUpperCase(type.getName().charAt(0)) + type.getName().substring(1));
            }
            for (Stats stat : Stats.values()) baseStats.put(stat.getShowdownId(), shown.getBaseStats().get(stat));
        }

        public String getName() { return name; }
    }
}
