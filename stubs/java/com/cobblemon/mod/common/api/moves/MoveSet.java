/* Stand-in for Cobblemon's MoveSet: the four live move slots, each empty or holding a move. Nothing here listens to
   its changes, so emitting (update) and holding emission back (doWithoutEmitting) have no one to tell. */
package com.cobblemon.mod.common.api.moves;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

public class MoveSet implements Iterable<Move> {
    public static final int MOVE_COUNT = 4;

    private final Move[] moves = new Move[MOVE_COUNT];

    public boolean hasSpace() { return Arrays.asList(moves).contains(null); }

    /** Puts the move into the first empty slot, if there is one. */
    public void add(Move move) {
        int free = Arrays.asList(moves).indexOf(null);
        if (free >= 0) moves[free] = move;
    }

    public Move get(int pos) { return pos >= 0 && pos < MOVE_COUNT ? moves[pos] : null; }

    /** Puts the move, or null for none, into that slot. */
    public void setMove(int pos, Move move) {
        if (pos >= 0 && pos < MOVE_COUNT) moves[pos] = move;
    }

    public void doWithoutEmitting(Function0<Unit> action) { action.invoke(); }

    public void update() {}

    /** The moves in slot order, skipping empty slots. */
    @Override public Iterator<Move> iterator() { return Arrays.stream(moves).filter(Objects::nonNull).iterator(); }
}
