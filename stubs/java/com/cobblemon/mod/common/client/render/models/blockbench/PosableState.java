/* Stand-in for Cobblemon's PosableState: what a rendered Pokemon is showing, of which the texture reads the aspects. */
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.Set;

public class PosableState {
    private Set<String> currentAspects;

    public PosableState(Set<String> currentAspects) {
        this.currentAspects = currentAspects;
    }

    public Set<String> getCurrentAspects() { return currentAspects; }

    public void setCurrentAspects(Set<String> aspects) { currentAspects = aspects; }
}
