// Stand-in for Minecraft (not the real game): block state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public record BlockState(Block getBlock) {
    public boolean is(Block block) { return getBlock == block; }
    public boolean isAir() { return getBlock.properties.isAir; }
    public boolean liquid() { return getBlock.properties.liquid; }
    /**
     * Uses the collision flag; the game asks whether the state is solid.
     */
    public boolean blocksMotion() { return getBlock.properties.hasCollision; }
    public float getDestroySpeed(Level level, BlockPos pos) { return getBlock.properties.destroyTime; }
}
