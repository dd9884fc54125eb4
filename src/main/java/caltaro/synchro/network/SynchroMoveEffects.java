package caltaro.synchro.network;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

import caltaro.synchro.SynchroPassiveEffects;

/**
 * Secondary effects of moves, looked up by move name. Listed effects always land (no chance
 * roll), so a move does the same thing every time.
 */
public class SynchroMoveEffects {

    /** Applies the move's effect; returns whether anything was done. */
    public static boolean applySecondaryEffect(ServerPlayer player, Move move, Pokemon pokemon, @Nullable LivingEntity target) {
        // Locale.ROOT keeps lower-casing independent of the server locale. Names match lower case
        // without spaces, e.g. "poisonsting".
        String name = move.getName().toLowerCase(Locale.ROOT);
        // Effects on the user need no target
        switch (name) {
            case "recover", "synthesis", "roost", "softboiled" -> {
                SynchroPassiveEffects.healPlayer(player, 0.5f);
                return true;
            }
            case "protect", "detect" -> {
                // Resistance V blocks all damage, here for 2 seconds
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 4));
                return true;
            }
            default -> {}
        }
        // Status conditions need a living target, which the move handler passes to damaging moves only
        if (target == null || !target.isAlive()) return false;
        // Any name not listed here returns false, so the caller knows the move had no effect.
        switch (name) {
            // Burn
            case "ember", "flamethrower" -> target.igniteForSeconds(4);
            // Paralysis: heavy slowness
            case "nuzzle" -> slow(target, 100, 2);
            // 5 seconds of Poison I.
            case "poisonsting" -> target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
            // Freeze: frozen as in powder snow (thaws by itself), plus slowness
            case "icebeam", "powdersnow" -> {
                // Freeze ticks are set, not added, so a repeat hit resets the count to 300 instead
                // of stacking.
                target.setTicksFrozen(300);
                slow(target, 100, 1);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Ticks run at 20 per second; amplifier 0 is level I.
     */
    private static void slow(LivingEntity target, int ticks, int amplifier) {
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, amplifier));
    }
}
