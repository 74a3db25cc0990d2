package net.allator.SimpleEnemyMod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;

/**
 * One console server for the whole test run (the loader loads the mod once per JVM). The client
 * start comes first, as in a game with a client, so the client-side registrations exist too.
 * Tests tick it directly, never at 20 ticks a second.
 */
public final class TestServer {
    private static Main main;

    private TestServer() {}

    public static synchronized Main get() {
        if (main == null) {
            net.minecraft.client.main.Main.main(new String[0]);
            main = new Main();
        }
        return main;
    }

    public static ServerLevel level() {
        return get().level;
    }

    /** Runs console lines and returns what they printed. */
    public static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) get().execute(line);
        });
    }

    /** Ticks the server and returns what was printed meanwhile. */
    public static String tick(int ticks) {
        return capture(() -> get().tick(ticks));
    }

    /** Runs the action and returns what it printed. */
    public static synchronized String capture(Runnable action) {
        get();
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        original.print(text);
        return text;
    }
}
