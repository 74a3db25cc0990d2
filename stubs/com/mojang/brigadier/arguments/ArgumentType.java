// Stand-in for Brigadier's ArgumentType (library code, not rebuilt): turns typed text into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Stand-in plumbing: parses one space-free token of the typed line (or its whole rest, see below). */
    T parse(String token) throws CommandSyntaxException;

    /** Stand-in plumbing: true when the argument takes the rest of the line, spaces included. */
    default boolean takesRestOfLine() {
        return false;
    }
}
