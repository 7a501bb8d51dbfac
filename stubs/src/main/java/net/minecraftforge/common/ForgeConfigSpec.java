// Stand-in for Forge 47's net.minecraftforge.common.ForgeConfigSpec: a config spec kept in a night-config TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = sectionComments;
        values.forEach(v -> v.spec = this);
    }

    /** Host: every value of the spec, in definition order. */
    public List<ConfigValue<?>> values() { return values; }

    /**
     * Host (the loader's config tracker): reads the file (created when absent), corrects it to the spec — missing, mistyped
     * or out-of-range values get their default, list entries failing the element validator are dropped, unknown keys
     * removed, comments set — saves it back when anything changed, and binds the values to it.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder()
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY).build();
        cfg.load();
        boolean changed = dropUnknown(cfg, List.of());
        for (ConfigValue<?> v : values) {
            Object raw = cfg.get(v.path), fixed = raw == null ? null : v.correct(raw);
            if (fixed == null) fixed = v.defaultRaw();
            if (!fixed.equals(raw)) {
                if (raw != null) LOGGER.warn("Config {}: {} = {} corrected to {}", file.getFileName(), String.join(".", v.path), raw, fixed);
                cfg.set(v.path, fixed);
                changed = true;
            }
            changed |= setComment(cfg, v.path, v.comment);
        }
        for (Map.Entry<List<String>, String> c : sectionComments.entrySet()) changed |= setComment(cfg, c.getKey(), c.getValue());
        if (changed) cfg.save();
        config = cfg;
    }

    private static boolean setComment(CommentedConfig cfg, List<String> path, String comment) {
        if (comment == null || comment.equals(cfg.getComment(path))) return false;
        cfg.setComment(path, comment);
        return true;
    }

    private boolean dropUnknown(CommentedConfig cfg, List<String> prefix) {
        boolean changed = false;
        for (Iterator<Map.Entry<String, Object>> it = cfg.valueMap().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> e = it.next();
            List<String> path = new ArrayList<>(prefix);
            path.add(e.getKey());
            boolean section = values.stream().anyMatch(v -> v.path.size() > path.size() && v.path.subList(0, path.size()).equals(path));
            if (section && e.getValue() instanceof CommentedConfig sub) changed |= dropUnknown(sub, path);
            else if (section || values.stream().noneMatch(v -> v.path.equals(path))) {
                LOGGER.warn("Config: removed unknown or misplaced key {}", String.join(".", path));
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    /** Writes the current values to the file. */
    public void save() { loaded().save(); }

    private CommentedFileConfig loaded() {
        if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
        return config;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String[] comment = {};

        public Builder comment(String... lines) { comment = lines; return this; }

        public Builder push(String name) {
            path.addAll(List.of(name.split("\\.")));
            if (comment.length > 0) sectionComments.put(List.copyOf(path), takeComment(null));
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop with no pushed section");
            path.remove(path.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return new ConfigValue<>(this, name, () -> defaultValue, null);
        }

        public BooleanValue define(String name, boolean defaultValue) { return new BooleanValue(this, name, defaultValue); }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return new IntValue(this, name, defaultValue, min, max); }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(this, name, defaultValue, min, max);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) { return new EnumValue<>(this, name, defaultValue); }

        /** A list whose entries are each checked by elementValidator; entries failing it are dropped on load. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, Supplier<List<? extends T>> defaultSupplier,
                                                                        Predicate<Object> elementValidator) {
            return new ConfigValue<>(this, name, defaultSupplier, null) {
                @Override Object correct(Object raw) { return raw instanceof List<?> l ? l.stream().filter(elementValidator).toList() : null; }
            };
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Missing pop: still inside " + path);
            return new ForgeConfigSpec(values, sectionComments);
        }

        private String takeComment(String hint) {
            List<String> lines = new ArrayList<>(List.of(comment));
            if (hint != null) lines.add(hint);
            comment = new String[0];
            return lines.isEmpty() ? null : String.join("\n", lines);
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final String comment;
        private ForgeConfigSpec spec;

        ConfigValue(Builder builder, String name, Supplier<T> defaultSupplier, String hint) {
            List<String> p = new ArrayList<>(builder.path);
            p.addAll(List.of(name.split("\\.")));
            this.path = List.copyOf(p);
            this.defaultSupplier = defaultSupplier;
            this.comment = builder.takeComment(hint);
            builder.values.add(this);
        }

        /** The file value in stored form when it is valid, else null. */
        Object correct(Object raw) { return getDefault().getClass().isInstance(raw) ? raw : null; }

        Object toRaw(T value) { return value; }

        @SuppressWarnings("unchecked")
        T fromRaw(Object raw) { return (T) raw; }

        Object defaultRaw() { return toRaw(getDefault()); }

        public List<String> getPath() { return path; }

        /**
         * Reads the loaded config on every call, while Forge's ConfigValue caches the value until
         * the config reloads or set is called.
         */
        public T get() {
            if (spec == null) throw new IllegalStateException("Cannot get config value before spec is built");
            return fromRaw(spec.loaded().get(path));
        }

        /** Sets the value in the loaded config (written by ForgeConfigSpec.save()). */
        public void set(T value) {
            if (spec == null) throw new IllegalStateException("Cannot set config value before spec is built");
            spec.loaded().set(path, toRaw(value));
        }

        public T getDefault() { return defaultSupplier.get(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder b, String name, boolean def) { super(b, name, () -> def, null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(Builder b, String name, int def, int min, int max) {
            super(b, name, () -> def, "Range: " + min + " ~ " + max);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max
                    ? ((Number) raw).intValue() : null;
        }

        @Override Integer fromRaw(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(Builder b, String name, double def, double min, double max) {
            super(b, name, () -> def, "Range: " + min + " ~ " + max);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null;
        }

        @Override Double fromRaw(Object raw) { return ((Number) raw).doubleValue(); }
    }

    /** Stored in the file by constant name (read back ignoring case). */
    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        private final Class<V> type;

        EnumValue(Builder b, String name, V def) {
            super(b, name, () -> def, "Allowed Values: " + String.join(", ", Arrays.stream(def.getDeclaringClass().getEnumConstants()).map(Enum::name).toList()));
            this.type = def.getDeclaringClass();
        }

        @Override
        Object correct(Object raw) {
            return Arrays.stream(type.getEnumConstants()).map(Enum::name).filter(n -> n.equalsIgnoreCase(String.valueOf(raw))).findFirst().orElse(null);
        }

        @Override Object toRaw(V value) { return value.name(); }

        @Override V fromRaw(Object raw) { return Enum.valueOf(type, (String) raw); }
    }
}
