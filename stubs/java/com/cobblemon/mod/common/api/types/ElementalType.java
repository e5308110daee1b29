/* Stand-in for Cobblemon's ElementalType: one shared instance per type name, so types compare by identity. */
package com.cobblemon.mod.common.api.types;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ElementalType {
    private static final Map<String, ElementalType> TYPES = new ConcurrentHashMap<>();

    private final String name;

    private ElementalType(String name) {
        this.name = name;
    }

    /** The type of that name (as species data writes it), or null for none. */
    public static ElementalType get(String name) {
        return name == null ? null : TYPES.computeIfAbsent(name.toLowerCase(), ElementalType::new);
    }

    public String getName() { return name; }
}
