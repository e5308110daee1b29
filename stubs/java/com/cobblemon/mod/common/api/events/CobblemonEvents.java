/* Stand-in for Cobblemon's CobblemonEvents: the level-up event. */
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

/**
 * Unlike Cobblemon's, holds only LEVEL_UP_EVENT.
 */
public final class CobblemonEvents {
    public static final EventObservable<LevelUpEvent> LEVEL_UP_EVENT = new EventObservable<>();

    private CobblemonEvents() {}
}
