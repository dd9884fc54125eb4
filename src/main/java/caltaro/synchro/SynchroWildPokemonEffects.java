/*
 * Handles a morphed player's hit on a wild Pokémon entity and does nothing for one that is not
 * wild. A hit that does not kill can make the victim jump away and speed up. A kill adds
 * experience to the morph, re-saves the morph tag with its mod keys kept, and updates the saved
 * team. The new morph tag is then sent out with SynchroPackets. Each effect can be turned off in
 * SynchroConfig.
 */
package caltaro.synchro;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

import caltaro.synchro.network.SynchroPackets;

/**
 * A morphed player's hit on a wild Pokémon: a kill gives experience, a survivor flees.
 */
public class SynchroWildPokemonEffects {

    public static void onHitWildPokemon(ServerPlayer attacker, Pokemon morph, PokemonEntity pokemonEntity, boolean killed) {
        if (!pokemonEntity.getPokemon().isWild()) return;
        SynchroConfig cfg = SynchroConfig.get();
        if (!killed) {
            if (cfg.enableWildPokemonReaction) flee(attacker, pokemonEntity);
            return;
        }
        if (!cfg.enableWildPokemonXp) return;
        // Experience = victim level squared. Level is the cube root of experience, so a
        // victim of the morph's own level is worth about a third of a level.
        int level = pokemonEntity.getPokemon().getLevel();
        // For example, a level 20 victim gives 20 * 20 = 400 experience.
        int xp = level * level;
        RegistryAccess access = attacker.level().registryAccess();
        // Read before the morph is re-saved, because saveToNBT drops the transform and emote keys,
        // and keepExtraKeys copies them back from this tag.
        CompoundTag old = SynchroAttachments.getMorphData(attacker);
        gainXp(attacker, morph, xp);
        CompoundTag updated = morph.saveToNBT(access, new CompoundTag());
        CompoundTag morphTag = SynchroAttachments.keepExtraKeys(updated, old);
        SynchroAttachments.setMorphData(attacker, morphTag);

        CompoundTag team = SynchroAttachments.getSavedTeam(attacker);
        if (team != null) {
            // Without an "active" key this is -1, so no slot is treated as the active one.
            int active = team.contains("active") ? team.getInt("active") : -1;
            // A transformed morph is a copy of someone else, not the active slot
            boolean transformed = old.contains("synchro_transform_target");
            for (int i = 0; i < 6; i++) {
                CompoundTag slot = SynchroAttachments.getSlot(team, i);
                if (slot == null) continue;
                if (i == active && !transformed) {
                    // The slot gets the plain save, without the transform and emote keys.
                    SynchroAttachments.setSlot(team, i, updated.copy());
                } else if (cfg.syncXpToParty) {
                    Pokemon member = Pokemon.Companion.loadFromNBT(access, slot);
                    // A slot that cannot be loaded is left unchanged.
                    if (member == null) continue;
                    gainXp(attacker, member, xp);
                    SynchroAttachments.setSlot(team, i, member.saveToNBT(access, new CompoundTag()));
                }
            }
            SynchroAttachments.setSavedTeam(attacker, team);
        }
        SynchroPackets.broadcastMorphData(attacker, morphTag);
    }

    /**
     * setExperienceAndUpdateLevel recomputes the level from the new total, so one gain can raise
     * it by several levels, and one message gives the final level.
     */
    private static void gainXp(ServerPlayer player, Pokemon pokemon, int xp) {
        int before = pokemon.getLevel();
        pokemon.setExperienceAndUpdateLevel(pokemon.getExperience() + xp);
        if (pokemon.getLevel() > before) {
            player.displayClientMessage(Component.literal(pokemon.getSpecies().getName() + " grew to level "
                    + pokemon.getLevel() + "!").withStyle(ChatFormatting.GREEN), false);
        }
    }

    // Jumps 6 blocks straight away from the attacker (if that spot is free) and runs fast for 5 s
    private static void flee(ServerPlayer attacker, PokemonEntity entity) {
        Vec3 away = entity.position().subtract(attacker.position());
        // If the two are at almost the same horizontal spot (squared distance under 1.0E-4),
        // normalizing would be unreliable, so the attacker's look direction is used instead.
        if (away.x * away.x + away.z * away.z < 1.0E-4) away = attacker.getViewVector(1.0f);
        Vec3 offset = new Vec3(away.x, 0, away.z).normalize().scale(6.0);
        // The destination keeps the same height, and the move happens only if the shifted bounding
        // box hits no block.
        if (!entity.level().getBlockCollisions(entity, entity.getBoundingBox().move(offset)).iterator().hasNext()) {
            Vec3 dest = entity.position().add(offset);
            entity.teleportTo(dest.x, dest.y, dest.z);
        }
        // Amplifier 1 is Speed II, for 100 ticks.
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1));
    }
}
