/* Stand-in for Cobblemon's Priority: the order of event subscribers; the mod only subscribes at NORMAL. */
package com.cobblemon.mod.common.api;

public enum Priority {
    NORMAL
}
