package caltaro.synchro;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Passives from the morph's types, and one on-hit-received rule.
 */
public class SynchroSpeciesEffects {

    /**
     * Case-insensitive; true when any of the morph's types matches any given name, false when no
     * names are given.
     */
    static boolean hasType(Pokemon pokemon, String... names) {
        for (ElementalType type : pokemon.getTypes()) {
            for (String name : names) if (type.getName().equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    public static void applyPassive(ServerPlayer player, Pokemon pokemon) {
        // Water types: Dolphin's Grace while in water
        if (hasType(pokemon, "water") && player.isInWater()) {
            // 60 ticks, hidden; it lapses 3 s after leaving water unless applied again.
            player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 60, 0, false, false, false));
        }
        // Ghost and dark types see in the dark; 220 ticks stays above the client's 10-second flicker
        if (hasType(pokemon, "ghost", "dark")) {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 220, 0, false, false, false));
        }
    }

    /** Poison types poison whoever hits them. */
    public static void onHitReceived(ServerPlayer player, Pokemon pokemon, LivingEntity attacker, float amount) {
        if (hasType(pokemon, "poison")) attacker.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
    }
}
