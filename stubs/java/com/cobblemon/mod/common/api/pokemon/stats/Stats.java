/* Stand-in for Cobblemon's Stats: the six permanent stats, read from species data by their JSON names. */
package com.cobblemon.mod.common.api.pokemon.stats;

import com.google.gson.annotations.SerializedName;

public enum Stats implements Stat {
    @SerializedName("hp") HP("hp"),
    @SerializedName("attack") ATTACK("atk"),
    @SerializedName("defence") DEFENCE("def"),
    @SerializedName("special_attack") SPECIAL_ATTACK("spa"),
    @SerializedName("special_defence") SPECIAL_DEFENCE("spd"),
    @SerializedName("speed") SPEED("spe");

    private final String showdownId;

    Stats(String showdownId) { this.showdownId = showdownId; }

    @Override public String getShowdownId() { return showdownId; }
}
