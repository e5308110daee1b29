/* Stand-in for Cobblemon's Move: a live move slot, with the PP ups it was given. */
package com.cobblemon.mod.common.api.moves;

public record Move(MoveTemplate getTemplate, int getRaisedPpStages) {}
