package caltaro.synchro;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Weather abilities give a morphed player a zone of 8 blocks, acting once a second on every
 * player inside (the owner too): Drizzle puts out burning players, Drought gives fire
 * resistance, Sand Stream hurts players that are not rock, ground or steel by 1, Snow Warning
 * slows players that are not ice.
 */
public class SynchroWeatherZone {

    private static final double RADIUS = 8.0;
    /**
     * Owner UUID to the weather ability last announced for that owner.
     */
    private static final Map<UUID, String> zones = new HashMap<>();
    /**
     * One counter for every caller, whatever the level passed in.
     */
    private static int ticker = 0;

    /** Called every tick; works every 20th. */
    public static void tickAll(ServerLevel level, List<ServerPlayer> players) {
        // Every 20th call runs a pass: once a second at 20 ticks per second.
        if (++ticker < 20) return;
        ticker = 0;
        // Forget players who left
        zones.keySet().removeIf(id -> players.stream().noneMatch(p -> p.getUUID().equals(id)));
        for (ServerPlayer owner : players) {
            Pokemon morph = load(owner);
            // An unmorphed player gets "", which ends any zone they had.
            String ability = morph == null ? "" : morph.getAbility().getName().toLowerCase(Locale.ROOT);
            String start = switch (ability) {
                case "drizzle" -> "It started to rain!";
                case "drought" -> "The sunlight turned harsh!";
                case "sandstream" -> "A sandstorm kicked up!";
                case "snowwarning" -> "It started to snow!";
                default -> null;
            };
            if (start == null) {
                clear(owner);
                continue;
            }
            // put returns the previous ability, so the message shows only for a new or changed
            // zone.
            if (!ability.equals(zones.put(owner.getUUID(), ability))) {
                owner.displayClientMessage(Component.literal(start), true);
            }
            for (ServerPlayer p : players) {
                // Squared distance avoids a root: 8 blocks compares against 64.
                if (p.level() != owner.level() || p.position().distanceToSqr(owner.position()) > RADIUS * RADIUS) continue;
                Pokemon other = load(p);
                switch (ability) {
                    case "drizzle" -> p.clearFire();
                    // 40 ticks outlasts the 20-tick interval, so the effect holds while in range.
                    case "drought" -> p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 40, 0));
                    case "sandstream" -> {
                        // An unmorphed player has no type, so takes the damage.
                        if (other == null || !SynchroSpeciesEffects.hasType(other, "rock", "ground", "steel")) {
                            p.hurt(p.serverLevel().damageSources().generic(), 1f);
                        }
                    }
                    // Only Snow Warning reaches here; other abilities left the loop above.
                    default -> {
                        if (other == null || !SynchroSpeciesEffects.hasType(other, "ice")) {
                            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0));
                        }
                    }
                }
            }
        }
    }

    /** Ends the player's zone, if any. */
    public static void clear(ServerPlayer player) {
        if (zones.remove(player.getUUID()) != null) {
            player.displayClientMessage(Component.literal("The weather returned to normal."), true);
        }
    }

    private static Pokemon load(ServerPlayer player) {
        CompoundTag data = SynchroAttachments.getMorphData(player);
        return data.isEmpty() ? null : Pokemon.Companion.loadFromNBT(player.level().registryAccess(), data);
    }
}
