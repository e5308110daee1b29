/* Stand-in for Cobblemon's MoveTemplate: a move by name, one shared template per name; its display name is the
   lang key cobblemon.move.<name>. */
package com.cobblemon.mod.common.api.moves;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MoveTemplate {
    private static final Map<String, MoveTemplate> TEMPLATES = new ConcurrentHashMap<>();

    private final String name;

    private MoveTemplate(String name) {
        this.name = name;
    }

    public static MoveTemplate named(String name) { return TEMPLATES.computeIfAbsent(name, MoveTemplate::new); }

    public String getName() { return name; }

    public class_5250 getDisplayName() { return class_2561.method_43471("cobblemon.move." + name); }

    public Move create() { return new Move(this, 0); }
}
