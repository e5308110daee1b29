/* Stand-in for Cobblemon's BenchedMoves: the moves a Pokemon knows beyond its live four. Every change emits to the
   listener at once, except inside doThenEmit, which emits once when its changes are done. */
package com.cobblemon.mod.common.api.moves;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BenchedMoves implements Iterable<BenchedMove> {
    private final List<BenchedMove> moves = new ArrayList<>();
    private Runnable listener = () -> {};
    private boolean batching;

    public void onChange(Runnable listener) { this.listener = listener; }

    public void add(BenchedMove move) {
        moves.add(move);
        emit();
    }

    public void remove(BenchedMove move) {
        if (moves.remove(move)) emit();
    }

    public void copyFrom(BenchedMoves other) {
        moves.clear();
        moves.addAll(other.moves);
        emit();
    }

    public void doThenEmit(Function0<Unit> action) {
        boolean outer = batching;
        batching = true;
        try {
            action.invoke();
        } finally {
            batching = outer;
        }
        emit();
    }

    private void emit() {
        if (!batching) listener.run();
    }

    @Override public Iterator<BenchedMove> iterator() { return moves.iterator(); }
}
