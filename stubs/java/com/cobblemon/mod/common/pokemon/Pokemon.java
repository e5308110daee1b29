/* Stand-in for Cobblemon's Pokemon: species and form, level, stats by the usual formula, types, name or
   nickname, aspects, persistent data, live and benched moves, health, its store and owner, its entity, and NBT.
   A change to the bench is sent to the owner's client as a BenchedMovesUpdatePacket. */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.BenchedMoves;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.pokemon.update.BenchedMovesUpdatePacket;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5455;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class Pokemon {
    private final MoveSet moveSet = new MoveSet();
    private final BenchedMoves benchedMoves = new BenchedMoves();
    private final AtomicReference<StoreCoordinates<?>> storeCoordinates = new AtomicReference<>();
    private final IVs ivs = new IVs();
    private final EVs evs = new EVs();
    private UUID uuid = UUID.randomUUID();
    private Species species;
    private FormData form;
    private int level = 1;
    private class_5250 nickname;
    private boolean shiny;
    private int currentHealth;
    private Set<String> forcedAspects = new HashSet<>();
    private class_2487 persistentData = new class_2487();
    private PokemonEntity entity;

    /** The first species in the data, at level 1, as a blank to load into. */
    public Pokemon() {
        species = PokemonSpecies.INSTANCE.getSpecies().iterator().next();
        form = species.getStandardForm();
        benchedMoves.onChange(() -> {
            class_3222 owner = getOwnerPlayer();
            if (owner != null) owner.send(new BenchedMovesUpdatePacket(() -> this, benchedMoves));
        });
    }

    /** A new Pokemon of that form and level, full health, knowing the last four level-up moves it has reached. */
    public Pokemon(FormData form, int level) {
        this();
        this.species = form.getSpecies();
        this.form = form;
        this.level = level;
        List<MoveTemplate> reached = new ArrayList<>();
        form.getMoves().getLevelUpMoves().forEach((at, moves) -> {
            if (at <= level) moves.forEach(move -> { reached.remove(move); reached.add(move); });
        });
        reached.subList(Math.max(0, reached.size() - 4), reached.size()).forEach(move -> moveSet.add(move.create()));
        currentHealth = getMaxHealth();
    }

    public UUID getUuid() { return uuid; }

    public void setUuid(UUID uuid) { this.uuid = uuid; }

    public Species getSpecies() { return species; }

    public FormData getForm() { return form; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public class_5250 getNickname() { return nickname; }

    public void setNickname(class_5250 nickname) { this.nickname = nickname; }

    public void setShiny(boolean shiny) { this.shiny = shiny; }

    public Set<String> getForcedAspects() { return forcedAspects; }

    public void setForcedAspects(Set<String> aspects) { forcedAspects = new HashSet<>(aspects); }

    /** The forced aspects, the form's, and "shiny" for a shiny one. */
    public Set<String> getAspects() {
        Set<String> aspects = new LinkedHashSet<>(forcedAspects);
        aspects.addAll(form.getAspects());
        if (shiny) aspects.add("shiny");
        return aspects;
    }

    public class_2487 getPersistentData() { return persistentData; }

    public MoveSet getMoveSet() { return moveSet; }

    public BenchedMoves getBenchedMoves() { return benchedMoves; }

    public AtomicReference<StoreCoordinates<?>> getStoreCoordinates() { return storeCoordinates; }

    /** The player whose store holds this Pokemon, or null for one in no store. */
    public class_3222 getOwnerPlayer() {
        StoreCoordinates<?> coordinates = storeCoordinates.get();
        return coordinates == null ? null : coordinates.getStore().getOwner();
    }

    public PokemonEntity getEntity() { return entity; }

    /**
     * Only creates the entity object once and hands it back; Cobblemon's sendOut takes a world and
     * position and spawns the entity there.
     */
    public PokemonEntity sendOut() {
        if (entity == null) entity = new PokemonEntity(this);
        return entity;
    }

    public void recall() { entity = null; }

    public IVs getIvs() { return ivs; }

    public EVs getEvs() { return evs; }

    /**
     * Always Hardy here; Cobblemon's gives the Pokemon's own nature, or the one set by a mint.
     */
    public Nature getEffectiveNature() { return Nature.HARDY; }

    public int getStat(Stat stat) {
        int base = form.getBaseStats().get((Stats) stat);
        int core = (2 * base + ivs.getEffectiveBattleIV(stat) + evs.getOrDefault(stat) / 4) * level / 100;
        return stat == Stats.HP ? core + level + 10 : getEffectiveNature().modifyStat(stat, core + 5);
    }

    public int getMaxHealth() { return getStat(Stats.HP); }

    public int getCurrentHealth() { return currentHealth; }

    public void setCurrentHealth(int health) { currentHealth = Math.max(0, Math.min(health, getMaxHealth())); }

    public boolean isFainted() { return currentHealth <= 0; }

    public ElementalType getPrimaryType() { return form.getPrimaryType(); }

    public ElementalType getSecondaryType() { return form.getSecondaryType(); }

    public Iterable<ElementalType> getTypes() {
        List<ElementalType> types = new ArrayList<>(List.of(form.getPrimaryType()));
        if (form.getSecondaryType() != null) types.add(form.getSecondaryType());
        return types;
    }

    public class_5250 getDisplayName(boolean showTitle) {
        return nickname != null ? nickname.method_27661() : class_2561.method_43470(species.getName());
    }

    /** The species as Showdown knows it: lower-case letters and digits, the form's name after an alternate form's species. */
    public String showdownId() {
        String name = species.getName() + (form == species.getStandardForm() ? "" : form.getName());
        return name.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    /**
     * Writes only these fields, with each move as a "name:stages" string; Cobblemon's save covers
     * far more, such as nature, ability, IVs and EVs.
     */
    public class_2487 saveToNBT(class_5455 registries, class_2487 nbt) {
        nbt.method_25927("UUID", uuid);
        nbt.method_10582("Species", species.getResourceIdentifier().toString());
        nbt.method_10582("Form", form.getName());
        nbt.method_10569("Level", level);
        if (nickname != null) nbt.method_10582("Nickname", nickname.getString());
        nbt.method_10569("Shiny", shiny ? 1 : 0);
        nbt.method_10569("Health", currentHealth);
        List<String> moves = new ArrayList<>();
        moveSet.forEach(move -> moves.add(move.getTemplate().getName() + ":" + move.getRaisedPpStages()));
        nbt.method_10566("Moves", strings(moves));
        List<String> benched = new ArrayList<>();
        benchedMoves.forEach(move -> benched.add(move.getMoveTemplate().getName() + ":" + move.getPpRaisedStages()));
        nbt.method_10566("Benched", strings(benched));
        nbt.method_10566("ForcedAspects", strings(forcedAspects));
        nbt.method_10566("PersistentData", persistentData.method_10707());
        return nbt;
    }

    public Pokemon loadFromNBT(class_5455 registries, class_2487 nbt) {
        uuid = nbt.method_25926("UUID");
        species = PokemonSpecies.getByIdentifier(class_2960.method_12829(nbt.method_10558("Species")));
        form = species.getForms().stream().filter(f -> f.getName().equals(nbt.method_10558("Form"))).findFirst()
            .orElse(species.getStandardForm());
        level = nbt.method_10550("Level");
        nickname = nbt.method_10545("Nickname") ? class_2561.method_43470(nbt.method_10558("Nickname")) : null;
        shiny = nbt.method_10550("Shiny") == 1;
        currentHealth = nbt.method_10550("Health");
        for (class_2520 tag : nbt.method_10554("Moves", 8)) {
            String[] move = ((class_2519) tag).value().split(":");
            moveSet.add(new Move(MoveTemplate.named(move[0]), Integer.parseInt(move[1])));
        }
        for (class_2520 tag : nbt.method_10554("Benched", 8)) {
            String[] move = ((class_2519) tag).value().split(":");
            benchedMoves.add(new BenchedMove(MoveTemplate.named(move[0]), Integer.parseInt(move[1])));
        }
        forcedAspects = new HashSet<>();
        nbt.method_10554("ForcedAspects", 8).forEach(tag -> forcedAspects.add(((class_2519) tag).value()));
        persistentData = nbt.method_10562("PersistentData").method_10707();
        return this;
    }

    /** A detached copy by way of NBT, with the same UUID. */
    public Pokemon clone(boolean useJson, class_5455 registries) {
        // The useJson flag is ignored and the copy always goes through NBT; Cobblemon's clone
        // copies through JSON when it is true.
        return new Pokemon().loadFromNBT(registries, saveToNBT(registries, new class_2487()));
    }

    private static class_2499 strings(Iterable<String> values) {
        class_2499 list = new class_2499();
        values.forEach(value -> list.add(class_2519.method_23256(value)));
        return list;
    }
}
