// Stand-in for Minecraft (not the real game): ray settings.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;

    /**
     * The entity is ignored; the game uses it for collision shapes.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this.from = from; this.to = to; this.block = block; this.fluid = fluid; }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    boolean stopsAt(BlockState s) { return !s.isAir() && (s.liquid() ? fluid != Fluid.NONE : block != Block.COLLIDER || s.blocksMotion()); }

    public enum Block { COLLIDER }

    public enum Fluid { NONE }
}
