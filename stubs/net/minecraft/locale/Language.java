// Stand-in for Minecraft's Language (host code, not rebuilt): the current translation table, by default the mod's
// en_us.json read from the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class Language {
    private static final String DEFAULT_FILE = "assets/simpleenemymod/lang/en_us.json";
    private static volatile Language instance;

    /** getInstance: the injected language, else the default one (read once). */
    public static Language m_128107_() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
            }
        }
        return instance;
    }

    /** getOrDefault */
    public abstract String m_118919_(String key, String fallback);

    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(DEFAULT_FILE)) {
            if (in != null) {
                table.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() {}.getType()));
            }
        } catch (Exception e) {
            // A read or parse error throws here, while the game's Language logs it and keeps the
            // strings it has.
            throw new IllegalStateException("Cannot read " + DEFAULT_FILE, e);
        }
        return new Language() {
            @Override
            public String m_118919_(String key, String fallback) {
                return table.getOrDefault(key, fallback);
            }
        };
    }
}
