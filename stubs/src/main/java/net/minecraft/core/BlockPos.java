// Stand-in for Minecraft (not the real game): block position.
package net.minecraft.core;

import java.util.*;

public record BlockPos(int getX, int getY, int getZ) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public static BlockPos containing(net.minecraft.world.phys.Vec3 p) { return containing(p.x, p.y, p.z); }

    /**
     * Builds a list of separate positions up front, unlike Minecraft, which yields one mutable
     * position reused across the iteration.
     */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        List<BlockPos> out = new ArrayList<>();
        for (int x = Math.min(a.getX, b.getX); x <= Math.max(a.getX, b.getX); x++)
            for (int y = Math.min(a.getY, b.getY); y <= Math.max(a.getY, b.getY); y++)
                for (int z = Math.min(a.getZ, b.getZ); z <= Math.max(a.getZ, b.getZ); z++) out.add(new BlockPos(x, y, z));
        return out;
    }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX + dx, getY + dy, getZ + dz); }
    public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
}
