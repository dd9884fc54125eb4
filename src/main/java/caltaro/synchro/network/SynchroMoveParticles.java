/*
 * Spawns particles from the server so nearby clients see them. spawn maps the move's element to a
 * particle, then draws either a burst around the player or a dotted line along the look vector.
 * Four burst methods mark morph, demorph, transform and detransform, each pairing a main particle
 * with an extra one through the shared burst helper.
 */
package caltaro.synchro.network;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.MoveTarget;

import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side particles for moves (element-themed) and for morph / transform changes.
 */
public class SynchroMoveParticles {

    /** A line along look up to reach; a burst around the player for area moves or reach 0. */
    public static void spawn(ServerPlayer player, ElementalType type, MoveTarget target, double reach, Vec3 look) {
        ServerLevel world = player.serverLevel();
        // A null type becomes the empty name, which falls through to the default CRIT particle.
        ParticleOptions particle = particleFor(type == null ? "" : type.getName().toLowerCase(Locale.ROOT));
        boolean area = target == MoveTarget.all || target == MoveTarget.allAdjacent || target == MoveTarget.allAdjacentFoes;
        // Either case draws one burst and returns: area moves get 60 particles, others 20, centred
        // one block above the feet.
        if (reach <= 0 || area) {
            // Area moves spread over 3 blocks, self/status moves stay close
            double spread = area ? 3.0 : 0.6;
            world.sendParticles(particle, player.getX(), player.getY() + 1.0, player.getZ(),
                    area ? 60 : 20, spread, 0.5, spread, 0.05);
            return;
        }
        // Two points per block from one block ahead of the eyes
        Vec3 eye = player.getEyePosition();
        // Steps of 0.5 from 1.0 up to reach inclusive: reach 3 gives points at 1, 1.5, 2, 2.5 and
        // 3, which is five points of 2 particles each.
        for (double d = 1.0; d <= reach; d += 0.5) {
            Vec3 p = eye.add(look.scale(d));
            world.sendParticles(particle, p.x, p.y, p.z, 2, 0.05, 0.05, 0.05, 0.01);
        }
    }

    /**
     * Any element name not listed here gets CRIT.
     */
    private static ParticleOptions particleFor(String type) {
        return switch (type) {
            case "fire" -> ParticleTypes.FLAME;
            case "water" -> ParticleTypes.SPLASH;
            case "electric" -> ParticleTypes.ELECTRIC_SPARK;
            case "ice" -> ParticleTypes.SNOWFLAKE;
            case "grass", "bug" -> ParticleTypes.HAPPY_VILLAGER;
            case "poison", "psychic", "fairy" -> ParticleTypes.WITCH;
            case "ghost", "dark" -> ParticleTypes.SMOKE;
            default -> ParticleTypes.CRIT;
        };
    }

    public static void spawnMorphBurst(ServerPlayer player) {
        burst(player, ParticleTypes.CLOUD, ParticleTypes.END_ROD);
    }

    public static void spawnDemorphBurst(ServerPlayer player) {
        burst(player, ParticleTypes.POOF, ParticleTypes.SMOKE);
    }

    public static void spawnTransformBurst(ServerPlayer player) {
        burst(player, ParticleTypes.PORTAL, ParticleTypes.WITCH);
    }

    public static void spawnDetransformBurst(ServerPlayer player) {
        burst(player, ParticleTypes.REVERSE_PORTAL, ParticleTypes.POOF);
    }

    // Two clouds around the middle of the player's box
    private static void burst(ServerPlayer player, ParticleOptions main, ParticleOptions extra) {
        ServerLevel world = player.serverLevel();
        // Half the bounding-box height puts the centre at mid-body, so the burst follows the
        // player's current box height.
        double y = player.getY() + player.getBbHeight() / 2;
        // The main cloud has 30 particles over a wider, slower spread; the extra has 15, tighter
        // and faster.
        world.sendParticles(main, player.getX(), y, player.getZ(), 30, 0.5, 0.7, 0.5, 0.05);
        world.sendParticles(extra, player.getX(), y, player.getZ(), 15, 0.4, 0.6, 0.4, 0.1);
    }
}
