/*
 * Plays each server-side feature through Console.run as typed player input and checks the printed
 * chat lines, colour tags, party and PC listings and client packets. Commands joined by ';' in one
 * string run in the same tick, which the same-tick click and packet tests rely on. The slot helper
 * returns the last line printed for a slot, so a test that lists the party several times reads the
 * latest state unless it first cuts the output down.
 */
package com.valneria.cobblefusion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Console;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** J1-J8 through the stand-in loader and the console, as a player would type them. */
class ServerJobsTest {

    private static String run(String... lines) throws Exception {
        return Console.run(lines);
    }

    /** The console's line for that party slot. */
    private static String slot(String out, int slot) {
        // With (?m), ^ and $ match at each line. A PC listing line with the same number also
        // matches, and whichever line comes last is returned.
        Matcher m = Pattern.compile("(?m)^" + slot + ": .*$").matcher(out);
        String last = null;
        while (m.find()) last = m.group();
        // Gives null when no line for that slot was printed. The fuse test uses this to show that
        // slot 2 was left empty.
        return last;
    }

    @Test
    void startRegistersTheSplicersInTheItemRegistryAndTheCreativeTab() throws Exception {
        String out = run("creative", "hold nothing", "hold cobblefusion:dna_splicers", "tooltip");
        assertTrue(out.contains("tab minecraft:tools_and_utilities:\n  cobblefusion:dna_splicers"), out);
        assertTrue(out.contains("\nDNA Splicers\n"), out);
    }

    @Test
    void tooltipShowsTheThreeLangLinesInGray() throws Exception {
        String out = run("tooltip");
        assertTrue(out.contains("[GRAY] Right-click one of your Pokemon to pick it as the head.\n"
            + "[GRAY] Right-click another of your Pokemon to fuse the head onto it.\n"
            + "[GRAY] Right-click a fused Pokemon to split it apart again."), out);
    }

    @Test
    void splicersSelectClearFuseAndUnfuse() throws Exception {
        // Clicks on slot 2 select Pikachu, clear the selection and select it again. The click on
        // slot 1 fuses, and the next click on the fused slot 1 splits it.
        String out = run("give charmander level=50", "give pikachu level=50",
            "use 2", "use 2", "use 2", "use 1", "party", "use 1", "party");
        assertTrue(out.contains("> use 2\n[AQUA] Pikachu is selected as the fusion head."), out);
        assertTrue(out.contains("> use 2\n[GRAY] Fusion selection cleared."), out);
        assertTrue(out.contains("> use 1\n[LIGHT_PURPLE] Fusion complete: Pikander!"), out);
        assertTrue(out.contains("> use 1\n[LIGHT_PURPLE] Pikander was split apart."), out);
        assertTrue(slot(out, 1).startsWith("1: Charmander Lv50 "), out);
        assertTrue(slot(out, 2).startsWith("2: Pikachu Lv50 "), out);
    }

    @Test
    void splicersRefuseWildPokemonIgnoreOtherItemsAndCountOnceATick() throws Exception {
        // Clicking with an empty hand returns PASS and leaves the selection alone. The two clicks
        // on slot 2 in one tick both return SUCCESS, but only the first one acts.
        String out = run("give charmander", "give pikachu", "use wild pidgey", "hold nothing", "use 1",
            "hold cobblefusion:dna_splicers", "use 2; use 2", "use 1");
        assertTrue(out.contains("> use wild pidgey\n[RED] That Pokemon isn't yours."), out);
        assertTrue(out.contains("> use 1\nuse: PASS\n"), out);
        // The second click in the same tick neither clears the selection nor fuses, so the next tick fuses.
        assertTrue(out.contains("> use 2; use 2\n[AQUA] Pikachu is selected as the fusion head.\nuse: SUCCESS\nuse: SUCCESS\n"), out);
        assertTrue(out.contains("Fusion complete: Pikander!"), out);
    }

    @Test
    void fuseCommandMovesTheHeadIntoTheBody() throws Exception {
        String out = run("give charmander level=50", "give pikachu level=50", "/fusion fuse 1 2", "party");
        assertTrue(out.contains("[LIGHT_PURPLE] Fusion complete: Pikander!"), out);
        // Only the output after the party command is searched. The head's slot stays empty, and
        // later slots are not moved up to fill it.
        assertEquals(null, slot(out.substring(out.indexOf("> party")), 2));
        String fused = slot(out, 1);
        // The body keeps its four live moves, and the head's moves sit on the bench.
        assertTrue(fused.contains("moves [scaryface, firespin, inferno, flareblitz] bench [discharge, thunderbolt, lightscreen, thunder]"), fused);
        assertTrue(fused.contains("aspects [fusion_head=cobblemon:pikachu/Normal]"), fused);
        assertTrue(out.contains("-> client: BenchedMovesUpdatePacket"), out);
    }

    @Test
    void fuseAndUnfuseKeepTheHealthRatio() throws Exception {
        // Levelling up raises the maximum only, so 114/124 HP is a ratio below one.
        String out = run("give charmander level=50", "levelup 1 5", "give pikachu level=50", "party",
            "/fusion fuse 1 2", "party", "/fusion unfuse 1", "party");
        // Collects slot 1's HP from each of the three party listings, in order: before the fuse,
        // while fused and after the unfuse.
        String[] hp = out.lines().filter(l -> l.startsWith("1: ")).map(l -> l.replaceAll(".* HP (\\d+/\\d+) .*", "$1"))
            .toArray(String[]::new);
        // 114/124 of the fused maximum 121 rounds to 111; 111/121 of 124 rounds back to 114.
        assertEquals("114/124", hp[0]);
        assertEquals("111/121", hp[1]);
        assertEquals("114/124", hp[2]);
    }

    @Test
    void fuseCommandErrors() throws Exception {
        // After fuse 1 2, slot 1 holds the fusion and slot 3 holds Pidgey. Fusing 1 3 or 3 1
        // therefore fails whichever side is the fused one.
        String out = run("give charmander", "give pikachu", "give pidgey", "/fusion fuse 1 1", "/fusion fuse 1 5",
            "/fusion fuse 1 2", "/fusion fuse 1 3", "/fusion fuse 3 1", "/fusion fuse 0 1", "/fusion fuse 1 7",
            "op 1", "/fusion info 1");
        assertTrue(out.contains("> /fusion fuse 1 1\n[RED] A Pokemon can't fuse with itself."), out);
        assertTrue(out.contains("> /fusion fuse 1 5\n[RED] There's no Pokemon in that slot."), out);
        assertTrue(out.contains("> /fusion fuse 1 3\n[RED] A fused Pokemon can't be part of another fusion."), out);
        assertTrue(out.contains("> /fusion fuse 3 1\n[RED] A fused Pokemon can't be part of another fusion."), out);
        // Slot arguments are bounded 1 to 6, so 0 and 7 are rejected by the argument parser with
        // its own message before any fusion check.
        assertTrue(out.contains("> /fusion fuse 0 1\n[RED] Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("> /fusion fuse 1 7\n[RED] Integer must not be more than 6, found 7"), out);
        assertTrue(out.contains("> /fusion info 1\n[RED] Unknown or incomplete command"), out);
    }

    @Test
    void unfuseRestoresTheHeadAsItWas() throws Exception {
        String out = run("give charmander level=50", "give pikachu level=50 nickname=Sparky", "party",
            "/fusion fuse 1 2", "/fusion unfuse 1", "party", "/fusion info 2");
        // Compares party lines from before the fuse with those after the unfuse. The head must
        // come back unchanged, nickname included.
        String before = out.substring(0, out.indexOf("> /fusion fuse"));
        String after = out.substring(out.indexOf("> /fusion unfuse"));
        assertTrue(after.contains("[LIGHT_PURPLE] Pikander was split apart."), out);
        assertEquals(slot(before, 1), slot(after, 1));
        assertEquals(slot(before, 2), slot(after, 2));
        assertTrue(slot(after, 2).startsWith("2: Sparky Lv50 "), out);
    }

    @Test
    void unfuseErrors() throws Exception {
        // Thirty-five gives run in one tick. Five fill party slots 2 to 6 and thirty fill the PC,
        // as the "PC slot 30" line confirms, so no slot is left for the head.
        String fillUp = String.join(";", Collections.nCopies(35, "give pidgey"));
        String out = run("give charmander", "give pikachu", "/fusion unfuse 3", "/fusion unfuse 1", "/fusion fuse 1 2",
            fillUp, "/fusion unfuse 1", "pc");
        assertTrue(out.contains("> /fusion unfuse 3\n[RED] There's no Pokemon in that slot."), out);
        assertTrue(out.contains("> /fusion unfuse 1\n[RED] That Pokemon isn't fused."), out);
        assertTrue(out.contains("Gave Pidgey to PC slot 30"), out);
        assertTrue(out.contains("> /fusion unfuse 1\n[RED] There's no room in your party or PC for the head."), out);
    }

    @Test
    void unfuseWithAFullPartyPutsTheHeadInThePc() throws Exception {
        // The five Pidgey fill party slots 2 to 6, so the split head goes to the first PC slot.
        String out = run("give charmander", "give pikachu", "/fusion fuse 1 2", "give pidgey;give pidgey;give pidgey;give pidgey;give pidgey",
            "/fusion unfuse 1", "pc");
        assertTrue(out.contains("> pc\n1: Pikachu Lv5 "), out);
    }

    @Test
    void infoShowsNameBodyHeadTypesAndStats() throws Exception {
        String out = run("give charmander level=50", "give pikachu level=50", "/fusion info 1", "/fusion fuse 1 2", "/fusion info 1");
        // An unfused Pokemon shows "-" as its head and only its own single type.
        assertTrue(out.contains("> /fusion info 1\nCharmander\nBody: Charmander  Head: -\nTypes: fire\n"
            + "HP 114  Atk 72  Def 63  SpA 80  SpD 70  Spe 85  \n"), out);
        // Base stats 36/53/42/53/50/73 from the two-thirds blend, at level 50 with IVs 31.
        assertTrue(out.contains("> /fusion info 1\nPikander\nBody: Charmander  Head: Pikachu (Normal)\nTypes: electric / fire\n"
            + "HP 111  Atk 73  Def 62  SpA 73  SpD 70  Spe 93  \n"), out);
    }

    /**
     * Across these tests, a fusion's types match the head's first type followed by the body's
     * second type, or its first type if it has none, with a repeat dropped. Pidgey on Charizard
     * gives normal/flying, and Charmander on Vulpix gives fire alone.
     */
    @Test
    void fusedTypingAvoidsRepeatingTheHeadsType() throws Exception {
        String out = run("give charizard", "give pidgey", "give vulpix", "give charmander",
            "/fusion fuse 1 2", "/fusion info 1", "/fusion fuse 3 4", "/fusion info 3", "party");
        assertTrue(out.contains("Head: Pidgey (Normal)\nTypes: normal / flying\n"), out);
        assertTrue(out.contains("Head: Charmander (Normal)\nTypes: fire\n"), out);
        assertTrue(slot(out, 1).contains("types normal/flying"), out);
    }

    @Test
    void fusedNameBlendsTheSpeciesButANicknameStays() throws Exception {
        String out = run("give vulpix form=alola", "give pidgey", "give charmander nickname=Blaze", "give pikachu",
            "/fusion fuse 1 2", "/fusion fuse 3 4", "party");
        // Here the name joins the head's start to the body's end, Pid plus pix. The party line
        // keeps the body's species and form.
        assertTrue(slot(out, 1).startsWith("1: Pidpix ") && slot(out, 1).contains("| Vulpix/Alola |"), out);
        // A nickname replaces the blended name both in the party and in the fusion message.
        assertTrue(slot(out, 3).startsWith("3: Blaze "), out);
        assertTrue(out.contains("Fusion complete: Blaze!"), out);
    }

    @Test
    void levelUpTeachesTheHeadsMovesThatUnfuseStripsFromTheMovesAndTheBench() throws Exception {
        // Charmander starts with three live moves. The first move learned from the head fills the
        // free fourth slot, and the second goes to the bench.
        String out = run("give charmander", "give pikachu", "/fusion fuse 1 2", "levelup 1 3", "levelup 1 4", "party",
            "/fusion unfuse 1", "party");
        assertTrue(out.contains("> levelup 1 3\n[GREEN] Pikander learned Double Team from its head!\n-> client"), out);
        assertTrue(out.contains("> levelup 1 4\n[GREEN] Pikander learned Electro Ball from its head!\n-> client"), out);
        String fused = slot(out.substring(0, out.indexOf("> /fusion unfuse")), 1);
        assertTrue(fused.contains("moves [scratch, growl, ember, doubleteam] bench [tailwhip, quickattack, thunderwave, electroball]"), fused);
        // Double Team went into the free live slot, and unfuse takes it out of that slot too.
        assertTrue(slot(out, 1).contains("moves [scratch, growl, ember] bench []"), out);
        // No line announces Ember, which the body already has in a live slot.
        assertFalse(out.contains("learned Ember"), out);
    }
}
