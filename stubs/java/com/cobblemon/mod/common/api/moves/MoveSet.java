/* Stand-in for Cobblemon's MoveSet: the four live move slots. Nothing here listens to its changes, so emitting
   (update) and holding emission back (doWithoutEmitting) have no one to tell. */
package com.cobblemon.mod.common.api.moves;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoveSet implements Iterable<Move> {
    private final List<Move> moves = new ArrayList<>();

    public boolean hasSpace() { return moves.size() < 4; }

    public void add(Move move) {
        if (hasSpace()) moves.add(move);
    }

    public void doWithoutEmitting(Function0<Unit> action) { action.invoke(); }

    public void update() {}

    @Override public Iterator<Move> iterator() { return moves.iterator(); }
}
