// Stand-in for Minecraft's block state Property (not its code): a named property with its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;
    protected Property(String name, List<T> values) { this.name = name; this.values = values; }
    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }
    public T defaultValue() { return values.get(0); }
    @Override public String toString() { return name; }
}
