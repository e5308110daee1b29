/* Stand-in for Cobblemon's Learnset: level-up moves by level, from species entries written "<level>:<move>". */
package com.cobblemon.mod.common.api.pokemon.moves;

import com.cobblemon.mod.common.api.moves.MoveTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Learnset {
    private final Map<Integer, List<MoveTemplate>> levelUpMoves = new TreeMap<>();

    public Learnset(List<String> entries) {
        for (String entry : entries) {
            // An entry without a numeric level, such as an egg: entry, throws here, whereas
            // Cobblemon keeps those too.
            String[] parts = entry.split(":");
            levelUpMoves.computeIfAbsent(Integer.parseInt(parts[0]), level -> new ArrayList<>())
                .add(MoveTemplate.named(parts[1]));
        }
    }

    public Map<Integer, List<MoveTemplate>> getLevelUpMoves() { return levelUpMoves; }
}
