// Stand-in for Minecraft's Block (not its code): a block kind with its default state and its state properties.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour {
    private final List<Property<?>> properties = new ArrayList<>();
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinitionBuilder builder = new StateDefinitionBuilder();
        createBlockStateDefinition(builder);
        defaultState = new BlockState(this, this.properties);
    }
    /** Collects the properties a subclass declares in createBlockStateDefinition. */
    public final class StateDefinitionBuilder {
        public StateDefinitionBuilder add(Property<?>... added) { properties.addAll(List.of(added)); return this; }
    }
    protected void createBlockStateDefinition(StateDefinitionBuilder builder) {}
    public final BlockState m_49966_() { return defaultState; }
    public final BlockState defaultBlockState() { return m_49966_(); }
    protected final void m_49959_(BlockState state) { defaultState = state; }
    protected final void registerDefaultState(BlockState state) { m_49959_(state); }
}
