// Stand-in for Minecraft (not the real game): crop with age 0..7.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block implements BonemealableBlock {
    private final List<BlockState> ages = new ArrayList<>(List.of(defaultBlockState()));

    public CropBlock(Properties properties) { super(properties); while (ages.size() < 8) ages.add(new BlockState(this)); }

    public int getAge(BlockState state) { return ages.indexOf(state); }
    public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) { return getAge(state) < 7; }
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) { level.setBlock(pos, ages.get(Math.min(7, getAge(state) + 2 + random.nextInt(4))), 2); }
}
