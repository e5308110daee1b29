/*
 * Encodes a fusion as a single aspect on the body Pokemon and derives everything else from it when
 * asked. The head FormData is parsed back out of that aspect, and blended base stats, final stats,
 * typing and name are computed from the body's form plus that head form. Nothing is cached, so
 * removing the aspect is enough to make isFused false. aspectFor writes the format that parseForm
 * reads, and the two must change together.
 */
package com.valneria.cobblefusion;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

/**
 * How a fusion is stored and computed.
 *
 * The fusion is stored in one aspect, fusion_head=<species namespace>:<species name>/<form name>.
 * The base stats for the head are taken from that exact form.
 */
public final class FusionData {

    public static final String ASPECT_PREFIX = "fusion_head=";

    private FusionData() {}

    /** The aspect that marks a fusion, built from the head form. */
    public static String aspectFor(Pokemon head) {
        // For example, a head of species id cobblemon:vulpix in form Alola gives
        // "fusion_head=cobblemon:vulpix/Alola".
        return ASPECT_PREFIX + head.getSpecies().getResourceIdentifier() + "/" + head.getForm().getName();
    }

    /** The fused head form, or null for a normal Pokemon. */
    public static FormData getHeadForm(Pokemon pokemon) {
        return getHeadForm(pokemon.getAspects());
    }

    public static FormData getHeadForm(Set<String> aspects) {
        if (aspects == null) return null;
        // The first aspect with the prefix wins; any later one is never read.
        for (String aspect : aspects) {
            if (aspect.startsWith(ASPECT_PREFIX)) {
                return parseForm(aspect.substring(ASPECT_PREFIX.length()));
            }
        }
        return null;
    }

    public static boolean isFused(Pokemon pokemon) {
        // True only if parseForm finds the species. If the stored species id no longer resolves,
        // the Pokemon counts as unfused even though the aspect is still there.
        return getHeadForm(pokemon) != null;
    }

    /** Rebuilds the exact form from "namespace:species/form name". */
    private static FormData parseForm(String value) {
        // The split uses the last '/', so everything before it, slashes included, is the species
        // id. "cobblemon:vulpix/Alola" gives "cobblemon:vulpix" and "Alola". A value with no slash
        // uses the whole value as the species id and "" as the form name.
        int slash = value.lastIndexOf('/');
        String speciesId = slash >= 0 ? value.substring(0, slash) : value;
        String formName = slash >= 0 ? value.substring(slash + 1) : "";
        // A string that method_12829 rejects with null, or an unknown species, yields null rather
        // than an exception.
        class_2960 id = class_2960.method_12829(speciesId);
        if (id == null) return null;
        Species species = PokemonSpecies.getByIdentifier(id);
        if (species == null) return null;
        for (FormData form : species.getForms()) {
            if (form.getName().equalsIgnoreCase(formName)) return form;
        }
        // the head form doesn't exist anymore -> standard form
        return species.getStandardForm();
    }

    // fusion stats: a two-thirds blend of head and body

    /**
     * Base stat of the fusion: HP, Sp. Atk and Sp. Def take two thirds from the
     * head and one third from the body; the other stats take two thirds from the
     * body and one third from the head.
     */
    public static int fusedBaseStat(FormData body, FormData head, Stat stat) {
        // A stat missing from either form's base stats counts as 1.
        int bodyStat = body.getBaseStats().getOrDefault(stat, 1);
        int headStat = head.getBaseStats().getOrDefault(stat, 1);
        boolean headDominant = stat == Stats.HP
            || stat == Stats.SPECIAL_ATTACK
            || stat == Stats.SPECIAL_DEFENCE;
        // Integer division rounds down. A head with HP 80 and a body with HP 50 give (160 + 50) /
        // 3 = 70. A body with Attack 100 and a head with Attack 40 give (200 + 40) / 3 = 80.
        return headDominant
            ? (2 * headStat + bodyStat) / 3
            : (2 * bodyStat + headStat) / 3;
    }

    /**
     * Actual stat of the fused Pokemon, using the standard formula with the
     * Pokemon's own IVs and EVs.
     */
    public static int computeStat(Pokemon pokemon, FormData head, Stat stat) {
        // The body side is always the Pokemon's current form.
        int base = fusedBaseStat(pokemon.getForm(), head, stat);
        int iv = pokemon.getIvs().getEffectiveBattleIV(stat);
        int ev = pokemon.getEvs().getOrDefault(stat);
        int level = pokemon.getLevel();
        // ev / 4 rounds down, so 252 EVs add 63. With base 70, IV 31, 0 EVs and level 50: (140 +
        // 31) * 50 / 100 = 85, so HP is 85 + 50 + 10 = 145. With base 80, IV 31, 252 EVs and level
        // 50: (160 + 31 + 63) * 50 / 100 = 127, so a non-HP stat is 132 before the nature
        // adjustment.
        int core = ((2 * base + iv + (ev / 4)) * level) / 100;
        return stat == Stats.HP
            ? core + level + 10
            : pokemon.getEffectiveNature().modifyStat(stat, core + 5);
    }

    // fusion typing: primary from the head, secondary prefers a not duplicated type from the body

    public static ElementalType primaryType(FormData head) {
        return head.getPrimaryType();
    }

    public static ElementalType secondaryType(FormData body, FormData head) {
        ElementalType primary = head.getPrimaryType();
        // Tries the body's secondary type first and falls back to its primary. With a Fire head
        // and a Water/Flying body the result is Flying. With a Flying head and a Fire/Flying body,
        // Flying clashes, so Fire is used. With a Flying head and a pure Flying body the result is
        // null.
        ElementalType candidate = body.getSecondaryType() != null
            ? body.getSecondaryType() : body.getPrimaryType();
        if (candidate == primary) {
            candidate = body.getSecondaryType() != null ? body.getPrimaryType() : null;
        }
        // Covers a body whose two types would both repeat the head's primary type, so the result
        // never equals the primary.
        if (candidate == primary) candidate = null;
        return candidate;
    }

    /** The fused typing: primary from the head and secondary if there is one. */
    public static List<ElementalType> types(FormData body, FormData head) {
        // Holds one or two entries, always with the head's primary type first.
        List<ElementalType> list = new ArrayList<>(2);
        list.add(primaryType(head));
        ElementalType secondary = secondaryType(body, head);
        if (secondary != null) list.add(secondary);
        return list;
    }

    // the fusion name: first half of the head + second half of the body

    public static String fusionName(String headName, String bodyName) {
        // Takes the first half of the head name, rounded up, and the second half of the body name,
        // rounded down. "Pikachu" gives "Pika" and "Charmander" gives "ander". The shared 'a' is
        // dropped, giving "Pikander". At most one letter is removed. Empty names skip the check.
        String start = headName.substring(0, (headName.length() + 1) / 2);
        String end = bodyName.substring(bodyName.length() / 2);
        // avoid doubled letters where the two halves meet
        if (!start.isEmpty() && !end.isEmpty()
            && Character.toLowerCase(start.charAt(start.length() - 1)) == Character.toLowerCase(end.charAt(0))) {
            end = end.substring(1);
        }
        // Only the body half is lowercased; the head half keeps its original case.
        return start + end.toLowerCase();
    }

    public static String fusionName(Pokemon pokemon, FormData head) {
        // The head's species name comes first, the body Pokemon's species name second.
        return fusionName(head.getSpecies().getName(), pokemon.getSpecies().getName());
    }
}
