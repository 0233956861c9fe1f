// Stand-in for Forge's ForgeConfigSpec (not its code): config values with defaults, ranges and comments.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }
    public Map<String, ConfigValue<?>> getValues() { return values; }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private T value;
        ConfigValue(String path, T defaultValue) { this.path = path; this.defaultValue = defaultValue; this.value = defaultValue; }
        @Override public T get() { return value; }
        public void set(T value) { this.value = value; }
        public T getDefault() { return defaultValue; }
        public String getPath() { return path; }
    }
    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;
        IntValue(String path, int def, int min, int max) { super(path, def); this.min = min; this.max = max; }
        @Override public void set(Integer value) { super.set(Math.max(min, Math.min(max, value))); }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;
        DoubleValue(String path, double def, double min, double max) { super(path, def); this.min = min; this.max = max; }
        @Override public void set(Double value) { super.set(Math.max(min, Math.min(max, value))); }
    }
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) { super(path, def); }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String name(String leaf) { List<String> p = new ArrayList<>(path); p.add(leaf); return String.join(".", p); }
        private <V extends ConfigValue<?>> V add(V value) { values.put(value.getPath(), value); return value; }
        /**
         * The lines are dropped in this stub, unlike Forge, which attaches them as the comment of
         * the next value defined and writes them into the config file.
         */
        public Builder comment(String... lines) { return this; }
        public Builder push(String group) { path.add(group); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(name(name), def, min, max)); }
        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(name(name), def, min, max)); }
        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(name(name), def)); }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }
}
