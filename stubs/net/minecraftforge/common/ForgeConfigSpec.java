/*
 * Stand-in for Forge's config spec (Forge can't be had here). It declares typed values with a
 * builder, writes them to a commented TOML file and reads them back, using night-config for the
 * TOML work. Only the members the mod and the stand-in server call are here.
 */
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;

import org.apache.commons.lang3.tuple.Pair;

public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    /** Writes the defaults when the file is absent, then sets every value from the file. */
    public void load(Path file) {
        try {
            if (Files.notExists(file)) {
                writeDefaults(file);
            }
            CommentedConfig config;
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            }
            for (ConfigValue<?> value : values) {
                // A missing or refused value falls back to its default only in memory, and the
                // file stays as it is, whereas Forge rewrites the file with the corrected value.
                value.set(config.get(value.path));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeDefaults(Path file) throws IOException {
        // Linked maps keep keys and tables in the order the builder declared them.
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.defaultValue);
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        // Tables exist only once a value sits in them, so their comments come last.
        sectionComments.forEach(config::setComment);
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        TomlFormat.instance().createWriter().write(config, file, WritingMode.REPLACE);
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        /** The comment belongs to the next define or push. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            String sectionComment = takeComment();
            if (sectionComment != null) {
                sectionComments.put(List.copyOf(currentPath), sectionComment);
            }
            return this;
        }

        public Builder pop() {
            // Popping with no open section throws IndexOutOfBoundsException here, where Forge
            // throws IllegalArgumentException.
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(
                path(name), defaultValue, takeComment(), raw -> raw instanceof Boolean flag ? flag : null));
        }

        /**
         * An out-of-range number gives the default here and in the decimal form below, whereas
         * Forge clamps it to the nearer bound: with range 1 to 10, a 50 in the file gives the
         * default here but 10 in Forge.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(
                path(name), defaultValue, rangeComment(min, max),
                raw -> raw instanceof Integer number && number >= min && number <= max ? number : null));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            // TOML reads 1 as an integer, so any number is taken as a decimal.
            return add(new DoubleValue(
                path(name), defaultValue, rangeComment(min, max),
                raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max
                    ? number.doubleValue()
                    : null));
        }

        public <T> ConfigValue<List<? extends T>> defineList(
                String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue, takeComment(), raw -> {
                // A list with any refused element falls back to the whole default here, and an
                // empty list is kept as it is, whereas Forge drops just the refused elements and
                // uses the default in place of an empty list.
                if (!(raw instanceof List<?> list) || !list.stream().allMatch(elementValidator)) {
                    return null;
                }
                @SuppressWarnings("unchecked")
                List<? extends T> accepted = (List<? extends T>) List.copyOf(list);
                return accepted;
            }));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, new ForgeConfigSpec(values, sectionComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return List.copyOf(path);
        }

        private String rangeComment(Object min, Object max) {
            String range = "Range: " + min + " ~ " + max;
            String given = takeComment();
            return given == null ? range : given + "\n" + range;
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        // Gives the accepted value, or null when the raw value is missing, mistyped or refused.
        private final Function<Object, T> reader;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.reader = reader;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        private void set(Object raw) {
            T accepted = raw == null ? null : reader.apply(raw);
            value = accepted == null ? defaultValue : accepted;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, String comment, Function<Object, Boolean> reader) {
            super(path, defaultValue, comment, reader);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, String comment, Function<Object, Integer> reader) {
            super(path, defaultValue, comment, reader);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue, String comment, Function<Object, Double> reader) {
            super(path, defaultValue, comment, reader);
        }
    }
}
