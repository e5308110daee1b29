/* Stand-in for Brigadier's ArgumentBuilder, which here is also the node it builds: children, the requirement
   a source must meet to see the node, and the command it runs. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected abstract T getThis();

    public abstract String getName();

    /** The value this node reads from one typed word, or null when the word is not for this node. */
    public abstract Object parse(String word) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() { return children; }

    public Predicate<S> getRequirement() { return requirement; }

    public Command<S> getCommand() { return command; }
}
