// Stand-in for Brigadier's StringArgumentType (library code, not rebuilt): only the members this mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    /** One word: letters, digits and _ - . + only. */
    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    /** The rest of the line as typed. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        if (!greedy && !token.matches("[0-9A-Za-z_\\-.+]+")) {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        }
        return token;
    }

    @Override
    public boolean takesRestOfLine() {
        return greedy;
    }
}
