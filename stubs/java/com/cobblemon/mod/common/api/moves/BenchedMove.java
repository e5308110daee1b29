/* Stand-in for Cobblemon's BenchedMove: a known move kept off the four live slots. */
package com.cobblemon.mod.common.api.moves;

public record BenchedMove(MoveTemplate getMoveTemplate, int getPpRaisedStages) {}
