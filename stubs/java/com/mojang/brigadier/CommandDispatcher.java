/* Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes. A typed line is split into
   words and walked from the roots, one node per word, skipping nodes whose requirement the source fails. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns nothing, where Brigadier's register returns the built literal node.
     */
    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> match = null;
            CommandSyntaxException error = null;
            // The first option in registration order whose parse succeeds wins; Brigadier instead
            // takes a matching literal over any argument sibling.
            for (ArgumentBuilder<S, ?> option : options) {
                if (!option.getRequirement().test(source)) continue;
                try {
                    Object value = option.parse(word);
                    if (value == null) continue;
                    arguments.put(option.getName(), value);
                    match = option;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (match == null) throw error != null ? error : unknown();
            node = match;
            options = node.getChildren();
        }
        if (node == null || node.getCommand() == null) throw unknown();
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown() {
        return new CommandSyntaxException("Unknown or incomplete command");
    }
}
