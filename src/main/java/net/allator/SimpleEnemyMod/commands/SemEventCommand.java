/*
 * Builds the event subcommand. The id argument suggests the ids known to DynamicEventManager, and
 * an optional player argument chooses who the event fires for. Both paths end in fire, which
 * checks the event first and then the player. It then fires the event in that player's level at
 * the player's block position and turns the spawn count into the command result.
 */
package net.allator.SimpleEnemyMod.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.allator.SimpleEnemyMod.procedural.events.DynamicEventManager;
import net.allator.SimpleEnemyMod.procedural.events.system.DynamicEvent;

/**
 * Builds the "event" subcommand, exposed as /sem event &lt;id&gt; [player]. Without a player name
 * the event fires for the player who typed it, at that player's position.
 */
public final class SemEventCommand {

    private SemEventCommand() {}

    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        // A name that matches no online player gives a null player here, and fire reports that
        // case.
        return Commands.m_82127_("event")
                .then(Commands.m_82129_("id", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(DynamicEventManager.getEventIds().stream(), builder))
                        .executes(context -> fire(context, context.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .executes(context -> fire(context, context.getSource().m_81377_().m_6846_()
                                        .m_11255_(StringArgumentType.getString(context, "player"))))));
    }

    private static int fire(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        CommandSourceStack source = context.getSource();
        String id = StringArgumentType.getString(context, "id");
        DynamicEvent event = DynamicEventManager.getEvent(id);
        // The id is checked before the player, so an unknown id lists every available id even when
        // the player name is also bad.
        if (event == null) {
            source.m_81352_(Component.m_237113_("§c[SEM] Unknown event: " + id + ". Available: "
                    + String.join(", ", DynamicEventManager.getEventIds())));
            return 0;
        }
        if (player == null) {
            source.m_81352_(Component.m_237113_("§c[SEM] No such player online."));
            return 0;
        }

        // fireEvent reports a cancelled event with a negative count and an event that spawned
        // nothing with zero.
        int spawned = DynamicEventManager.fireEvent(event, (ServerLevel) player.m_9236_(), player, player.m_20183_());
        if (spawned < 0) {
            source.m_81352_(Component.m_237113_("§c[SEM] Event " + event.getName() + " was canceled."));
            return 0;
        }
        if (spawned == 0) {
            source.m_81352_(Component.m_237113_("§c[SEM] Event " + event.getName() + " spawned nothing."));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("§a[SEM] Event " + event.getName() + " fired for " + player.m_36316_().getName()
                + ": spawned " + spawned + " units."), true);
        // The spawn count becomes the command's result, so four spawned units give 4 while every
        // failure path gives 0.
        return spawned;
    }
}
