/*
 * Fuses one owned Pokemon (the head) into another (the body) and splits them apart again. Fusing
 * deletes the head from its store and keeps its full NBT, plus a list of the move names grafted
 * onto the body, in the body's persistent data under KEY_HEAD and KEY_ADDED_MOVES. It also adds a
 * forced aspect to the body. Unfusing reads both keys back, rebuilds the head, strips the recorded
 * moves, deletes the keys and clears the aspect. onLevelUp teaches a fused body the head's
 * level-up moves and appends them to the same recorded list, so unfuse can find them later.
 */
package com.valneria.cobblefusion;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.BenchedMoves;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;

import net.minecraft.class_124;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Owns the lifecycle of a fusion: fuse (store the head inside the body), unfuse (restore it), and
 * head-move learning on level-up.
 */
public final class FusionManager {

    private static final String KEY_HEAD = "cobblefusion_head";
    // The names of the head-only moves we added, so unfuse removes exactly those and nothing else.
    private static final String KEY_ADDED_MOVES = "cobblefusion_added_moves";

    private FusionManager() {}

    // ---- Fusion -------------------------------------------------------------------------------

    /**
     * Fuses {@code head} onto {@code body} (both must be owned by {@code player}). Returns null on
     * success or an error component explaining the failure.
     */
    public static class_2561 fuse(class_3222 player, Pokemon body, Pokemon head) {
        // The UUID check also rejects two distinct objects that stand for the same Pokemon.
        if (body == head || body.getUuid().equals(head.getUuid())) {
            return class_2561.method_43471("cobblefusion.error.same");
        }
        // An unowned Pokemon's owner does not equal the player, so it fails here too.
        if (!player.equals(body.getOwnerPlayer()) || !player.equals(head.getOwnerPlayer())) {
            return class_2561.method_43471("cobblefusion.error.not_owner");
        }
        // This refuses nesting: a fused Pokemon can be neither body nor head of another fusion.
        if (FusionData.isFused(body) || FusionData.isFused(head)) {
            return class_2561.method_43471("cobblefusion.error.already_fused");
        }
        // Only the caller's own battle is checked.
        if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
            return class_2561.method_43471("cobblefusion.error.in_battle");
        }

        // A head that sits in no store has no coordinates, and then there is nothing to remove it
        // from.
        StoreCoordinates<?> headCoords = head.getStoreCoordinates().get();
        if (headCoords == null) {
            return class_2561.method_43471("cobblefusion.error.not_owner");
        }

        // Snapshot the head's full NBT before removing it so the unfused Pokemon comes back identical.
        class_2487 headNbt = head.saveToNBT(player.method_56673(), new class_2487());

        // Remove first: if this fails (the head isn't really ours / not in its store) we've changed
        // nothing, so the player doesn't lose their Pokemon.
        if (!headCoords.getStore().remove(head)) {
            // Nothing has been mutated yet, so returning here leaves both Pokemon as they were.
            return class_2561.method_43471("cobblefusion.error.not_owner");
        }

        // Any Pokemon that is sent out gets recalled, so no entity keeps showing the old form or
        // the removed head.
        if (head.getEntity() != null) {
            head.recall();
        }
        if (body.getEntity() != null) {
            body.recall();
        }

        // Keep the body's HP percentage across the form change.
        double hpRatio = body.getMaxHealth() > 0 ? (double) body.getCurrentHealth() / body.getMaxHealth() : 1.0D;

        // Graft: add each head-only move (by name) as a benched move, remembering it so unfuse can
        // remove exactly what we added.
        Set<String> known = new HashSet<>();
        // Both the live and the benched moves count as already known. A head move with the same
        // name as one the body has is never grafted and never recorded, so unfuse will not strip
        // the body's own copy.
        for (Move m : body.getMoveSet()) {
            known.add(m.getTemplate().getName());
        }
        for (BenchedMove b : body.getBenchedMoves()) {
            known.add(b.getMoveTemplate().getName());
        }
        // This holds only the names actually added. It becomes the KEY_ADDED_MOVES list.
        class_2499 added = new class_2499();
        // All grafts happen inside one batch, so the bench emits a single change event. Head
        // benched moves come after head live moves, so a name in both keeps the live move's PP
        // stages.
        batch(body.getBenchedMoves(), () -> {
            for (Move hm : head.getMoveSet()) {
                addBenched(body, hm.getTemplate(), hm.getRaisedPpStages(), known, added);
            }
            for (BenchedMove hb : head.getBenchedMoves()) {
                addBenched(body, hb.getMoveTemplate(), hb.getPpRaisedStages(), known, added);
            }
        });

        // Store the head and swap the body's displayed form via a forced aspect.
        body.getPersistentData().method_10566(KEY_HEAD, headNbt);
        // The list is written even when it is empty, so unfuse always finds a list to read.
        body.getPersistentData().method_10566(KEY_ADDED_MOVES, added);
        // The forced aspects are copied into a new set before the head's aspect is added, and the
        // new set is passed to setForcedAspects.
        Set<String> aspects = new HashSet<>(body.getForcedAspects());
        aspects.add(FusionData.aspectFor(head));
        body.setForcedAspects(aspects);

        // Health is set after the aspect change, because the new form can change max health.
        // Example: 30/60 gives a ratio of 0.5, and a new max of 80 gives 40. A non-fainted body is
        // floored at 1, so rounding cannot faint it (0.004 × 100 rounds to 0, which becomes 1). A
        // fainted body stays at 0.
        body.setCurrentHealth(Math.max(body.isFainted() ? 0 : 1,
                (int) Math.round(hpRatio * body.getMaxHealth())));
        return null;
    }

    /** Adds the template to the body as a benched move (once per name) and records it for unfuse. */
    private static void addBenched(Pokemon body, MoveTemplate template,
                                   int ppStages, Set<String> known, class_2499 added) {
        // The add on the shared set both deduplicates and marks the name, so a later move with the
        // same name is skipped.
        if (known.add(template.getName())) {
            body.getBenchedMoves().add(new BenchedMove(template, ppStages));
            added.add(class_2519.method_23256(template.getName()));
        }
    }

    // ---- Unfuse -------------------------------------------------------------------------------

    /**
     * Separates a fused Pokemon back into two. Returns null on success or an error component.
     */
    public static class_2561 unfuse(class_3222 player, Pokemon fused) {
        // The checks run cheapest first and none of them mutates anything.
        if (!player.equals(fused.getOwnerPlayer())) {
            return class_2561.method_43471("cobblefusion.error.not_owner");
        }
        // Only KEY_HEAD decides whether a Pokemon counts as fused. If KEY_ADDED_MOVES is missing,
        // it reads as no added moves.
        if (!fused.getPersistentData().method_10545(KEY_HEAD)) {
            return class_2561.method_43471("cobblefusion.error.not_fused");
        }
        if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
            return class_2561.method_43471("cobblefusion.error.in_battle");
        }

        // Rebuild the stored head.
        Pokemon head = new Pokemon().loadFromNBT(player.method_56673(), fused.getPersistentData().method_10562(KEY_HEAD));

        // Place the head before stripping anything from the body, so a full inventory changes nothing.
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        // The head goes to the party first and to the PC only when the party add fails. When both
        // fail, the body is still fully fused and nothing is lost.
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        if (!party.add(head) && !pc.add(head)) {
            return class_2561.method_43471("cobblefusion.error.no_space");
        }

        // The fused entity is recalled before its form and health change.
        if (fused.getEntity() != null) {
            fused.recall();
        }

        // Keep the body's HP percentage across the form change.
        double hpRatio = fused.getMaxHealth() > 0 ? (double) fused.getCurrentHealth() / fused.getMaxHealth() : 1.0D;

        // Remove exactly the head-only moves we added (by recorded name), including any learned
        // from the head since fusion, from the bench and the live slots; leaves the body's own
        // moves untouched.
        // 8 = string tag type
        class_2499 added = fused.getPersistentData().method_10554(KEY_ADDED_MOVES, 8);
        // The names are collected into a set, so the loops below can test each move quickly.
        Set<String> addedNames = new HashSet<>();
        for (int i = 0; i < added.size(); i++) {
            addedNames.add(added.method_10608(i));
        }
        // Removals are batched into one change event.
        batch(fused.getBenchedMoves(), () -> {
            // The loop runs over a snapshot, because it removes from the same bench it walks.
            // Every benched move with a recorded name is removed, whether it came from the graft
            // or from onLevelUp.
            for (BenchedMove b : toList(fused.getBenchedMoves())) {
                if (addedNames.contains(b.getMoveTemplate().getName())) {
                    fused.getBenchedMoves().remove(b);
                }
            }
        });
        // onLevelUp puts head moves into free live slots too, so those slots are emptied as well.
        for (int i = 0; i < MoveSet.MOVE_COUNT; i++) {
            Move m = fused.getMoveSet().get(i);
            if (m != null && addedNames.contains(m.getTemplate().getName())) {
                fused.getMoveSet().setMove(i, null);
            }
        }

        // Both keys are removed, so isFused checks and a later fuse see a plain Pokemon.
        fused.getPersistentData().method_10551(KEY_HEAD);
        fused.getPersistentData().method_10551(KEY_ADDED_MOVES);
        Set<String> aspects = new HashSet<>(fused.getForcedAspects());
        // Every aspect with the FusionData.ASPECT_PREFIX prefix is removed, whichever head it named.
        aspects.removeIf(a -> a.startsWith(FusionData.ASPECT_PREFIX));
        fused.setForcedAspects(aspects);

        // The same HP-ratio rule as in fuse, applied after the form reverts.
        fused.setCurrentHealth(Math.max(fused.isFainted() ? 0 : 1,
                (int) Math.round(hpRatio * fused.getMaxHealth())));
        return null;
    }

    /** Runs {@code changes} inside the benched-move set's doThenEmit so the whole batch emits a
     * single changed-event. */
    private static void batch(BenchedMoves bench, Runnable changes) {
        // doThenEmit takes a Kotlin function, so the Java lambda must return Unit.INSTANCE.
        bench.doThenEmit(() -> {
            changes.run();
            return Unit.INSTANCE;
        });
    }

    /** Snapshots a benched-move iterable into a list (safe to iterate while mutating). */
    private static List<BenchedMove> toList(Iterable<BenchedMove> moves) {
        // The list is a separate copy, so callers can mutate the source while they iterate over
        // it.
        List<BenchedMove> list = new ArrayList<>();
        moves.forEach(list::add);
        return list;
    }

    // ---- Level-up move learning ---------------------------------------------------------------

    /**
     * Teaches the fused head's newly available level-up moves. Moves go to a free live slot if there
     * is one, otherwise into the benched pool (fusion never auto-forgets anything). Skipped for
     * non-fused Pokemon.
     */
    public static void onLevelUp(Pokemon pokemon, int oldLevel, int newLevel) {
        // Both a resolvable head form and the stored head NBT are required. If either is missing,
        // no move is taught.
        FormData head = FusionData.getHeadForm(pokemon);
        if (head == null || !pokemon.getPersistentData().method_10545(KEY_HEAD)) {
            return;
        }

        // Everything the fusion already has (by name) so we never add a duplicate.
        Set<String> known = new HashSet<>();
        // Live and benched names are both gathered, so a move is never taught twice in either
        // place.
        for (Move move : pokemon.getMoveSet()) {
            known.add(move.getTemplate().getName());
        }
        for (BenchedMove bm : pokemon.getBenchedMoves()) {
            known.add(bm.getMoveTemplate().getName());
        }
        // 8 = string tag type
        class_2499 added = pokemon.getPersistentData().method_10554(KEY_ADDED_MOVES, 8);
        // The owner can be null. Moves are still learned then, only the chat messages are skipped.
        class_3222 owner = pokemon.getOwnerPlayer();

        List<MoveTemplate> learned = new ArrayList<>();
        // The range is exclusive of oldLevel and inclusive of newLevel: 10→12 checks levels 11 and
        // 12. If newLevel ≤ oldLevel, nothing is checked.
        for (int level = oldLevel + 1; level <= newLevel; level++) {
            // Levels with no entry in the head's level-up table return null and are skipped.
            List<MoveTemplate> atLevel = head.getMoves().getLevelUpMoves().get(level);
            if (atLevel == null) {
                continue;
            }
            for (MoveTemplate template : atLevel) {
                // known is added by name, so a head level-up move that duplicates the body's is skipped.
                if (known.add(template.getName())) {
                    learned.add(template);
                }
            }
        }
        // Returning here leaves the persistent data and the move sets untouched when there is
        // nothing new.
        if (learned.isEmpty()) {
            return;
        }

        // Add everything in one batch so the benched-move set emits a single changed-event instead of
        // one per move.
        MoveSet moveSet = pokemon.getMoveSet();
        // Move-set events are suppressed while the bench batch runs. The single moveSet.update()
        // afterwards publishes the live-slot changes once.
        moveSet.doWithoutEmitting(() -> {
            batch(pokemon.getBenchedMoves(), () -> {
                for (MoveTemplate template : learned) {
                    // Each move takes a free live slot while one remains, and the rest go to the
                    // bench with 0 PP stages. Example: three free slots and four learned moves put
                    // the fourth move on the bench.
                    if (moveSet.hasSpace()) {
                        moveSet.add(template.create());
                    } else {
                        // Full four: bench it so the fusion keeps it.
                        pokemon.getBenchedMoves().add(new BenchedMove(template, 0));
                    }
                    // The name is recorded whether the move went live or to the bench.
                    added.add(class_2519.method_23256(template.getName()));
                }
            });
            return Unit.INSTANCE;
        });
        moveSet.update();
        // The updated list is written back under KEY_ADDED_MOVES.
        pokemon.getPersistentData().method_10566(KEY_ADDED_MOVES, added);

        // The owner gets one message per learned move, in learning order.
        if (owner != null) {
            for (MoveTemplate template : learned) {
                owner.method_43496(class_2561.method_43469(
                        "cobblefusion.learned_head_move", pokemon.getDisplayName(false), template.getDisplayName())
                        .method_27692(class_124.field_1060));
            }
        }
    }

    // ---- Lookup -------------------------------------------------------------------------------

    /** Finds a Pokemon by UUID among the player's party and PC. */
    public static Pokemon find(class_3222 player, UUID uuid) {
        // The party is searched before the PC. The result is null when neither holds the UUID.
        Pokemon p = Cobblemon.INSTANCE.getStorage().getParty(player).get(uuid);
        if (p == null) {
            p = Cobblemon.INSTANCE.getStorage().getPC(player).get(uuid);
        }
        return p;
    }
}
