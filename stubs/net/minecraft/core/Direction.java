// Stand-in for Minecraft's Direction (not its code): the six block faces with their steps and angles.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int dx, dy, dz, horizontal;
    Direction(int dx, int dy, int dz, int horizontal) { this.dx = dx; this.dy = dy; this.dz = dz; this.horizontal = horizontal; }

    public int m_122429_() { return dx; }
    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int m_122431_() { return dz; }
    public int getStepZ() { return dz; }
    /** Horizontal angle in degrees: south 0, west 90, north 180, east 270. */
    public float m_122435_() { return (horizontal & 3) * 90; }
    public float toYRot() { return m_122435_(); }
    /** The next horizontal direction clockwise. */
    public Direction m_122427_() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this; };
    }
    public Direction getClockWise() { return m_122427_(); }
    public Direction m_122424_() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }
    public Direction getOpposite() { return m_122424_(); }
}
