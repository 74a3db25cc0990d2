// Stand-in for Forge's ForgeConfigSpec (loader code, not rebuilt): typed values with defaults and ranges, read from a TOML file.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.moandjiezana.toml.Toml;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Stand-in plumbing for the loader: when the file exists, reads every value from its
     * [section.sub] table and key. A value that is missing, of the wrong type
     * or outside its range gets its default.
     */
    public void load(Path file) {
        Map<String, Object> root = Files.exists(file) ? new Toml().read(file.toFile()).toMap() : Map.of();
        for (ConfigValue<?> value : values) {
            Object raw = root;
            for (String part : value.path) {
                raw = raw instanceof Map<?, ?> table ? table.get(part) : null;
            }
            value.accept(raw);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** The comment of the next value defined; only a saved file would show it, and nothing saves. */
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(), path, defaultValue,
                    raw -> raw instanceof Long l && l >= min && l <= max ? (Integer) l.intValue() : null);
        }

        /** A whole number in the file is read as a double too. */
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(), path, defaultValue, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? (Double) n.doubleValue() : null);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }

        private <T, V extends ConfigValue<T>> V add(V value, String path, T defaultValue, Function<Object, T> reader) {
            ConfigValue<T> config = value;
            config.path = new ArrayList<>(currentPath);
            config.path.addAll(Arrays.asList(path.split("\\.")));
            config.defaultValue = defaultValue;
            config.value = defaultValue;
            config.reader = reader;
            values.add(config);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private List<String> path;
        private T defaultValue;
        private T value;
        private Function<Object, T> reader;

        public T get() {
            return value;
        }

        /** Like Forge, set does not check the range. */
        public void set(T value) {
            this.value = value;
        }

        private void accept(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read == null ? defaultValue : read;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }
}
