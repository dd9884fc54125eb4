package caltaro.synchro;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Held-item effects. The item in the player's offhand is the morph's held item.
 */
public class SynchroHeldItemEffects {

    /** Registry id of the offhand item, e.g. "cobblemon:leftovers"; "" when the hand is empty. */
    public static String getHeldItemId(ServerPlayer player) {
        ItemStack stack = player.getOffhandItem();
        // The key is "namespace:path", the same form as the case labels below.
        return stack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /** Choice Band / Specs: physical / special moves ×1.5; Life Orb: every move ×1.3. */
    public static float getDamageMultiplier(ServerPlayer player, Move move, Pokemon pokemon) {
        // Choice items leave status moves at 1×; Life Orb applies to every category.
        var category = move.getTemplate().getDamageCategory();
        return switch (getHeldItemId(player)) {
            case "cobblemon:choice_band" -> category.equals(DamageCategories.INSTANCE.getPHYSICAL()) ? 1.5f : 1f;
            case "cobblemon:choice_specs" -> category.equals(DamageCategories.INSTANCE.getSPECIAL()) ? 1.5f : 1f;
            case "cobblemon:life_orb" -> 1.3f;
            default -> 1f;
        };
    }

    /** Eviolite: ×1.5 while the species can still evolve. */
    public static double getDefMultiplier(ServerPlayer player, Pokemon pokemon) {
        // Any evolution entry counts, whatever its condition.
        return hasEviolite(player, pokemon) ? 1.5 : 1.0;
    }

    /** Eviolite as above; Assault Vest ×1.5. */
    public static double getSpDefMultiplier(ServerPlayer player, Pokemon pokemon) {
        boolean vest = getHeldItemId(player).equals("cobblemon:assault_vest");
        // Only one offhand item exists, so vest and Eviolite never combine; either gives 1.5.
        return vest || hasEviolite(player, pokemon) ? 1.5 : 1.0;
    }

    private static boolean hasEviolite(ServerPlayer player, Pokemon pokemon) {
        return getHeldItemId(player).equals("cobblemon:eviolite") && !pokemon.getSpecies().getEvolutions().isEmpty();
    }

    /** Choice Scarf ×1.5, Iron Ball ×0.5. */
    public static float getSpeedMultiplier(ServerPlayer player) {
        return switch (getHeldItemId(player)) {
            case "cobblemon:choice_scarf" -> 1.5f;
            case "cobblemon:iron_ball" -> 0.5f;
            default -> 1f;
        };
    }

    /** Runs once a second: Leftovers heal 1/16 of max health. */
    public static void applyPassiveTick(ServerPlayer player, Pokemon pokemon) {
        // Skipped at full health. healPlayer takes a fraction of max health: 20 max heals 1.25 a
        // second.
        if (getHeldItemId(player).equals("cobblemon:leftovers") && player.getHealth() < player.getMaxHealth()) {
            SynchroPassiveEffects.healPlayer(player, 1f / 16f);
        }
    }

    /** After a move hit: Shell Bell heals 1/8 of the damage, Life Orb costs 1/10 of max health. */
    public static void onHitDealt(ServerPlayer player, float damage) {
        switch (getHeldItemId(player)) {
            // Divided by max health because healPlayer takes a fraction: 16 damage at 20 max heals
            // 2.
            case "cobblemon:shell_bell" -> SynchroPassiveEffects.healPlayer(player, damage / 8f / player.getMaxHealth());
            case "cobblemon:life_orb" ->
                    player.hurt(player.serverLevel().damageSources().generic(), player.getMaxHealth() * 0.1f);
            default -> {}
        }
    }
}
