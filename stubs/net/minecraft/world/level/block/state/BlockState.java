// Stand-in for Minecraft's BlockState (not its code): a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private static final Block AIR_BLOCK = new Block(BlockBehaviour.Properties.of().noCollission());
    public static final BlockState AIR = AIR_BLOCK.m_49966_();
    private final Block block;
    private final Map<Property<?>, Object> values = new HashMap<>();

    public BlockState(Block block, List<Property<?>> properties) {
        this.block = block;
        for (Property<?> p : properties) values.put(p, p.defaultValue());
    }
    private BlockState(Block block, Map<Property<?>, Object> values) { this.block = block; this.values.putAll(values); }

    public Block m_60734_() { return block; }
    public Block getBlock() { return m_60734_(); }
    public boolean isAir() { return block == AIR_BLOCK; }
    public boolean isSolid() { return !isAir() && block.hasCollision(); }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " of " + block);
        return (T) values.get(property);
    }
    public <T extends Comparable<T>> T getValue(Property<T> property) { return m_61143_(property); }
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " of " + block);
        // Each call makes a new state and any value is accepted; the game returns one shared state
        // per combination and throws for a value the property does not allow.
        BlockState next = new BlockState(block, values);
        next.values.put(property, value);
        return next;
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) { return m_61124_(property, value); }
    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
}
