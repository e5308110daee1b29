/* Stand-in for Cobblemon's Species, read from species data. Its standard form is made of the species' own
   fields; getForms lists it before the alternate forms. */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import net.minecraft.class_2960;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Species {
    private String name;
    private int nationalPokedexNumber;
    private String primaryType;
    private String secondaryType;
    private Map<Stats, Integer> baseStats;
    private List<String> moves = List.of();
    private List<FormData> forms = new ArrayList<>();
    private transient FormData standardForm;

    public Species() {}

    public void initialize() {
        standardForm = new FormData(this, primaryType, secondaryType, baseStats, moves);
        forms.forEach(form -> form.initialize(this));
    }

    public String getName() { return name; }

    public int getNationalPokedexNumber() { return nationalPokedexNumber; }

    public class_2960 getResourceIdentifier() { return class_2960.method_60655("cobblemon", name.toLowerCase()); }

    public FormData getStandardForm() { return standardForm; }

    public List<FormData> getForms() {
        List<FormData> all = new ArrayList<>(List.of(standardForm));
        all.addAll(forms);
        return all;
    }
}
