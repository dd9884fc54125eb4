// Stand-in for Minecraft (not the real game): block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }
    public Axis getAxis() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        for (Direction d : values()) if (x * d.x + y * d.y + z * d.z > x * best.x + y * best.y + z * best.z) best = d;
        return best;
    }

    public enum Axis { X, Y, Z }
}
