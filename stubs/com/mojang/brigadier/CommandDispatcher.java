// Stand-in for Brigadier's CommandDispatcher (library code, not rebuilt): parses a typed line word by word
// through the registered tree and runs the command of the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    /** Minecraft's wording of Brigadier's two dispatcher errors. */
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    /** Adds the command under the root; a root command of the same name is merged. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.cursor < parse.input.length()) {
            if (parse.exceptions.size() == 1) {
                throw parse.exceptions.values().iterator().next();
            }
            throw new CommandSyntaxException(parse.node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT, parse.input, parse.cursor);
        }
        Command<S> command = parse.node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND, parse.input, parse.cursor);
        }
        return command.run(new CommandContext<>(parse.source, parse.arguments));
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, command, 0, source, Map.of());
    }

    /** Tries each visible child on the word at cursor and keeps the parse that got furthest with fewest errors. */
    private ParseResults<S> parseNodes(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> arguments) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        int end = input.indexOf(' ', cursor) < 0 ? input.length() : input.indexOf(' ', cursor);
        String token = input.substring(cursor, end);
        for (CommandNode<S> child : cursor < input.length() ? node.getRelevantNodes(token) : List.<CommandNode<S>>of()) {
            if (!child.canUse(source)) {
                continue;
            }
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            int childEnd = child.takesRestOfLine() ? input.length() : end;
            try {
                Object value = child.parse(input.substring(cursor, childEnd));
                if (child instanceof ArgumentCommandNode) {
                    childArguments.put(child.getName(), value);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, new CommandSyntaxException(e.getRawMessage(), input, cursor));
                continue;
            }
            ParseResults<S> result = childEnd < input.length()
                    ? parseNodes(child, input, childEnd + 1, source, childArguments)
                    : new ParseResults<>(input, source, child, childEnd, childArguments, Map.of());
            if (best == null || isBetter(result, best)) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(input, source, node, cursor, arguments, errors);
    }

    private boolean isBetter(ParseResults<S> a, ParseResults<S> b) {
        boolean aDone = a.cursor >= a.input.length();
        boolean bDone = b.cursor >= b.input.length();
        return aDone && !bDone || aDone == bDone && a.exceptions.isEmpty() && !b.exceptions.isEmpty();
    }

    /** Completions for the last word of the parsed line: matching literals and the arguments' suggestion providers. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        // Completion here starts after the last space, while Brigadier starts it where the last
        // parsed argument begins, so for a greedy string argument typed as "say hello wor"
        // Brigadier completes "hello wor" and this stub offers nothing.
        int start = parse.input.lastIndexOf(' ') + 1;
        ParseResults<S> prefix = parse(parse.input.substring(0, Math.max(0, start - 1)), parse.source);
        List<Suggestion> all = new ArrayList<>();
        if (prefix.cursor < prefix.input.length()) {
            return CompletableFuture.completedFuture(new Suggestions(all));
        }
        CommandContext<S> context = new CommandContext<>(parse.source, prefix.arguments);
        for (CommandNode<S> child : prefix.node.getChildren()) {
            if (!child.canUse(parse.source)) {
                continue;
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(parse.input, start);
            if (child instanceof LiteralCommandNode<S> literal) {
                // This match is case-sensitive, unlike Brigadier, which compares the lower-cased
                // literal with the lower-cased typed text, so "Fo" would offer "foo" there but not
                // here.
                if (literal.getLiteral().startsWith(builder.getRemaining())) {
                    all.addAll(builder.suggest(literal.getLiteral()).build().getList());
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                try {
                    all.addAll(argument.getCustomSuggestions().getSuggestions(context, builder).join().getList());
                } catch (CommandSyntaxException e) {
                    // A provider that fails adds nothing, as in Brigadier.
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}
