/*
 * Drives one scripted console session per test and checks its printed output. The tests cover the
 * species ids in the packed team when a battle starts, the species and mega data sent to Showdown
 * for a fusion, that fusion commands are refused while a battle runs, and what battle packets
 * report. Each assertion matches an exact substring and passes the whole output as its failure
 * message.
 */
package com.valneria.cobblefusion;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Console;

import org.junit.jupiter.api.Test;

/** J9 and J10: what Showdown is sent for a battle, and what the packets carry. */
class BattleJobsTest {

    @Test
    void fusedPokemonBattlesAsItsOwnShowdownSpeciesWithMegaForms() throws Exception {
        // Slot 1 is Charizard, slot 2 Pikachu and slot 3 Pidgey. Fusing 1 2 makes Charizard the
        // body and Pikachu the head, leaves slot 2 empty and keeps Pidgey in slot 3. The packed
        // team should therefore show the fusion id and plain pidgey.
        String out = Console.run("give charizard level=50", "give pikachu level=50", "give pidgey", "/fusion fuse 1 2", "battle");
        // The expected id joins the body, the head and the head's form name in lower case after
        // the mod prefix.
        String fusion = "cobblefusioncharizardxpikachunormal";
        assertTrue(out.contains("showdown <- team ") && out.contains("|" + fusion + "|") && out.contains("|pidgey|"), out);
        // Types electric (head) and flying (body); base stats blended two thirds toward the head for HP, SpA, SpD.
        assertTrue(out.contains("showdown <- species " + fusion + ": {\"num\":6,\"name\":\"Cobblefusioncharizardxpikachunormal\","
            + "\"baseSpecies\":\"Cobblefusioncharizardxpikachunormal\",\"otherFormes\":[],\"types\":[\"Electric\",\"Flying\"],"
            + "\"baseStats\":{\"hp\":49,\"atk\":74,\"def\":65,\"spa\":69,\"spd\":61,\"spe\":96},\"forme\":\"\""), out);
        // The Mega X form keeps the body's dex number 6. Its types pair the head's Electric with
        // Dragon, the second type of Charizard-Mega-X.
        assertTrue(out.contains("showdown <- species " + fusion + "megax: {\"num\":6,\"name\":\"Cobblefusioncharizardxpikachunormal-Mega-X\","
            + "\"baseSpecies\":\"Cobblefusioncharizardxpikachunormal\",\"forme\":\"Mega-X\",\"otherFormes\":[],"
            + "\"types\":[\"Electric\",\"Dragon\"]"), out);
        // Mega forms point battleOnly back at the fused base name, so they exist only inside a
        // battle.
        assertTrue(out.contains("\"battleOnly\":\"Cobblefusioncharizardxpikachunormal\"}"), out);
        assertTrue(out.contains("showdown <- species " + fusion + "megay: "), out);
        // The registered map ties each Charizard mega form name to the fused form that replaces it
        // for this fusion.
        assertTrue(out.contains("g.cobblefusionMegas[\"" + fusion + "\"] = {\"base\":\"Charizard\",\"forms\":"
            + "{\"Charizard-Mega-X\":\"Cobblefusioncharizardxpikachunormal-Mega-X\","
            + "\"Charizard-Mega-Y\":\"Cobblefusioncharizardxpikachunormal-Mega-Y\"}};"), out);
    }

    @Test
    void unfusedPokemonKeepTheirIdAndRegisterNothing() throws Exception {
        String out = Console.run("give vulpix form=alola", "battle");
        // An unfused regional form keeps its own joined id.
        assertTrue(out.contains("|vulpixalola|"), out);
        // No species line appears at all, so nothing is registered for unfused Pokemon.
        assertTrue(!out.contains("showdown <- species"), out);
    }

    @Test
    void fusingAndUnfusingAreRefusedDuringABattle() throws Exception {
        // Fuse 1 2 leaves Pidgey and Vulpix in slots 3 and 4. Both commands typed during the
        // battle are refused, and unfuse works again once the battle has ended.
        String out = Console.run("give charmander", "give pikachu", "give pidgey", "give vulpix", "/fusion fuse 1 2", "battle",
            "/fusion unfuse 1", "/fusion fuse 3 4", "endbattle", "/fusion unfuse 1");
        assertTrue(out.contains("> /fusion unfuse 1\n[RED] You can't do that during a battle."), out);
        assertTrue(out.contains("> /fusion fuse 3 4\n[RED] You can't do that during a battle."), out);
        assertTrue(out.contains("> /fusion unfuse 1\n[LIGHT_PURPLE] Pikander was split apart."), out);
    }

    @Test
    void packetsCarryTheStateFromWhenTheyWereBuilt() throws Exception {
        // The fuse and the unfuse share one tick, so the bench packet built by the fuse is encoded
        // after the unfuse has already emptied the bench.
        String out = Console.run("give charmander", "give pikachu", "/fusion fuse 1 2; /fusion unfuse 1",
            "battle; levelup 1; levelup 1");
        // The first bench packet still lists Pikachu's three moves and is followed by a second
        // packet from the unfuse.
        assertTrue(out.contains("-> client: BenchedMovesUpdatePacket ") && out.contains(" bench [tailwhip, quickattack, thunderwave]\n"
            + "-> client: BenchedMovesUpdatePacket "), out);
        assertTrue(out.contains("-> client: BattleSetTeamPokemonPacket Charmander Lv5 HP 20/20 moves [scratch, growl, ember] bench []; Pikachu Lv5"), out);
        // Each level-up builds its own packet. Maximum HP rises by 2 per level while current HP
        // stays 20, giving 20/22 and then 20/24.
        assertTrue(out.contains("-> client: BattleUpdateTeamPokemonPacket Charmander Lv6 HP 20/22 ")
            && out.contains("-> client: BattleUpdateTeamPokemonPacket Charmander Lv7 HP 20/24 "), out);
    }
}
