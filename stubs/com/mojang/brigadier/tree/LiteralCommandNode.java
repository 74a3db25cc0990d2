// Stand-in for Brigadier's LiteralCommandNode (library code, not rebuilt): a node matched by its exact name.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public Object parse(String token) throws CommandSyntaxException {
        // Matches only the whole token, throwing with a plain message; Brigadier reads the literal
        // from a StringReader and throws its built-in literal exception.
        if (!token.equals(literal)) {
            throw new CommandSyntaxException("Expected literal " + literal);
        }
        return literal;
    }
}
