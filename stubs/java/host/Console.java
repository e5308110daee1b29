/* The console that plays the host's part: a single-player world with one player (permission level 4, holding the
   DNA Splicers), the integrated server on this thread and the client in the same JVM. Each input line is one tick,
   with ";" between its actions; the packets sent during a tick are encoded and printed at its end. */
package host;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.battle.BattleUpdateTeamPokemonPacket;
import com.cobblemon.mod.common.net.messages.client.pokemon.update.FormUpdatePacket;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1060;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3298;
import net.minecraft.class_3966;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;

/**
 * Each tick line is split into actions, and act dispatches each one by its first word. An action
 * that throws a RuntimeException or IOException prints an error, and the remaining actions of the
 * line still run. Most actions read or change the player's party and PC through the
 * Cobblemon.INSTANCE storage, while texture and formupdate act as the client would. Packets queued
 * while the actions run are drained and printed only after the last action, and server.tick runs
 * after that, so the output for one line ends with its packets. run and main drive the same tick,
 * the first collecting output into a string and the second reading from standard input.
 */
public final class Console {
    private final MinecraftServer server;
    private final class_3222 player;
    private final class_1937 world;

    /**
     * Loader.launch is called before the server, player or world exists and before the item
     * registry is read for cobblefusion:dna_splicers.
     */
    public Console(PrintStream out) throws ReflectiveOperationException {
        Loader.launch();
        server = new MinecraftServer(out);
        player = new class_3222(server);
        world = new class_1937(server, false);
        player.method_6122(class_1268.field_5808,
            new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("cobblefusion", "dna_splicers"))));
    }

    /**
     * One tick per input line until end of input; a failing action is reported by tick rather than
     * thrown, so the loop keeps going.
     */
    public static void main(String[] args) throws Exception {
        Console console = new Console(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) console.tick(line);
    }

    /** Runs the lines in a new world, one tick each, and returns all it printed. */
    public static String run(String... lines) throws ReflectiveOperationException {
        // The PrintStream autoflushes and writes UTF-8, so everything printed is already in out
        // when it is decoded with the same charset below.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console(new PrintStream(out, true, StandardCharsets.UTF_8));
        for (String line : lines) console.tick(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Echoes the line after "> "; each ;-separated action is trimmed and split on runs of spaces,
     * so "give bulbasaur  level=7 ; party" gives [give, bulbasaur, level=7] and [party], and blank
     * pieces such as the one after a trailing ";" are skipped.
     */
    public void tick(String line) {
        server.print("> " + line);
        for (String action : line.split(";")) {
            if (action.isBlank()) continue;
            try {
                act(action.trim().split(" +"), action.trim());
            } catch (RuntimeException | IOException e) {
                // Only this action is lost and the loop goes on to the next; an Error is not
                // caught here.
                server.print("error: " + e);
            }
        }
        // Drained after every action has run and before server.tick, so a packet sent by any
        // action of this line is printed under it.
        player.drainPackets().forEach(packet -> server.print("-> client: " + packet.encode()));
        server.tick();
    }

    /**
     * word holds the split words and action the trimmed text, which the slash-command case needs
     * whole; a missing argument word, as in a bare "levelup", throws
     * ArrayIndexOutOfBoundsException, which tick prints.
     */
    private void act(String[] word, String action) throws IOException {
        switch (word[0]) {
            case "give" -> give(word);
            case "party" -> list(Cobblemon.INSTANCE.getStorage().getParty(player));
            case "pc" -> list(Cobblemon.INSTANCE.getStorage().getPC(player));
            // "hold nothing" puts the empty stack in the main hand; any other word is read as an
            // item identifier and looked up in the item registry.
            case "hold" -> player.method_6122(class_1268.field_5808, word[1].equals("nothing") ? class_1799.field_8037
                : new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(word[1]))));
            case "use" -> use(word);
            case "op" -> player.setPermissionLevel(Integer.parseInt(word[1]));
            // The level count defaults to 1, so "levelup 2" raises party slot 2 by one level.
            case "levelup" -> levelUp(slot(word[1]), word.length > 2 ? Integer.parseInt(word[2]) : 1);
            case "tooltip" -> tooltip();
            case "creative" -> {
                FabricItemGroupEntries entries = new FabricItemGroupEntries();
                // Fires the item group modify event for that one tab with a fresh entries list,
                // then prints each item added to it by its registry id.
                ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).invoker().modifyEntries(entries);
                server.print("tab " + class_7706.field_41060.method_29177() + ":");
                entries.items().forEach(item -> server.print("  " + class_7923.field_41178.method_10221(item)));
            }
            case "battle" -> BattleRegistry.INSTANCE.startWildBattle(player);
            case "endbattle" -> server.print(BattleRegistry.INSTANCE.endBattle(player) == null ? "No battle" : "Battle ended");
            case "texture" -> texture(slot(word[1]));
            case "formupdate" -> formUpdate(UUID.fromString(word[1]));
            default -> {
                // Any action starting with "/" runs, without the slash, as a server command whose
                // source is the player; anything else is an unknown action.
                if (!action.startsWith("/")) throw new IllegalArgumentException("unknown action " + word[0]);
                server.execute(action.substring(1), new class_2168(player));
            }
        }
    }

    /** give <species> [form=<name>] [level=<n>] [shiny] [nickname=<name>] */
    private void give(String[] word) {
        // The species word is lowercased into the cobblemon namespace, so "Bulbasaur" and
        // "bulbasaur" find the same species.
        Species species = PokemonSpecies.getByIdentifier(class_2960.method_60655("cobblemon", word[1].toLowerCase()));
        if (species == null) throw new IllegalArgumentException("unknown species " + word[1]);
        FormData form = species.getStandardForm();
        int level = 5;
        boolean shiny = false;
        String nickname = null;
        for (int i = 2; i < word.length; i++) {
            // Takes the text after the first '=', or the whole word when there is none, because
            // indexOf gives -1: "level=12" yields "12" and "shiny" yields "shiny". Unknown options
            // are ignored, and a repeated option keeps its last value.
            String option = word[i].substring(word[i].indexOf('=') + 1);
            if (word[i].startsWith("form=")) {
                // getForms lists the standard form too, so form=normal also matches it, with case
                // ignored.
                form = species.getForms().stream().filter(f -> f.getName().equalsIgnoreCase(option)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("unknown form " + option));
            } else if (word[i].startsWith("level=")) {
                level = Integer.parseInt(option);
            } else if (word[i].equals("shiny")) {
                shiny = true;
            } else if (word[i].startsWith("nickname=")) {
                nickname = option;
            }
        }
        Pokemon pokemon = new Pokemon(form, level);
        pokemon.setShiny(shiny);
        if (nickname != null) pokemon.setNickname(class_2561.method_43470(nickname));
        // The party is tried first and the PC only when the party add fails; if both fail, nothing
        // is stored and the action errors.
        boolean party = Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        if (!party && !Cobblemon.INSTANCE.getStorage().getPC(player).add(pokemon)) throw new IllegalStateException("party and PC are full");
        // Positions are counted from 0, so the first slot prints as slot 1.
        server.print("Gave " + pokemon.getDisplayName(false).getString() + " to " + (party ? "party" : "PC") + " slot "
            + ((int) pokemon.getStoreCoordinates().get().getPosition() + 1));
    }

    private void list(PokemonStore store) {
        // Slots print 1-based and empty ones are skipped; stats follow the Stats enum order with
        // their Showdown ids, as "hp <n> atk <n> def <n> spa <n> spd <n> spe <n>".
        for (int i = 0; i < store.size(); i++) {
            Pokemon p = store.get(i);
            if (p == null) continue;
            StringJoiner types = new StringJoiner("/");
            for (ElementalType type : p.getTypes()) types.add(type.getName());
            StringJoiner stats = new StringJoiner(" ");
            for (Stats stat : Stats.values()) stats.add(stat.getShowdownId() + " " + p.getStat(stat));
            server.print((i + 1) + ": " + NetworkPacket.describe(p) + " | " + p.getSpecies().getName() + "/"
                + p.getForm().getName() + " | types " + types + " | " + stats + " | aspects " + p.getAspects() + " | " + p.getUuid());
        }
    }

    private Pokemon slot(String slot) {
        // Slot words are 1-based party slots, so "1" reads position 0; a non-number throws
        // NumberFormatException, which tick prints.
        Pokemon pokemon = Cobblemon.INSTANCE.getStorage().getParty(player).get(Integer.parseInt(slot) - 1);
        if (pokemon == null) throw new IllegalArgumentException("party slot " + slot + " is empty");
        return pokemon;
    }

    /** use <slot> | use wild <species>: right-clicks the Pokemon's entity, sending it out first. */
    private void use(String[] word) {
        // A wild target is a new level 5 Pokemon of the species' standard form that is not added
        // to the party or PC here; unlike give, the species word is used as typed, not lowercased.
        Pokemon target = word[1].equals("wild")
            ? new Pokemon(PokemonSpecies.getByIdentifier(class_2960.method_60655("cobblemon", word[2])).getStandardForm(), 5)
            : slot(word[1]);
        PokemonEntity entity = target.sendOut();
        // Calls the use-entity callbacks as a main-hand right click on the entity and prints the
        // label of the result they return.
        server.print("use: " + UseEntityCallback.EVENT.invoker()
            .interact(player, world, class_1268.field_5808, entity, new class_3966(entity)).label);
    }

    private void levelUp(Pokemon pokemon, int levels) {
        int old = pokemon.getLevel();
        // The level is set before the event is posted, so handlers see the new level on the
        // Pokemon; "levelup 1 3" at level 5 sets 8 and posts old 5, new 8.
        pokemon.setLevel(old + levels);
        CobblemonEvents.LEVEL_UP_EVENT.post(new LevelUpEvent(pokemon, old, old + levels));
        // The client gets the team update only during a battle, and it is printed with the other
        // packets at the end of the tick.
        if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
            new BattleUpdateTeamPokemonPacket(pokemon).sendToPlayer(player);
        }
    }

    private void tooltip() {
        class_1792 item = player.method_5998(class_1268.field_5808).method_7909();
        if (item == null) throw new IllegalStateException("nothing in hand");
        // The name from method_7848 is the first line, and method_7851 appends the rest of the
        // tooltip to the same list.
        List<class_2561> lines = new ArrayList<>(List.of(item.method_7848()));
        item.method_7851(player.method_5998(class_1268.field_5808), null, lines, null);
        lines.forEach(server::print);
    }

    /** Client side: the texture the client picks for that Pokemon, written as PNG under run/textures/. */
    private void texture(Pokemon pokemon) throws IOException {
        // The aspects are copied into a new set for the state, and the species' resource
        // identifier selects the resolver; a null id means the species has no textures.
        class_2960 id = VaryingModelRepository.INSTANCE.getTexture(pokemon.getSpecies().getResourceIdentifier(),
            new PosableState(new HashSet<>(pokemon.getAspects())));
        if (id == null) {
            server.print("texture: none");
            return;
        }
        Path file = class_1060.file(id);
        // The resource is copied to the file, replacing any earlier copy, only when the texture
        // manager holds nothing for that id; otherwise only the path is printed.
        if (class_310.method_1551().method_1531().method_4619(id) == null) {
            class_3298 resource = class_310.method_1551().method_1478().method_14486(id).orElseThrow();
            Files.createDirectories(file.getParent());
            try (InputStream in = resource.method_14482()) {
                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server.print("texture: " + id + " -> " + file);
    }

    /** Client side: decodes a form update packet for that UUID. */
    private void formUpdate(UUID uuid) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The UUID is written as its most and then its least significant long, followed by the
        // form via writeUTF, in the exact order decode reads them; the form is always "Normal".
        out.writeLong(uuid.getMostSignificantBits());
        out.writeLong(uuid.getLeastSignificantBits());
        out.writeUTF("Normal");
        // decode looks the UUID up in every party and PC; an unknown UUID throws
        // IllegalStateException, which tick prints as an error.
        FormUpdatePacket packet = FormUpdatePacket.Companion.decode(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        server.print("decoded: form " + packet.getValue() + " for " + packet.getPokemon().getDisplayName(false).getString()
            + " " + packet.getPokemon().getUuid());
    }
}
