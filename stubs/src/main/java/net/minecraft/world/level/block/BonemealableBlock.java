// Stand-in for Minecraft (not the real game): bone meal target.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lacks the game's isBonemealSuccess check.
 */
public interface BonemealableBlock {
    boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state);

    void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state);
}
