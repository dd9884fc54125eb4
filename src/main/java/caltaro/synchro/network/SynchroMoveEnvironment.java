package caltaro.synchro.network;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Moves that change nearby blocks: water puts out fire, ice freezes water, fire melts ice and
 * clears snow layers. Works in a box of 3 blocks around a point 2 blocks ahead of the eyes,
 * which covers both where the player stands and where they look.
 */
public class SynchroMoveEnvironment {

    private static final int RADIUS = 3;

    public static void apply(ServerPlayer player, Pokemon pokemon, Move move) {
        ElementalType type = move.getTemplate().getElementalType();
        // A null type becomes "", which the check below rejects.
        String t = type == null ? "" : type.getName().toLowerCase(Locale.ROOT);
        if (!t.equals("water") && !t.equals("ice") && !t.equals("fire")) return;
        ServerLevel world = player.serverLevel();
        // The centre is 2 blocks along the look vector. With the eyes at y 65.6 looking straight
        // down, the centre is y 63.
        BlockPos centre = BlockPos.containing(player.getEyePosition().add(player.getViewVector(1.0f).scale(2.0)));
        // RADIUS 3 on each side gives a 7×7×7 box, 343 positions per use. The iterator reuses one
        // position object, so pos must not be kept.
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-RADIUS, -RADIUS, -RADIUS), centre.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = world.getBlockState(pos);
            BlockState next = switch (t) {
                case "water" -> state.is(Blocks.FIRE) ? Blocks.AIR.defaultBlockState() : null;
                case "ice" -> state.is(Blocks.WATER) ? Blocks.ICE.defaultBlockState() : null;
                // Only fire reaches this branch, because of the type check above.
                default -> state.is(Blocks.ICE) ? Blocks.WATER.defaultBlockState()
                        : state.is(Blocks.SNOW) ? Blocks.AIR.defaultBlockState() : null;
            };
            // null leaves the block as it is. setBlockAndUpdate also notifies neighbours and
            // clients.
            if (next != null) world.setBlockAndUpdate(pos, next);
        }
    }
}
