// Stand-in for Minecraft's dedicated server program (host code, not rebuilt): a console server that loads the mod, ticks a flat world and reads console lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;

/**
 * Console lines: {@code stop}, {@code join NAME [x y z]}, {@code op NAME}, {@code as NAME COMMAND},
 * {@code leave NAME}; anything else is a command of the console (permission 4, at 0,0,0). Tests
 * build a Main and call {@link #execute} and {@link #tick} themselves, without the clock.
 */
public class Main {
    public final MinecraftServer server;
    public final ServerLevel level;

    public Main() {
        server = new MinecraftServer();
        level = server.m_129783_();
        ModLoader.loadMods(Dist.DEDICATED_SERVER);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
    }

    /** Ticks at 20 ticks a second; lines typed meanwhile run on this thread between ticks. */
    public static void main(String[] args) throws InterruptedException {
        long started = System.nanoTime();
        Main main = new Main();
        System.out.printf("Done (%.3fs)! Console ready: commands, join NAME [x y z], op NAME, as NAME COMMAND, leave NAME, stop%n",
                (System.nanoTime() - started) / 1.0E9D);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                // The end of input stops the server like a closed console.
            }
            lines.add("stop");
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        boolean running = true;
        while (running) {
            String line;
            while (running && (line = lines.poll()) != null) running = main.execute(line);
            if (!running) break;
            main.tick(1);
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else nextTick = System.nanoTime();
        }
        System.exit(0);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.m_5705_(() -> true);
    }

    /** Runs one console line; false once the line was {@code stop}. */
    public boolean execute(String line) {
        String command = line.strip();
        if (command.startsWith("/")) command = command.substring(1);
        if (command.isEmpty()) return true;
        String[] words = command.split(" +", 3);
        switch (words[0]) {
            case "stop" -> {
                System.out.println("Stopping the server");
                return false;
            }
            case "join" -> join(command.split(" +"));
            case "op" -> {
                if (words.length != 2) System.out.println("Usage: op NAME");
                else op(words[1]);
            }
            case "as" -> {
                ServerPlayer player = words.length == 3 ? online(words[1]) : null;
                if (words.length != 3) System.out.println("Usage: as NAME COMMAND");
                else if (player != null) server.m_129892_().m_230957_(sourceOf(player), words[2]);
            }
            case "leave" -> {
                ServerPlayer player = words.length == 2 ? online(words[1]) : null;
                if (words.length != 2) System.out.println("Usage: leave NAME");
                else if (player != null) leave(player);
            }
            default -> server.m_129892_().m_230957_(server.m_129893_(), command);
        }
        return true;
    }

    private void join(String[] words) {
        double[] pos = new double[3];
        try {
            for (int i = 2; i < Math.min(words.length, 5); i++) pos[i - 2] = Double.parseDouble(words[i]);
        } catch (NumberFormatException e) {
            words = new String[0];
        }
        if (words.length != 2 && words.length != 5) {
            System.out.println("Usage: join NAME [x y z]");
            return;
        }
        String name = words[1];
        if (server.m_6846_().m_11255_(name) != null) {
            System.out.println(name + " is already online");
            return;
        }
        ServerPlayer player = new ServerPlayer(level, new GameProfile(offlineId(name), name));
        player.m_7678_(pos[0], pos[1], pos[2], 0.0F, 0.0F);
        server.m_6846_().m_11261_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println(name + " joined the game");
    }

    private void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11286_(player);
        System.out.println(player.m_36316_().getName() + " left the game");
    }

    /** Works before the player joins too, like the server's op list. */
    private void op(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        server.m_6846_().m_5749_(player != null ? player.m_36316_() : new GameProfile(offlineId(name), name));
        System.out.println("Made " + name + " a server operator");
    }

    private ServerPlayer online(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) System.out.println("No player was found");
        return player;
    }

    /** The player's own source: its position and rotation, permission 4 when an operator, else 0. */
    private CommandSourceStack sourceOf(ServerPlayer player) {
        return new CommandSourceStack(player, player.m_20182_(), new Vec2(player.m_146909_(), player.m_146908_()),
                (ServerLevel) player.m_9236_(), server.m_129944_(player.m_36316_()), player.m_36316_().getName(),
                player.m_5446_(), server, player);
    }

    /** The UUID an offline-mode server gives a name. */
    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
