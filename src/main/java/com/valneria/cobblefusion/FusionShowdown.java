/*
 * Registers a fused Pokemon with the Showdown battle engine as its own species and returns the id
 * to battle under. It starts from the body's serialized Showdown species and strips evolution and
 * forme links. It then renames the species and replaces its types and base stats with the combined
 * values from FusionData. Mega forms of the body species become extra fusion species. A JavaScript
 * patch, sent as bagItem registry data, lets the body's Mega Stone map onto those forms. Any
 * exception falls back to the body's own id.
 */
package com.valneria.cobblefusion;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.runner.ShowdownService;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the battle-facing showdown species JSON for a fused Pokemon: name, forme, combined
 * types, combined base stats, and the fusion's Mega forms.
 */
public final class FusionShowdown {

    /**
     * These are the six base stats, written into baseStats under each stat's Showdown id.
     */
    private static final Stat[] STATS = {
            Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED
    };

    // Engine patch: wraps canMegaEvo once, then stores the given fusion's Mega data (first %s is the
    // fusion species id, second the data) on a global it consults.
    private static final String MEGA_PATCH = "(function () {\n"
            + "  var g = globalThis;\n"
            + "  g.cobblefusionMegas = g.cobblefusionMegas || {};\n"
            + "  if (!g.cobblefusionMegaPatched) {\n"
            + "    var BA = require('./sim/battle-actions').BattleActions;\n"
            + "    var original = BA.prototype.canMegaEvo;\n"
            + "    BA.prototype.canMegaEvo = function (pokemon) {\n"
            + "      var result = original ? original.call(this, pokemon) : null;\n"
            + "      if (result) return result;\n"
            + "      var fusion = g.cobblefusionMegas[pokemon.species.id];\n"
            + "      if (!fusion) return result;\n"
            + "      var item = pokemon.getItem();\n"
            + "      var stone = item && item.megaStone;\n"
            + "      var real = null;\n"
            + "      if (stone && typeof stone === 'object') real = stone[fusion.base];\n"
            + "      else if (typeof stone === 'string' && item.megaEvolves === fusion.base) real = stone;\n"
            + "      return (real && fusion.forms[real]) || result;\n"
            + "    };\n"
            + "    g.cobblefusionMegaPatched = true;\n"
            + "  }\n"
            + "  g.cobblefusionMegas[%s] = %s;\n"
            + "  return null;\n"
            + "})()\n";

    private FusionShowdown() {}

    /**
     * The showdown species id to battle a fused Pokemon under -- a distinct species combining the
     * body and head. Non-fused Pokemon use their normal showdown id.
     */
    public static String speciesIdFor(Pokemon pokemon) {
        // Non-fused Pokemon skip all registration.
        FormData head = FusionData.getHeadForm(pokemon);
        if (head == null) {
            return pokemon.showdownId();
        }
        try {
            Species bodySpecies = pokemon.getSpecies();
            FormData bodyForm = pokemon.getForm();
            // Each part is reduced to lowercase alphanumerics. Example: body id "charizard" with a
            // head whose species name is "Pikachu" and form name "Alola" gives
            // "cobblefusioncharizardxpikachualola".
            String fusedId = "cobblefusion" + toId(pokemon.showdownId()) + "x"
                    + toId(head.getSpecies().getName() + head.getName());
            // capitalize upper-cases only the first letter, which gives
            // "Cobblefusioncharizardxpikachualola".
            String fusedName = capitalize(fusedId);

            // Register the normal fusion under its plain id and each Mega form under a suffixed id.
            Map<String, String> entries = new LinkedHashMap<>();
            JsonObject megaForms = new JsonObject();
            // Every Mega form of the body species is registered, not just the one being worn.
            // Example: form "Mega" gives the name "Cobblefusion…-Mega", with id toId of that name
            // and forme "Mega".
            for (FormData body : bodySpecies.getForms()) {
                if (!isMega(body)) {
                    continue;
                }
                String megaName = fusedName + "-" + body.getName();
                entries.put(toId(megaName), buildSpeciesJson(
                        bodySpecies, body, head, megaName, fusedName, body.getName()).toString());
                // This maps the body's own Mega forme name to the matching fusion Mega name, for
                // the patch to look up.
                megaForms.addProperty(showdownName(bodySpecies, body), megaName);
            }
            // The base fusion uses the body's current form and an empty forme. The LinkedHashMap
            // sends the entries in insertion order, Megas first.
            entries.put(fusedId, buildSpeciesJson(
                    bodySpecies, bodyForm, head, fusedName, fusedName, "").toString());
            ShowdownService service = ShowdownService.Companion.getService();
            service.sendRegistryData(entries, "species");

            // For fusions with Mega forms, let the engine accept the body's Mega Stone: the patch maps
            // the stone's Mega forme name of the body species to the matching fusion Mega.
            if (megaForms.size() > 0) {
                JsonObject megaData = new JsonObject();
                // The patch compares this against the stone's megaEvolves or its megaStone key, so
                // it must be the standard form's Showdown name.
                megaData.addProperty("base", showdownName(bodySpecies, bodySpecies.getStandardForm()));
                megaData.add("forms", megaForms);
                // The JsonPrimitive turns into a quoted JSON string and the object into a JSON
                // literal, so both drop straight into the JavaScript. Inside the patch, the
                // cobblefusionMegaPatched flag wraps canMegaEvo only once, while every call still
                // replaces this fusion's entry.
                String patch = MEGA_PATCH.formatted(new JsonPrimitive(fusedId), megaData);
                service.sendRegistryData(Map.of("cobblefusionmegapatch", patch), "bagItem");
            }
            return fusedId;
        } catch (Exception e) {
            // On any failure the Pokemon battles as its plain body species.
            CobbleFusion.LOGGER.error("Failed to register fusion species for battle, using body species", e);
            return pokemon.showdownId();
        }
    }

    /**
     * The check is case-insensitive: the form name or any aspect starting with "mega" qualifies.
     */
    private static boolean isMega(FormData form) {
        if (form.getName().toLowerCase(Locale.ROOT).startsWith("mega")) {
            return true;
        }
        for (String aspect : form.getAspects()) {
            if (aspect.toLowerCase(Locale.ROOT).startsWith("mega")) {
                return true;
            }
        }
        return false;
    }

    private static String showdownName(Species species, FormData form) {
        // The standard form is found by reference and passed as null, so ShowdownSpecies names the
        // base species rather than a forme.
        FormData f = form == species.getStandardForm() ? null : form;
        return new PokemonSpecies.ShowdownSpecies(species, f).getName();
    }

    /**
     * The base fusion species is built with an empty forme and battleOnly removed. Each Mega is
     * built with its forme name and battleOnly set to baseSpecies.
     */
    private static JsonObject buildSpeciesJson(
            Species bodySpecies,
            FormData bodyForm,
            FormData head,
            String name,
            String baseSpecies,
            String forme
    ) {
        // The same standard-form-to-null rule as in showdownName.
        FormData form = bodyForm == bodySpecies.getStandardForm() ? null : bodyForm;
        Object showdownSpecies = new PokemonSpecies.ShowdownSpecies(bodySpecies, form);
        // The species is serialized with the species Gson and parsed back, which gives a mutable
        // JSON tree to override.
        JsonObject json = JsonParser.parseString(
                PokemonSpecies.INSTANCE.getGson().toJson(showdownSpecies)
        ).getAsJsonObject();

        json.addProperty("name", name);
        json.addProperty("baseSpecies", baseSpecies);
        json.addProperty("forme", forme);
        // The links to other formes, evolutions and pre-evolutions are cleared. The item, move and
        // Gigantamax requirements are dropped, so the engine treats the fusion as a standalone
        // species.
        json.add("otherFormes", new JsonArray());
        json.add("formeOrder", new JsonArray());
        json.add("evos", new JsonArray());
        json.remove("prevo");
        json.remove("preevo");
        json.remove("canGigantamax");
        json.remove("requiredItem");
        json.remove("requiredItems");
        json.remove("requiredMove");
        json.remove("maxHP");
        json.remove("battleOnly");
        // Mega formes are marked battle-only for their base fusion species.
        if (!forme.isEmpty()) {
            json.addProperty("battleOnly", baseSpecies);
        }

        JsonArray types = new JsonArray();
        // Type names are normalized, so "FIRE" or "fire" becomes "Fire".
        for (ElementalType type : FusionData.types(bodyForm, head)) {
            types.add(capitalize(type.getName()));
        }
        json.add("types", types);

        JsonObject stats = new JsonObject();
        // Each stat comes from FusionData.fusedBaseStat for the body form and the head.
        for (Stat stat : STATS) {
            stats.addProperty(
                    stat.getShowdownId(),
                    FusionData.fusedBaseStat(bodyForm, head, stat)
            );
        }
        json.add("baseStats", stats);

        return json;
    }

    private static String toId(String s) {
        // Example: "Mr. Mime" becomes "mrmime".
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    private static String capitalize(String s) {
        // An empty string comes back unchanged. Otherwise the rest is lower-cased: "hELLO" becomes
        // "Hello".
        return s.isEmpty()
                ? s
                : Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase(Locale.ROOT);
    }
}
