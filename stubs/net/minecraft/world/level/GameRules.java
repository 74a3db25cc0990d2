// Stand-in for Minecraft's GameRules (host code, not rebuilt): the boolean rules callers read and set.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Holds each rule's value lazily, creating it from the key's default on first read.
 */
public class GameRules {
    /** RULE_MOBGRIEFING */
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", () -> new BooleanValue(true));
    /** RULE_DOMOBSPAWNING */
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning", () -> new BooleanValue(true));
    /** RULE_DAYLIGHT */
    public static final Key<BooleanValue> f_46140_ = new Key<>("doDaylightCycle", () -> new BooleanValue(true));
    /** RULE_WEATHER_CYCLE */
    public static final Key<BooleanValue> f_46150_ = new Key<>("doWeatherCycle", () -> new BooleanValue(true));

    private final Map<Key<?>, Object> rules = new HashMap<>();

    /** getRule: the rule's value, at its default until set. */
    @SuppressWarnings("unchecked")
    public <T> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> k.factory.get());
    }

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public static final class Key<T> {
        private final String id;
        private final Supplier<T> factory;

        Key(String id, Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        /** get */
        public boolean m_46223_() {
            return value;
        }

        /** set */
        public void m_46246_(boolean value, MinecraftServer server) {
            // The server argument is ignored, so no change callback runs, unlike Minecraft, which
            // notifies its listeners when a rule is set.
            this.value = value;
        }
    }
}
