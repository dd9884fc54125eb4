// Stand-in for Minecraft (not the real game): grass; bone meal grows short grass.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class GrassBlock extends Block implements BonemealableBlock {
    public GrassBlock(Properties properties) { super(properties); }

    public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) { return level.getBlockState(pos.above()).isAir(); }

    /**
     * Only short grass grows here; the game can also place flowers.
     */
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        for (int i = 0; i < 16; i++, pos = pos.offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2))
            if (level.getBlockState(pos).is(this) && isValidBonemealTarget(level, pos, state)) level.setBlock(pos.above(), Blocks.SHORT_GRASS.defaultBlockState(), 3);
    }
}
