/* Stand-in for Cobblemon's Move: a live move slot, with the PP ups it was given. */
package com.cobblemon.mod.common.api.moves;

public final class Move {
    private final MoveTemplate template;
    private final int raisedPpStages;

    public Move(MoveTemplate template, int raisedPpStages) {
        this.template = template;
        this.raisedPpStages = raisedPpStages;
    }

    public MoveTemplate getTemplate() { return template; }

    public int getRaisedPpStages() { return raisedPpStages; }
}
