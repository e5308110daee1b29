/*
 * Sets up the fusion feature: it adds DNA_SPLICERS to an item group, forwards Cobblemon level-ups
 * to FusionManager, and sends both a right-click with the item and the /fusion command tree into
 * FusionManager.fuse and FusionManager.unfuse. The right-click path has two steps. The first
 * owned, unfused Pokemon clicked is remembered per player in SELECTED_HEAD, and the next different
 * one becomes the body fused with it. Commands name party slots 1 to 6 instead and need no
 * selection. On every path a null result from FusionManager means success, and a returned
 * component is shown to the player as the error.
 */
package com.valneria.cobblefusion;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for the CobbleFusion mod.
 *
 * Combines two Pokemon into one: the body (the Pokemon you right-click second)
 * and the head (the Pokemon you selected first).
 */
public class CobbleFusion implements ModInitializer {

    public static final String MOD_ID = "cobblefusion";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Built and registered when the class is first loaded, so the item already exists when
     * onInitialize adds it to the item group. DnaSplicersItem only adds tooltip lines; what the
     * item does on use lives in the UseEntityCallback below.
     */
    public static final class_1792 DNA_SPLICERS = class_2378.method_10230(
        class_7923.field_41178,
        class_2960.method_60655(MOD_ID, "dna_splicers"),
        new DnaSplicersItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903))
    );

    /** First member of a fusion pick, per player. */
    private static final Map<UUID, UUID> SELECTED_HEAD = new HashMap<>();
    /**
     * Maps a player UUID to the world tick (method_8510) of that player's last splicer use. The
     * value is overwritten on every call that gets past the item, entity and side checks, whether
     * or not that call turns out to be a repeat.
     */
    private static final Map<UUID, Long> LAST_USE_TICK = new HashMap<>();

    @Override
    public void onInitialize() {
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
            .register(entries -> entries.method_45421(DNA_SPLICERS));

        // Called first. It succeeds only when TestFusionCommands is on the classpath, and any
        // failure is logged rather than thrown, so the rest of onInitialize always runs.
        registerTestCommandsIfPresent();

        // let fusions react to level ups
        CobblemonEvents.LEVEL_UP_EVENT.subscribe(Priority.NORMAL, event ->
            FusionManager.onLevelUp(event.getPokemon(), event.getOldLevel(), event.getNewLevel())
        );

        // right-click a Pokemon with Dna Splicers to (un)fuse
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Both early exits return class_1269.field_5811 without touching any state. Only the
            // item in the hand that fired the event is checked.
            if (!player.method_5998(hand).method_31574(DNA_SPLICERS)) return class_1269.field_5811;
            if (!(entity instanceof PokemonEntity pokemonEntity)) return class_1269.field_5811;
            // From here on the handler always returns class_1269.field_5812, even when it does
            // nothing. Fusion logic runs only when world.field_9236 is false and the player is a
            // class_3222, the type useSplicers needs for sending messages.
            if (world.field_9236 || !(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5812;
            }
            // Check for the item to only be used once per tick
            long tick = world.method_8510();
            // put stores the new tick and hands back the old one in one step. For example, the
            // first call at tick 100 gets null and proceeds, a second call in tick 100 gets 100
            // back and is ignored, and a call at tick 101 gets 100 and proceeds.
            Long last = LAST_USE_TICK.put(player.method_5667(), tick);
            if (last != null && last == tick) return class_1269.field_5812;
            useSplicers(serverPlayer, pokemonEntity.getPokemon());
            return class_1269.field_5812;
        });

        // The requires check sits on the root literal, so fuse, unfuse and info all inherit it.
        // Brigadier rejects slot numbers outside 1..6 before executes runs, so partySlot always
        // receives a value in that range.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            dispatcher.register(class_2170.method_9247("fusion")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("fuse")
                    .then(class_2170.method_9244("body", IntegerArgumentType.integer(1, 6))
                        .then(class_2170.method_9244("head", IntegerArgumentType.integer(1, 6))
                            .executes(CobbleFusion::fuseCommand))))
                .then(class_2170.method_9247("unfuse")
                    .then(class_2170.method_9244("slot", IntegerArgumentType.integer(1, 6))
                        .executes(CobbleFusion::unfuseCommand)))
                .then(class_2170.method_9247("info")
                    .then(class_2170.method_9244("slot", IntegerArgumentType.integer(1, 6))
                        .executes(CobbleFusion::infoCommand)))
            ));
    }

    /** Test builds only: register /fusiontest. */
    private static void registerTestCommandsIfPresent() {
        // The target must have a public static no-argument register method. ClassNotFoundException
        // has to be caught before its supertype ReflectiveOperationException; the general catch
        // then logs a missing method, a failed access, or an exception thrown inside register.
        try {
            Class<?> testCommands = Class.forName("com.valneria.cobblefusion.TestFusionCommands");
            testCommands.getMethod("register").invoke(null);
            LOGGER.warn("Test commands (/fusiontest) are enabled - this is a test build");
        } catch (ClassNotFoundException notATestBuild) {
            // normal release: test classes are not present
        } catch (ReflectiveOperationException e) {
            LOGGER.error("Couldn't register test commands", e);
        }
    }

    // Dna Splicers flow: right-click a Pokemon to select the head, then
    // right-click a second one to fuse

    private static void useSplicers(class_3222 player, Pokemon target) {
        // Checked before anything else, so another player's Pokemon can never be selected, fused
        // or unfused this way. A Pokemon with no owner player fails this test too.
        if (!player.equals(target.getOwnerPlayer())) {
            player.method_43496(
                class_2561.method_43471("cobblefusion.error.not_owner").method_27692(class_124.field_1061)
            );
            return;
        }
        // Handled before the selection logic, so a fused Pokemon can never become a head through
        // the splicers. Clicking it also discards any pending head.
        if (FusionData.isFused(target)) {
            // right-clicking a fused Pokemon drops the fusion, same as /fusion unfuse
            SELECTED_HEAD.remove(player.method_5667());
            // Read before unfuse so the message uses the name as it was before the call.
            String name = target.getDisplayName(false).getString();
            class_2561 error = FusionManager.unfuse(player, target);
            report(player, error, class_2561.method_43469("cobblefusion.unfused", name));
            return;
        }

        UUID headId = SELECTED_HEAD.get(player.method_5667());
        // The stored UUID is looked up again through FusionManager.find. If nothing is stored, or
        // find returns null, this click starts a fresh selection with the target as head.
        Pokemon head = headId == null ? null : FusionManager.find(player, headId);
        if (head == null) {
            SELECTED_HEAD.put(player.method_5667(), target.getUuid());
            player.method_43496(
                class_2561.method_43469("cobblefusion.selected_head", target.getDisplayName(false))
                    .method_27692(class_124.field_1075)
            );
            return;
        }
        // Clicking the selected head a second time cancels the selection instead of fusing a
        // Pokemon with itself.
        if (head.getUuid().equals(target.getUuid())) {
            SELECTED_HEAD.remove(player.method_5667());
            player.method_43496(
                class_2561.method_43471("cobblefusion.selection_cleared").method_27692(class_124.field_1080)
            );
            return;
        }

        // The selection is dropped before fuse runs, so a failed fuse also clears it and the
        // player must pick the head again.
        SELECTED_HEAD.remove(player.method_5667());
        class_2561 error = FusionManager.fuse(player, target, head);
        report(player, error,
            class_2561.method_43469("cobblefusion.fused", target.getDisplayName(false)));
    }

    /**
     * A non-null error is sent styled with class_124.field_1061 and okMessage is ignored;
     * otherwise okMessage is sent styled with field_1076.
     */
    private static void report(class_3222 player, class_2561 error, class_2561 okMessage) {
        if (error != null) {
            player.method_43496(error.method_27661().method_27692(class_124.field_1061));
        } else {
            player.method_43496(okMessage.method_27661().method_27692(class_124.field_1076));
        }
    }

    // /fusion commands: fuse, unfuse and fusion info

    /** A party slot is 1..6 in commands and 0-based in the party store. */
    private static Pokemon partySlot(class_3222 player, int slot) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        // Converts the 1-based command slot to the store index, so slot 1 reads index 0 and slot 6
        // reads index 5. Callers treat a null result as an empty slot.
        return party.get(slot - 1);
    }

    private static int fuseCommand(CommandContext<class_2168> ctx)
        throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        Pokemon body = partySlot(player, IntegerArgumentType.getInteger(ctx, "body"));
        Pokemon head = partySlot(player, IntegerArgumentType.getInteger(ctx, "head"));
        // Both slots must hold a Pokemon. Unlike useSplicers, no owner or fused check happens
        // here; both come from the executing player's own party.
        if (body == null || head == null) {
            ctx.getSource().method_9213(class_2561.method_43471("cobblefusion.error.empty_slot"));
            return 0;
        }
        class_2561 error = FusionManager.fuse(player, body, head);
        if (error != null) {
            ctx.getSource().method_9213(error);
            return 0;
        }
        ctx.getSource().method_9226(
            () -> class_2561.method_43469("cobblefusion.fused", body.getDisplayName(false))
                .method_27692(class_124.field_1076),
            false
        );
        // Brigadier result: 1 on success, 0 on every failure path.
        return 1;
    }

    private static int unfuseCommand(CommandContext<class_2168> ctx)
        throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        Pokemon fused = partySlot(player, IntegerArgumentType.getInteger(ctx, "slot"));
        if (fused == null) {
            ctx.getSource().method_9213(class_2561.method_43471("cobblefusion.error.empty_slot"));
            return 0;
        }
        // Captured before unfuse so the success message shows the name from before the call.
        String name = fused.getDisplayName(false).getString();
        class_2561 error = FusionManager.unfuse(player, fused);
        if (error != null) {
            ctx.getSource().method_9213(error);
            return 0;
        }
        ctx.getSource().method_9226(
            () -> class_2561.method_43469("cobblefusion.unfused", name).method_27692(class_124.field_1076),
            false
        );
        return 1;
    }

    private static int infoCommand(CommandContext<class_2168> ctx)
        throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        Pokemon pokemon = partySlot(player, IntegerArgumentType.getInteger(ctx, "slot"));
        if (pokemon == null) {
            ctx.getSource().method_9213(class_2561.method_43471("cobblefusion.error.empty_slot"));
            return 0;
        }
        // Null for an unfused Pokemon, which makes the Head field print "-", so info works on any
        // occupied slot.
        FormData head = FusionData.getHeadForm(pokemon);
        StringBuilder types = new StringBuilder();
        for (ElementalType type : pokemon.getTypes()) {
            if (!types.isEmpty()) types.append(" / ");
            types.append(type.getName());
        }
        StringBuilder stats = new StringBuilder();
        // order and labels are parallel arrays and must keep the same length and order. The result
        // reads like "HP 145  Atk 132  Def ..." with two spaces after each value.
        Stat[] order = {Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};
        String[] labels = {"HP", "Atk", "Def", "SpA", "SpD", "Spe"};
        for (int i = 0; i < order.length; i++) {
            stats.append(labels[i]).append(' ').append(pokemon.getStat(order[i])).append("  ");
        }
        // Formatted as the head's species name followed by its form name in parentheses.
        String headName = head == null ? "-" : head.getSpecies().getName() + " (" + head.getName() + ")";
        // One message built from literal pieces joined by newlines. Only the first line, the
        // display name, carries the field_1076 style.
        ctx.getSource().method_9226(
            () -> class_2561.method_43470("")
                .method_10852(class_2561.method_43470(pokemon.getDisplayName(false).getString()).method_27692(class_124.field_1076))
                .method_10852(class_2561.method_43470("\nBody: " + pokemon.getSpecies().getName() + "  Head: " + headName))
                .method_10852(class_2561.method_43470("\nTypes: " + types))
                .method_10852(class_2561.method_43470("\n" + stats)),
            false
        );
        return 1;
    }
}
