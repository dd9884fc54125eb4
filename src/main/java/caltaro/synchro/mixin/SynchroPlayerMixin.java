package caltaro.synchro.mixin;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import caltaro.synchro.SynchroAbilityEffects;
import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroConfig;
import caltaro.synchro.SynchroSpeciesEffects;
import caltaro.synchro.SynchroWildPokemonEffects;

/**
 * Resizes a morphed player's hitbox to the active Pokémon species' hitbox and scale,
 * and applies type immunities, ability/species hit effects and incoming damage scaling.
 */
@Mixin(LivingEntity.class)
public class SynchroPlayerMixin {

    // ThreadLocal guard prevents infinite recursion: when we re-call hurt() with a scaled amount,
    // this flag is checked to ensure we don't scale the already-scaled value again.
    private static final ThreadLocal<Boolean> SCALING_INCOMING_DAMAGE = ThreadLocal.withInitial(() -> false);

    /**
     * Runs at HEAD and cancels, so a morphed player's dimensions replace the vanilla ones
     * entirely.
     */
    @Inject(method = "getDimensions(Lnet/minecraft/world/entity/Pose;)Lnet/minecraft/world/entity/EntityDimensions;", at = @At("HEAD"), cancellable = true)
    private void synchro$getDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        // The mixin targets LivingEntity, so every living entity passes through here; only players
        // go on.
        if (!((Object)this instanceof Player player)) return;

        CompoundTag morphData = SynchroAttachments.getMorphData(player);
        if (morphData == null || morphData.isEmpty()) return;

        // Load the actual Pokémon to read its species hitbox and scale
        Pokemon activePokemon = Pokemon.Companion.loadFromNBT(player.level().registryAccess(), morphData);
        if (activePokemon == null) return;

        Species species = activePokemon.getSpecies();
        EntityDimensions base = species.getHitbox();
        float scale           = species.getBaseScale();

        // Scaled dimensions respect both the hitbox shape and the species scale multiplier
        float width  = base.width()  * scale;
        // For example, a 0.8 × 1.2 hitbox at scale 1.5 gives 1.2 × 1.8.
        float height = base.height() * scale;

        // Clamped size; the clamped height is used for the eye height
        width  = Math.max(0.4F, Math.min(6.0F, width));
        // Both sides stay within 0.4 to 6.0; for example, a height of 8.0 becomes 6.0.
        height = Math.max(0.4F, Math.min(6.0F, height));

        // Eye height is derived from the clamped height, so tall species never get an eye above
        // 6.0 times their eye ratio.
        float eyeHeight = resolveEyeHeight(species, pose, height);
        cir.setReturnValue(EntityDimensions.scalable(width, height).withEyeHeight(eyeHeight));
    }

    // ── Live type-based damage immunity + ability hooks ───────────────────────
    @Inject(method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", at = @At("HEAD"), cancellable = true)
    private void synchro$checkTypeImmunity(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Only players get immunities and hit-received effects.
        if (!((Object)this instanceof Player player)) return;
        CompoundTag morphData = SynchroAttachments.getMorphData(player);
        if (morphData == null || morphData.isEmpty()) return;
        Pokemon activePokemon = Pokemon.Companion.loadFromNBT(player.level().registryAccess(), morphData);
        if (activePokemon == null) return;

        // Types are matched by name, ignoring case.
        boolean isFireType = false;
        boolean isIceType = false;
        for (ElementalType type : activePokemon.getTypes()) {
            String name = type.getName();
            if (name.equalsIgnoreCase("fire")) isFireType = true;
            if (name.equalsIgnoreCase("ice")) isIceType = true;
        }

        // Fire-type: immune to fire/lava/on-fire
        if (isFireType && (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA))) {
            // Returning false cancels hurt outright, so no damage and nothing later in hurt
            // applies.
            cir.setReturnValue(false);
            return;
        }

        // Ice-type: immune to freezing
        if (isIceType && source.is(DamageTypes.FREEZE)) {
            cir.setReturnValue(false);
            return;
        }

        // ── Ability and species effects on hit received ────────────────────────
        // They run once a hit: not again in the nested call that re-dispatches scaled damage.
        if (player instanceof ServerPlayer sp && amount > 0 && !SCALING_INCOMING_DAMAGE.get()
                && source.getEntity() instanceof LivingEntity attacker) {
            SynchroAbilityEffects.onHitReceived(sp, activePokemon, attacker, amount);
            SynchroSpeciesEffects.onHitReceived(sp, activePokemon, attacker, amount);
        }
    }

    // ── Ability effects on hit dealt ─────────────────────────────────────────
    @Inject(
        method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
        at = @At("RETURN")
    )
    private void synchro$abilityOnHitDealt(DamageSource source, float amount,
            CallbackInfoReturnable<Boolean> cir) {
        // Only hits that hurt reported as applied trigger on-hit-dealt effects.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;
        if (!(((Object)this) instanceof LivingEntity)) return;
        // Only a morphed server player who is the source entity counts as the attacker.
        if (!(source.getEntity() instanceof ServerPlayer attacker)) return;
        CompoundTag morphData = SynchroAttachments.getMorphData(attacker);
        if (morphData == null || morphData.isEmpty()) return;
        Pokemon activePokemon = Pokemon.Companion.loadFromNBT(attacker.level().registryAccess(), morphData);
        if (activePokemon == null) return;
        SynchroAbilityEffects.onHitDealt(attacker, activePokemon, (LivingEntity)(Object)this, amount);
    }

    // ── Pokémon entity hit effects ────────────────────────────────────────────
    // Fires after a PokemonEntity is damaged by a morphed player, passing whether the hit killed it.
    @Inject(
        method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
        at = @At("RETURN")
    )
    private void synchro$wildPokemonEffects(DamageSource source, float amount,
            CallbackInfoReturnable<Boolean> cir) {
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;
        if (!(((Object)this) instanceof PokemonEntity pe)) return;
        if (!(source.getEntity() instanceof ServerPlayer attacker)) return;
        CompoundTag morphData = SynchroAttachments.getMorphData(attacker);
        if (morphData == null || morphData.isEmpty()) return;
        Pokemon morph = Pokemon.Companion.loadFromNBT(attacker.level().registryAccess(), morphData);
        if (morph == null) return;
        // Read after hurt has returned, so a lethal hit already shows the entity as dead.
        boolean killed = !pe.isAlive();
        SynchroWildPokemonEffects.onHitWildPokemon(attacker, morph, pe, killed);
    }

    // ── Incoming damage scaling ───────────────────────────────────────────────
    // Scales raw incoming damage based on the level ratio of the attacking Pokémon versus
    // the player's active form. Non-Pokémon damage sources are unaffected.
    // Controlled by SynchroConfig.enableIncomingDamageScaling and incomingDamageScaleMin/Max.
    @Inject(
        method = "hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
        at = @At("HEAD"),
        cancellable = true
    )
    private void synchro$scaleIncomingDamage(DamageSource source, float amount,
            CallbackInfoReturnable<Boolean> cir) {
        // Re-entrant guard: must run first to allow re-dispatch with the scaled amount
        if (SCALING_INCOMING_DAMAGE.get()) return;
        // Only server players are scaled, and only when the config enables it.
        if (!SynchroConfig.get().enableIncomingDamageScaling) return;
        if (!(((Object)this) instanceof ServerPlayer sp)) return;
        // Only scale damage originating from Pokémon entities
        if (!(source.getEntity() instanceof PokemonEntity pe)) return;

        CompoundTag morphData = SynchroAttachments.getMorphData(sp);
        if (morphData == null || morphData.isEmpty()) return;
        Pokemon morph = Pokemon.Companion.loadFromNBT(sp.level().registryAccess(), morphData);
        if (morph == null) return;

        // Scale by attacker level vs. active form level: higher-level attackers hit harder
        int attackerLevel = pe.getPokemon().getLevel();
        int morphLevel = morph.getLevel();
        // Guards the division below against a zero level.
        if (morphLevel <= 0) return;

        // For example, an attacker at level 30 against a morph at level 10 gives 3.0, which is
        // then cut to the configured maximum.
        float scaleFactor = Math.max(
            SynchroConfig.get().incomingDamageScaleMin,
            Math.min(SynchroConfig.get().incomingDamageScaleMax,
                (float) attackerLevel / morphLevel));

        // Skip if essentially no change — avoids re-dispatch overhead
        if (Math.abs(scaleFactor - 1.0f) < 0.05f) return;

        float scaledAmount = amount * scaleFactor;
        // Set before the nested hurt call, so its HEAD pass of this hook returns at once and the
        // amount is not scaled twice.
        SCALING_INCOMING_DAMAGE.set(true);
        try {
            // The nested call runs the immunity checks again, with the scaled amount.
            boolean result = sp.hurt(source, scaledAmount);
            cir.setReturnValue(result);
        } finally {
            // Cleared in finally so an exception cannot leave scaling switched off for this
            // thread.
            SCALING_INCOMING_DAMAGE.set(false);
        }
    }

    private static float resolveEyeHeight(Species species, Pose pose, float hitboxHeight) {
        Float specific = switch (pose) {
            case SWIMMING, FALL_FLYING -> species.getSwimmingEyeHeight();
            default -> species.getStandingEyeHeight();
        };
        // For example, an eye ratio of 0.5 on a hitbox 2.0 high gives 1.0; with no ratio for the
        // species, 0.85 of the height is used, so 1.7.
        return specific != null ? specific * hitboxHeight : hitboxHeight * 0.85F;
    }
}
