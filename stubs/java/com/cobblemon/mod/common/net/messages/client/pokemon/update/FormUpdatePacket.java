/* Stand-in for Cobblemon's FormUpdatePacket: a Pokemon's new form. The client decodes it by looking the Pokemon up
   among those it knows (its player's party and PC); a Pokemon it doesn't know fails the decode. */
package com.cobblemon.mod.common.net.messages.client.pokemon.update;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import kotlin.jvm.functions.Function0;

import java.io.DataInput;
import java.io.IOException;
import java.util.UUID;

public class FormUpdatePacket extends SingleUpdatePacket<String> {
    public static final Companion Companion = new Companion();

    public FormUpdatePacket(Function0<Pokemon> pokemon, String form) {
        super(pokemon, form);
    }

    @Override
    public String encode() { return "FormUpdatePacket " + getPokemon().getUuid() + " form " + getValue(); }

    public static final class Companion {
        private Companion() {}

        /** Reads the Pokemon's UUID (two longs) and the form name. */
        public FormUpdatePacket decode(DataInput buffer) throws IOException {
            UUID uuid = new UUID(buffer.readLong(), buffer.readLong());
            String form = buffer.readUTF();
            Function0<Pokemon> lookup = () -> Cobblemon.INSTANCE.getStorage().find(uuid);
            Pokemon pokemon = lookup.invoke();
            if (pokemon == null) throw new IllegalStateException("Form update for an unknown Pokemon " + uuid);
            return new FormUpdatePacket(() -> pokemon, form);
        }
    }
}
