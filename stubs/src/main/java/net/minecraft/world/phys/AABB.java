// Stand-in for Minecraft (not the real game): box maths and ray clip.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }
    public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }
    public AABB inflate(double d) { return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }
    public AABB move(Vec3 v) { return new AABB(minX + v.x, minY + v.y, minZ + v.z, maxX + v.x, maxY + v.y, maxZ + v.z); }
    public AABB expandTowards(Vec3 v) { return new AABB(v.x < 0 ? minX + v.x : minX, v.y < 0 ? minY + v.y : minY, v.z < 0 ? minZ + v.z : minZ, v.x > 0 ? maxX + v.x : maxX, v.y > 0 ? maxY + v.y : maxY, v.z > 0 ? maxZ + v.z : maxZ); }
    public boolean intersects(AABB o) { return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ; }

    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        Vec3 d = to.subtract(from);
        double[] o = {from.x, from.y, from.z}, dd = {d.x, d.y, d.z}, lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        double in = -1, out = 2;
        for (int a = 0; a < 3; a++) {
            if (dd[a] == 0) { if (o[a] < lo[a] || o[a] > hi[a]) return Optional.empty(); continue; }
            double t1 = (lo[a] - o[a]) / dd[a], t2 = (hi[a] - o[a]) / dd[a];
            in = Math.max(in, Math.min(t1, t2));
            out = Math.min(out, Math.max(t1, t2));
        }
        return in <= out && in >= 0 && in <= 1 ? Optional.of(from.add(d.scale(in))) : Optional.empty();
    }
}
