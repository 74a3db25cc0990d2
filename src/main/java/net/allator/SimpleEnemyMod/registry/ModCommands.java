/*
 * Builds one root command node, "sem", hangs the event and test subcommand trees beneath it, and
 * registers the finished tree with the given Brigadier dispatcher.
 */
package net.allator.SimpleEnemyMod.registry;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.allator.SimpleEnemyMod.commands.SemEventCommand;
import net.allator.SimpleEnemyMod.commands.SemTestCommand;

public class ModCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate sits on the root, so both attached subcommands inherit the same
        // source check.
        LiteralArgumentBuilder<CommandSourceStack> rootCommand = Commands.m_82127_("sem")
                .requires(source -> source.m_6761_(2));

        rootCommand.then(SemEventCommand.register());
        rootCommand.then(SemTestCommand.register());

        dispatcher.register(rootCommand);
    }
}
