// Stand-in for Brigadier's ParseResults (library code, not rebuilt): how far a typed line got through the tree.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

public class ParseResults<S> {
    final String input;
    final S source;
    /** The last node parsed (the root when none was). */
    final CommandNode<S> node;
    /** Where the unparsed rest of the input starts. */
    final int cursor;
    final Map<String, Object> arguments;
    final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(String input, S source, CommandNode<S> node, int cursor, Map<String, Object> arguments,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.input = input;
        this.source = source;
        this.node = node;
        this.cursor = cursor;
        this.arguments = arguments;
        this.exceptions = exceptions;
    }
}
