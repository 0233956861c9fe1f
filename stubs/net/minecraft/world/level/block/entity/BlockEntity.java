// Stand-in for Minecraft's BlockEntity (not its code): data kept at a block position with its state.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private BlockState state;
    private Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; this.pos = pos; this.state = state; }
    public BlockEntityType<?> m_58903_() { return type; }
    public BlockEntityType<?> getType() { return m_58903_(); }
    public BlockPos m_58899_() { return pos; }
    public BlockPos getBlockPos() { return m_58899_(); }
    public BlockState m_58900_() { return state; }
    public BlockState getBlockState() { return m_58900_(); }
    public void setBlockState(BlockState state) { this.state = state; }
    public Level m_58904_() { return level; }
    public Level getLevel() { return m_58904_(); }
    public void setLevel(Level level) { this.level = level; }
}
