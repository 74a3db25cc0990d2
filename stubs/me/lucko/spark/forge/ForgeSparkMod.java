// Stand-in for the Spark profiler mod (outside mod, not rebuilt): `spark profiler start|stop` measures server tick durations and writes them to a file.
package me.lucko.spark.forge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.neoforged.bus.api.IEventBus;

public class ForgeSparkMod {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Tick durations in nanoseconds of the running profile; null while no profile runs. */
    private static List<Long> tickNanos;
    private static long tickStartNanos = -1L;
    private static long startedMillis;

    /** Called by the stand-in loader for the present "spark" mod. */
    public static void register(IEventBus modBus) {
        MinecraftForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> registerCommand(event.getDispatcher()));
        MinecraftForge.EVENT_BUS.addListener(TickEvent.ServerTickEvent.class, ForgeSparkMod::onServerTick);
    }

    private static void onServerTick(TickEvent.ServerTickEvent event) {
        if (tickNanos == null) return;
        if (event.phase == TickEvent.Phase.START) {
            tickStartNanos = System.nanoTime();
        } else if (tickStartNanos >= 0L) {
            tickNanos.add(System.nanoTime() - tickStartNanos);
            tickStartNanos = -1L;
        }
    }

    /** `spark profiler start [flags]` and `spark profiler stop [flags]`; flags such as --timeout are accepted and ignored. */
    private static void registerCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("spark").requires(source -> source.m_6761_(4))
                .then(Commands.m_82127_("profiler")
                        .then(withFlags(Commands.m_82127_("start"), true))
                        .then(withFlags(Commands.m_82127_("stop"), false))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> withFlags(LiteralArgumentBuilder<CommandSourceStack> node, boolean start) {
        return node.executes(ctx -> start ? start(ctx.getSource()) : stop(ctx.getSource()))
                .then(Commands.m_82129_("flags", StringArgumentType.greedyString())
                        .executes(ctx -> start ? start(ctx.getSource()) : stop(ctx.getSource())));
    }

    private static int start(CommandSourceStack source) {
        if (tickNanos != null) {
            source.m_81352_(Component.m_237113_("The profiler is already running!"));
            return 0;
        }
        tickNanos = new ArrayList<>();
        tickStartNanos = -1L;
        startedMillis = System.currentTimeMillis();
        source.m_288197_(() -> Component.m_237113_("Profiler started: measuring server tick durations."), true);
        return 1;
    }

    /**
     * Stopping here writes a local JSON of tick times under a spark folder, whereas Spark itself
     * by default uploads its sampled call-stack profile to its web viewer and replies with a link.
     */
    private static int stop(CommandSourceStack source) {
        if (tickNanos == null) {
            source.m_81352_(Component.m_237113_("There isn't an active profiler running."));
            return 0;
        }
        List<Long> ticks = tickNanos;
        tickNanos = null;
        long stoppedMillis = System.currentTimeMillis();
        JsonObject report = new JsonObject();
        report.addProperty("started", startedMillis);
        report.addProperty("stopped", stoppedMillis);
        report.addProperty("count", ticks.size());
        double total = 0.0D;
        double max = 0.0D;
        JsonArray list = new JsonArray();
        for (long nanos : ticks) {
            double ms = nanos / 1_000_000.0D;
            total += ms;
            max = Math.max(max, ms);
            list.add(ms);
        }
        report.addProperty("meanMs", ticks.isEmpty() ? 0.0D : total / ticks.size());
        report.addProperty("maxMs", max);
        report.add("tickMs", list);
        Path file = Paths.get("spark", new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS").format(new Date(stoppedMillis)) + ".json").toAbsolutePath();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(report), StandardCharsets.UTF_8);
        } catch (IOException e) {
            source.m_81352_(Component.m_237113_("Could not write the profile: " + e.getMessage()));
            return 0;
        }
        // The location is the last token of the message; SparkProfilerBridge reads it from there.
        source.m_288197_(() -> Component.m_237113_("Profiler stopped after " + ticks.size() + " ticks; report written to " + file), true);
        return 1;
    }
}
