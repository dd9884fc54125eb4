package caltaro.synchro;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * A few abilities of the morph: passives, hit reactions and damage multipliers.
 * Contact abilities trigger on every hit (no chance roll).
 */
public class SynchroAbilityEffects {

    /**
     * One fixed id, so the speed bonus can be looked up, skipped when already present and removed
     * again.
     */
    private static final ResourceLocation SPEED_ID = ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "synchro_ability_speed");

    /**
     * Lowercased with Locale.ROOT so the case labels match whatever the default locale is.
     */
    private static String ability(Pokemon pokemon) {
        return pokemon.getAbility().getName().toLowerCase(Locale.ROOT);
    }

    /** Huge Power: physical ×2; Iron Fist: punches ×1.2; Strong Jaw: bites ×1.5. */
    public static float getDamageMultiplier(Pokemon pokemon, String moveName) {
        return switch (ability(pokemon)) {
            case "hugepower" -> isPhysical(pokemon, moveName) ? 2f : 1f;
            // These checks are case-sensitive, so moveName must already be lowercase:
            // "ThunderPunch" gets no boost.
            case "ironfist" -> moveName.contains("punch") ? 1.2f : 1f;
            case "strongjaw" -> moveName.equals("bite") || moveName.equals("crunch")
                    || moveName.contains("fang") || moveName.equals("jawlock") ? 1.5f : 1f;
            default -> 1f;
        };
    }

    // The template comes from the morph's own move set, else from the move registry
    private static boolean isPhysical(Pokemon pokemon, String moveName) {
        // With no match in the move set the registry template is used; if the name is unknown too,
        // the template is null and the result is false.
        MoveTemplate template = Moves.INSTANCE.getByName(moveName);
        for (Move m : pokemon.getMoveSet().getMoves()) {
            if (m != null && m.getName().equalsIgnoreCase(moveName)) template = m.getTemplate();
        }
        return template != null && template.getDamageCategory().equals(DamageCategories.INSTANCE.getPHYSICAL());
    }

    public static void applyPassive(ServerPlayer player, Pokemon pokemon) {
        String ability = ability(pokemon);
        // Levitate: slow falling, so falls never hurt
        if (ability.equals("levitate")) {
            // Lasts 60 ticks and hides particles and icon; it lapses 3 s after the last call.
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0, false, false, false));
        }
        // Swift Swim in water, Chlorophyll in daylight: +50% movement speed while it holds
        boolean boosted = ability.equals("swiftswim") && player.isInWater()
                || ability.equals("chlorophyll") && player.level().isDay();
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        // Added only when absent and removed once the condition fails, so repeated calls never
        // stack it. ADD_MULTIPLIED_BASE 0.5 adds half the base: 0.1 becomes 0.15.
        if (!boosted) {
            speed.removeModifier(SPEED_ID);
        } else if (speed.getModifier(SPEED_ID) == null) {
            speed.addPermanentModifier(new AttributeModifier(SPEED_ID, 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    /**
     * Removes the bonus whatever the ability; applyPassive removes it only when it is called and
     * the condition fails.
     */
    public static void clearAllAbilityModifiers(ServerPlayer player) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.removeModifier(SPEED_ID);
    }

    public static void onHitReceived(ServerPlayer player, Pokemon pokemon, LivingEntity attacker, float amount) {
        switch (ability(pokemon)) {
            // Static: paralysis, as heavy slowness
            case "static" -> attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
            // Amplifier 2 is Slowness III, for 100 ticks (5 s).
            case "flamebody" -> attacker.igniteForSeconds(4);
            // Rough Skin: 1/8 of the damage back; the source has no entity, so nothing bounces
            case "roughskin" -> attacker.hurt(player.serverLevel().damageSources().generic(), amount / 8f);
            default -> {}
        }
    }

    public static void onHitDealt(ServerPlayer player, Pokemon pokemon, LivingEntity target, float amount) {
        // A target that died from the hit gets no poison.
        if (ability(pokemon).equals("poisontouch") && target.isAlive()) {
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
        }
    }
}
