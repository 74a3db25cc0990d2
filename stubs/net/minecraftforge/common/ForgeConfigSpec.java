// Stand-in for Forge's ForgeConfigSpec (loader code, not rebuilt): typed values with defaults and ranges, read from and written to a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.moandjiezana.toml.Toml;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Stand-in plumbing for the loader: remembers the file for save() and, when it exists, reads
     * every value from its [section.sub] table and key. A value that is missing, of the wrong type
     * or outside its range gets its default.
     */
    public void load(Path file) {
        this.file = file;
        Map<String, Object> root = Files.exists(file) ? new Toml().read(file.toFile()).toMap() : Map.of();
        for (ConfigValue<?> value : values) {
            Object raw = root;
            for (String part : value.path) {
                raw = raw instanceof Map<?, ?> table ? table.get(part) : null;
            }
            value.accept(raw);
        }
    }

    /** Writes every value, with its comment, grouped by section. */
    private void save() {
        if (file == null) return;
        Map<List<String>, StringBuilder> sections = new LinkedHashMap<>();
        sections.put(List.of(), new StringBuilder());
        for (ConfigValue<?> value : values) {
            List<String> section = value.path.subList(0, value.path.size() - 1);
            StringBuilder out = sections.computeIfAbsent(section, s -> new StringBuilder("\n[" + String.join(".", s) + "]\n"));
            if (!value.comment.isEmpty()) out.append("\t#").append(value.comment).append('\n');
            Object v = value.value;
            String text = v instanceof Boolean || v instanceof Number ? v.toString()
                    : '"' + v.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            out.append('\t').append(value.path.get(value.path.size() - 1)).append(" = ").append(text).append('\n');
        }
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, String.join("", sections.values()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        /** The comment of the next value defined. */
        public Builder comment(String comment) {
            this.comment = comment;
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
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private <T, V extends ConfigValue<T>> V add(V value, String path, T defaultValue, Function<Object, T> reader) {
            ConfigValue<T> config = value;
            config.path = new ArrayList<>(currentPath);
            config.path.addAll(Arrays.asList(path.split("\\.")));
            config.defaultValue = defaultValue;
            config.value = defaultValue;
            config.reader = reader;
            config.comment = comment;
            comment = "";
            values.add(config);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private List<String> path;
        private T defaultValue;
        private T value;
        private Function<Object, T> reader;
        private String comment;
        private ForgeConfigSpec spec;

        public T get() {
            return value;
        }

        /** Like Forge, set does not check the range; save() writes the file. */
        public void set(T value) {
            this.value = value;
        }

        public void save() {
            spec.save();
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
