/* Stand-in for Brigadier's ArgumentType: reads a value from one typed word. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
