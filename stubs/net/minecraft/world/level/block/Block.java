// Stand-in for Minecraft's Block (not its code): a block kind with its default state and its state properties.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour {
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        // Only one state is made, from each property's first value, where Minecraft builds every
        // combination.
        defaultState = new BlockState(this, builder.properties());
    }
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    public final BlockState m_49966_() { return defaultState; }
    public final BlockState defaultBlockState() { return m_49966_(); }
    protected final void m_49959_(BlockState state) { defaultState = state; }
    protected final void registerDefaultState(BlockState state) { m_49959_(state); }
}
