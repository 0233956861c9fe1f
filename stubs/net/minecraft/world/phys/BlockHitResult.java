// Stand-in for Minecraft's BlockHitResult (not its code): a trace result against blocks.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;
    private final boolean miss;

    /**
     * The last argument marks a miss here; the game's takes an inside flag and always makes a hit.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean miss) {
        super(location);
        this.direction = direction;
        this.pos = pos;
        this.miss = miss;
    }
    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) { return new BlockHitResult(location, direction, pos, true); }
    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) { return m_82426_(location, direction, pos); }
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
    public Direction m_82434_() { return direction; }
    public Direction getDirection() { return direction; }
    public BlockPos m_82425_() { return pos; }
    public BlockPos getBlockPos() { return pos; }
}
