/* Stand-in for Cobblemon's FormData: a form as species data gives it. A form that sets no primary type takes the
   species' types, and it takes the species' stats and moves where it gives none; "Normal" is the standard form. */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.List;
import java.util.Map;

public class FormData {
    private String name = "Normal";
    private String primaryType;
    private String secondaryType;
    private Map<Stats, Integer> baseStats;
    private List<String> moves;
    private List<String> aspects = List.of();
    private transient Species species;

    public FormData() {}

    /** The standard form, made of the species' own fields. */
    FormData(Species species, String primaryType, String secondaryType, Map<Stats, Integer> baseStats, List<String> moves) {
        this.species = species;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.baseStats = baseStats;
        this.moves = moves;
    }

    void initialize(Species species) { this.species = species; }

    private FormData standard() { return species.getStandardForm(); }

    public String getName() { return name; }

    public Species getSpecies() { return species; }

    public List<String> getAspects() { return aspects; }

    public Map<Stats, Integer> getBaseStats() { return baseStats != null ? baseStats : standard().baseStats; }

    public ElementalType getPrimaryType() { return ElementalType.get(primaryType != null ? primaryType : standard().primaryType); }

    public ElementalType getSecondaryType() {
        return ElementalType.get(primaryType != null ? secondaryType : standard().secondaryType);
    }

    public Learnset getMoves() { return new Learnset(moves != null ? moves : standard().moves); }
}
