/*
 * Runs the server-side upkeep for players whose morph data holds a Pokémon. register() hooks a
 * post-tick handler plus join and quit handlers. Each tick the handler runs delayed tasks and
 * weather zones, and on separate counters it runs PP restoration, friendship gain and ambient
 * cries. Every 20 ticks it rebuilds each morphed player's Pokémon from morph NBT and applies
 * flight stamina, HP and armor, ability, species and held-item passives, water breathing, movement
 * speeds and evolution updates, then strips that state from players without a morph. Changes to
 * the Pokémon are saved back to NBT, stored through SynchroAttachments and broadcast with
 * SynchroPackets, while UUID-keyed maps and static counters carry state between ticks.
 */
package caltaro.synchro;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.ai.MoveBehaviour;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import caltaro.synchro.network.SynchroEvolutionChecker;
import caltaro.synchro.network.SynchroEvolutionStatePayload;
import caltaro.synchro.network.SynchroOpenStarterPayload;
import caltaro.synchro.network.SynchroPackets;

/**
 * Synchro Machine passive effects (server-side, run every second).
 */
public class SynchroPassiveEffects {

    /**
     * The main per-player pass runs when ticker reaches this value, then ticker resets to 0.
     * ticker is only advanced after the PP, friendship and ambient checks, so the first pass
     * happens on the 20th server tick after start.
     */
    private static final int TICK_INTERVAL = 20; // 1 second
    private static int ticker = 0;

    // ── Flight stamina tracking — concurrent for thread safety ───────────────
    private static final Map<UUID, Float>   flightStamina   = new ConcurrentHashMap<>();
    /**
     * flightStamina holds a fraction from 0 to 1 (missing means full, 1.0). flightExhausted
     * becomes true when stamina hits zero mid-flight and blocks mayfly from being granted again
     * until stamina is back to exactly 1.0.
     */
    private static final Map<UUID, Boolean> flightExhausted = new ConcurrentHashMap<>();

    // ── Evolution state tracking — detect when a player's evolution options change ─────
    private static final Map<UUID, String> lastEvoState = new HashMap<>();

    // ── PP restoration + friendship tracking ───────────────────────────────
    private static final float SATURATION_THRESHOLD = 6.0f;
    /**
     * Counted in server ticks, so 600 ticks is one PP check every 30 seconds. ppTicker counts up
     * to it and resets.
     */
    private static final int   PP_RESTORE_INTERVAL  = 600;  // 30 seconds
    private static int ppTicker = 0;

    /**
     * Friendship gain runs once per 1200 ticks, for every player with non-empty morph data.
     */
    private static final int FRIENDSHIP_INTERVAL = 1200;    // 60 seconds
    private static int friendshipTicker = 0;

    // ── Ambient cries ──────────────────────────────────────────────────────
    private static final int AMBIENT_INTERVAL = 1200;       // 60 seconds
    /**
     * ambientTicker goes up every tick, but it is only reset when cries are enabled. While cries
     * are off it keeps climbing past 1200, so turning them back on plays a cry on the very next
     * tick.
     */
    private static int ambientTicker = 0;

    // ── Attribute modifier IDs ─────────────────────────────────────────────────
    private static final ResourceLocation WALK_SPEED_ID  = ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "synchro_walk_speed");
    /**
     * Each modifier uses a fixed ID, so setModifier replaces the earlier value instead of stacking
     * a new one each second, and the clear methods can remove modifiers by ID.
     */
    private static final ResourceLocation SWIM_SPEED_ID  = ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "synchro_swim_speed");
    private static final ResourceLocation FLY_SPEED_ID   = ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "synchro_fly_speed");
    private static final ResourceLocation MAX_HP_ID      = ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "synchro_max_hp");
    private static final ResourceLocation ARMOR_ID       = ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "synchro_armor");
    private static final ResourceLocation ARMOR_TOUGH_ID = ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "synchro_armor_toughness");

    /**
     * The HP stat is divided by this to get bonus max health, e.g. HP 250 gives +25 health. The
     * bonus caps at 80, which is reached at HP 800.
     */
    private static final float HP_DIVISOR           = 10.0f;   // 1 heart per 20 HP
    /**
     * Defence 120 with a held-item multiplier of 1 gives 12 armor points. The cap of 20 is reached
     * at Defence 200.
     */
    private static final float DEF_DIVISOR          = 10.0f;   // 1 armor point per 10 DEF
    /**
     * Special Defence 100 gives 5 toughness. The cap of 8 is reached at 160 with a multiplier of
     * 1.
     */
    private static final float SPDEF_TO_TOUGHNESS   = 20.0f;   // 1 toughness per 20 SpDef

    /**
     * These defaults are the divisors in the speed formulas, so a species whose walk speed equals
     * 0.35 gets a species ratio of 1 before the Speed stat is applied.
     */
    private static final float DEFAULT_WALK_SPEED   = 0.35f;
    private static final float DEFAULT_SWIM_SPEED   = 0.30f;
    private static final float DEFAULT_FLY_SPEED    = 0.30f;
    /**
     * statMult = (Speed / 75) ^ 0.5, so Speed 75 gives 1.0, Speed 300 gives 2.0 and Speed 19 gives
     * about 0.5.
     */
    private static final float SPEED_STAT_BASELINE  = 75.0f;   // baseline Speed stat for 1x multiplier
    private static final float SPEED_STAT_EXPONENT  = 0.5f;    // sqrt scaling — less extreme at high speeds

    /**
     * Gain friendship for a synchro'd player.
     * Applies soothe bell double-gain and broadcasts the update.
     */
    public static void gainFriendship(ServerPlayer player, int baseAmount) {
        // Returns without doing anything when there is no morph, when the NBT fails to load, or
        // when friendship is already at 255.
        CompoundTag data = SynchroAttachments.getMorphData(player);
        if (data == null || data.isEmpty()) return;
        Pokemon poke = Pokemon.Companion.loadFromNBT(player.level().registryAccess(), data);
        if (poke == null) return;
        if (poke.getFriendship() >= 255) return;

        // Double gain for soothe bell
        int amount = baseAmount;
        // A held item ID of cobblemon:soothe_bell doubles the amount, so the per-minute award of 1
        // becomes 2.
        String heldItem = SynchroHeldItemEffects.getHeldItemId(player);
        if ("cobblemon:soothe_bell".equals(heldItem)) amount *= 2;

        // Check evolutions before friendship change so we can detect new availability
        List<SynchroEvolutionChecker.EvolutionOption> before =
                SynchroEvolutionChecker.getAvailableEvolutions(player, poke);

        // Evolution options are read just before and just after this call, so the notice below
        // reflects only what this friendship change unlocked.
        poke.incrementFriendship(amount, false);

        // Check evolutions after
        List<SynchroEvolutionChecker.EvolutionOption> after =
                SynchroEvolutionChecker.getAvailableEvolutions(player, poke);

        // Save morph
        CompoundTag updated = SynchroAttachments.keepExtraKeys(poke.saveToNBT(player.level().registryAccess(), new CompoundTag()), data);
        // The freshly saved tag and the previous morph tag both go through keepExtraKeys before
        // storage, so whatever keepExtraKeys copies from the old tag is not lost by the save.
        SynchroAttachments.setMorphData(player, updated);

        // The saved team is only written back when the morph is not a transform copy. Otherwise
        // the copied Pokémon's friendship would overwrite a real team slot.
        CompoundTag team = SynchroAttachments.getSavedTeam(player);
        // A transformed morph is a copy of another Pokémon, not the active slot's
        if (team != null && !data.contains("synchro_transform_target")) {
            // If there is no "active" key the slot becomes -1, so no slot is updated, but the team
            // is still saved. copy() gives the slot its own tag, separate from the morph data.
            int activeSlot = team.contains("active") ? team.getInt("active") : -1;
            if (activeSlot >= 0) SynchroAttachments.setSlot(team, activeSlot, updated.copy());
            SynchroAttachments.setSavedTeam(player, team);
        }
        SynchroPackets.broadcastMorphData(player, updated);

        // Notify on NEW evolution availability
        if (after.size() > before.size()) {
            // This notice fires only when the number of options grows. Options present after but
            // not before are joined with " / ", e.g. "A / B". A swap that keeps the count the same
            // gives no notice.
            String newNames = after.stream()
                    .filter(e -> !before.contains(e))
                    .map(SynchroEvolutionChecker.EvolutionOption::resultName)
                    .reduce((a, b) -> a + " / " + b)
                    .orElse("?");
            player.displayClientMessage(
                    Component.literal("\u2726 " + poke.getSpecies().getName() + " can now evolve into " + newNames + "! Open your Synchro Menu.")
                            .withStyle(ChatFormatting.GOLD),
                    true);
            // Send updated team snapshot to Open Menu for the evolve button
            if (team != null) {
                // Sent only when a team exists, so the menu's evolve button gets the new options.
                SynchroEvolutionChecker.sendTeamWithEvolutions(player, team);
            }
        }
    }

    /**
     * ticksLeft is a one-element array because record fields are final, and the countdown has to
     * be lowered in place on every tick.
     */
    private record PendingTask(int[] ticksLeft, Runnable action) {}
    /**
     * Not synchronized; scheduling and draining both happen on the server thread.
     */
    private static final Deque<PendingTask> pendingTasks = new ArrayDeque<>();

    /**
     * The delay is in server ticks, and the sweep lowers it before testing it. A delay of 1 runs
     * on the next tick, and a delay of 0 or less also runs on the next tick rather than straight
     * away.
     */
    public static void scheduleTicks(int delayTicks, Runnable action) {
        pendingTasks.add(new PendingTask(new int[]{delayTicks}, action));
    }

    public static void register() {
        // Only the server post-tick hook drives the timed work in this class. None of it runs
        // until register() has been called.
        TickEvent.SERVER_POST.register(SynchroPassiveEffects::tick);

        // Clean up all per-player state on disconnect to prevent memory leak
        PlayerEvent.PLAYER_QUIT.register(player -> {
            // The quit handler drops only the map entries. Attribute modifiers and weather state
            // are left as they are.
            lastEvoState.remove(player.getUUID());
            flightStamina.remove(player.getUUID());
            flightExhausted.remove(player.getUUID());
        });

        // ── On join: sync all morphed players to the joining client ───────────
        PlayerEvent.PLAYER_JOIN.register(joiner -> {
            // Only server-side players are handled. The sync and starter check wait 40 ticks
            // through the task queue.
            if (!(joiner instanceof ServerPlayer joinedPlayer)) return;
            MinecraftServer server = joinedPlayer.getServer();
            if (server == null) return;

            // The task keeps the player and server captured at join time, and the guard below
            // checks that the same UUID is still online when it runs.
            scheduleTicks(40, () -> {
                // Guard: if the player already left, skip broadcast
                if (server.getPlayerList().getPlayer(joinedPlayer.getUUID()) == null) {
                    return;
                }
                // Every morphed player's data, the joiner's own included, is sent to the joiner.
                // The second loop then sends the joiner's morph to everyone else.
                for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                    CompoundTag otherData = SynchroAttachments.getMorphData(other);
                    if (otherData != null && !otherData.isEmpty()) {
                        SynchroPackets.sendMorphDataTo(joinedPlayer, other, otherData);
                    }
                }
                CompoundTag joinerData = SynchroAttachments.getMorphData(joinedPlayer);
                if (joinerData != null && !joinerData.isEmpty()) {
                    for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                        if (other.equals(joinedPlayer)) continue;
                        SynchroPackets.sendMorphDataTo(other, joinedPlayer, joinerData);
                    }
                }

                // Check startAsPokemon gamerule after 40 ticks
                boolean gameruleOn = server.getGameRules()
                        .getRule(CobblemonSynchroMachine.START_AS_POKEMON).get();
                // The starter screen opens only when the gamerule is on, no starter has been
                // chosen, the joiner has no morph and the saved team is empty. Any single failed
                // check ends the task.
                if (!gameruleOn) return;
                if (SynchroAttachments.hasChosenStarter(joinedPlayer)) return;
                if (joinerData != null && !joinerData.isEmpty()) return;
                CompoundTag freshTeam = SynchroAttachments.getSavedTeam(joinedPlayer);
                if (freshTeam == null) freshTeam = new CompoundTag();
                if (SynchroAttachments.teamCount(freshTeam) != 0) return;
                // Starter names whose species cannot be resolved are dropped. If none are left, no
                // packet is sent.
                List<String> allowed = SynchroStarterConfig.resolveStarterList().stream()
                        .filter(n -> SynchroStarterConfig.resolveSpecies(n) != null)
                        .collect(Collectors.toList());
                if (!allowed.isEmpty()) SynchroNetwork.send(joinedPlayer, new SynchroOpenStarterPayload(allowed));
                });
        });
    }

    /** Restore PP for all moves. full=true restores all moves; full=false restores 1 PP for 1 move. */
    public static void restoreAllPP(ServerPlayer player, boolean full) {
        // Quietly does nothing when there is no morph or the Pokémon can't be loaded.
        CompoundTag data = SynchroAttachments.getMorphData(player);
        if (data == null || data.isEmpty()) return;
        Pokemon poke = Pokemon.Companion.loadFromNBT(player.level().registryAccess(), data);
        if (poke == null) return;
        List<Move> moves = poke.getMoveSet().getMoves();
        boolean changed = false;
        // Partial mode restores 1 PP to the first move below max in move-set order, e.g. with PP
        // 10/10, 3/15, 0/5 only the second move becomes 4/15.
        if (!full) {
            for (Move move : moves) {
                if (move != null && move.getCurrentPp() < move.getMaxPp()) {
                    move.setCurrentPp(move.getCurrentPp() + 1);
                    changed = true;
                    break;
                }
            }
        } else {
            // Full mode sets every move that is below max to its max PP. Null slots are skipped.
            for (Move m : moves) {
                if (m != null && m.getCurrentPp() < m.getMaxPp()) {
                    m.setCurrentPp(m.getMaxPp());
                    changed = true;
                }
            }
        }
        // Nothing is saved or broadcast unless at least one move changed, so a full move set
        // causes no traffic.
        if (changed) {
            CompoundTag updated = SynchroAttachments.keepExtraKeys(poke.saveToNBT(player.level().registryAccess(), new CompoundTag()), data);
            SynchroAttachments.setMorphData(player, updated);
            SynchroPackets.broadcastMorphData(player, updated);
        }
    }

    private static void tick(MinecraftServer server) {
        // ── Scheduled task execution ──────────────────────────────────────────
        // Due tasks run after the sweep, so a task may schedule another (a dash its next step).
        List<Runnable> due = new ArrayList<>();
        // Each pending task is decremented once per tick. Tasks that reach zero are taken out and
        // queued in insertion order.
        pendingTasks.removeIf(task -> {
            if (--task.ticksLeft()[0] <= 0) {
                due.add(task.action());
                return true;
            }
            return false;
        });
        // A task that throws here stops the rest of this tick's work, because nothing catches the
        // exception.
        due.forEach(Runnable::run);

        // Weather zones — runs every tick
        {
            List<ServerPlayer> allPlayers = server.getPlayerList().getPlayers();
            if (!allPlayers.isEmpty()) {
                // The first listed player's level is passed as the world, along with the list of
                // all players.
                ServerLevel anyWorld = (ServerLevel) allPlayers.get(0).level();
                SynchroWeatherZone.tickAll(anyWorld, allPlayers);
            }
        }

        // PP restoration — every 30 seconds, restore 1 PP to one move for morphed players
        // that have saturation ≥ SATURATION_THRESHOLD
        if (++ppTicker >= PP_RESTORE_INTERVAL) {
            // Any player with non-null morph data is passed on. restoreAllPP itself skips empty
            // tags, and PP restores only when saturation is at least 6.
            ppTicker = 0;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                CompoundTag data = SynchroAttachments.getMorphData(player);
                if (data == null) continue;
                if (player.getFoodData().getSaturationLevel() >= SATURATION_THRESHOLD) {
                    restoreAllPP(player, false);
                }
            }
        }

        // Friendship tracking — every 60 seconds, award +1 to every morphed player
        if (++friendshipTicker >= FRIENDSHIP_INTERVAL) {
            friendshipTicker = 0;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                CompoundTag md = SynchroAttachments.getMorphData(player);
                if (md != null && !md.isEmpty()) {
                    // Each qualifying player gets 1 point, or 2 with a soothe bell, through
                    // gainFriendship, which also saves, syncs and sends evolution notices.
                    gainFriendship(player, 1);
                }
            }
        }

        // Ambient cries — every 60 seconds per morphed player, play ambient cry if config enabled
        if (++ambientTicker >= AMBIENT_INTERVAL && SynchroConfig.get().enableAmbientCries) {
            ambientTicker = 0;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                CompoundTag ambientMorph = SynchroAttachments.getMorphData(player);
                if (ambientMorph == null || ambientMorph.isEmpty()) continue;
                Pokemon ambientPoke = Pokemon.Companion.loadFromNBT(
                        player.level().registryAccess(), ambientMorph);
                if (ambientPoke == null) continue;
                String speciesId = ambientPoke.getSpecies().getResourceIdentifier().getPath();
                // The sound ID is cobblemon:pokemon.<species path>.ambient. A species with no such
                // registered sound event makes no cry.
                ResourceLocation soundId =
                        ResourceLocation.fromNamespaceAndPath(
                                "cobblemon", "pokemon." + speciesId + ".ambient");
                SoundEvent sound =
                        BuiltInRegistries.SOUND_EVENT.get(soundId);
                if (sound != null) {
                    // Passing null as the excluded player means everyone in range hears the cry,
                    // including the morphed player.
                    player.serverLevel().playSound(null,
                            player.getX(), player.getY(), player.getZ(),
                            sound,
                            SoundSource.NEUTRAL,
                            1.0f, 1.0f);
                }
            }
        }

        // Everything below runs only once every 20 ticks.
        if (++ticker < TICK_INTERVAL) return;
        ticker = 0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            CompoundTag morphData = SynchroAttachments.getMorphData(player);
            if (morphData == null || morphData.isEmpty()) continue;

            // The Pokémon is rebuilt from NBT on every pass. Changes made to it here by the
            // passive helpers are not saved back to morph data in this loop.
            Pokemon poke = Pokemon.Companion.loadFromNBT(
                    player.level().registryAccess(), morphData);
            if (poke == null) continue;

            MoveBehaviour moving = poke.getSpecies().getBehaviour().getMoving();
            // Flight needs both the species' fly behaviour and the enableFlight config setting. If
            // either is false, tickFlightStamina revokes flight.
            boolean canFly = moving.getFly().getCanFly()
                    && SynchroConfig.get().enableFlight;

            // ── Flight stamina --------------------------------------------------
            tickFlightStamina(player, canFly);

            // ── HP + armor sync --------------------------------------------------
            applyHpAndArmor(player, poke);

            // ── Ability passives ---------------------------------
            SynchroAbilityEffects.applyPassive(player, poke);

            // ── Species passives ---------------------------------
            SynchroSpeciesEffects.applyPassive(player, poke);

            // ── Water breathing --------------------------------------------------
            if (moving.getSwim().getCanBreatheUnderwater()) {
                // Lasts 60 ticks and is renewed every 20, so it doesn't run out while the species
                // can breathe underwater. The three false flags turn off ambient mode, particles
                // and the HUD icon.
                player.addEffect(new MobEffectInstance(
                        MobEffects.WATER_BREATHING, 60, 0, false, false, false));
            }

            // ── Movement speed attributes ----------------------------------------
            applyMovementSpeeds(player, poke);

            // ── Held Item passives ----------------------------------------------
            SynchroHeldItemEffects.applyPassiveTick(player, poke);

            // ── Evolution availability push --------------------------------
            List<SynchroEvolutionChecker.EvolutionOption> eligible =
                    SynchroEvolutionChecker.getAvailableEvolutions(player, poke);
            // The IDs are sorted before joining, so a change in the checker's output order alone
            // does not cause a resend. For example, IDs b and a both give the key "a,b".
            List<String> eligibleIds = new ArrayList<>(eligible.size());
            for (SynchroEvolutionChecker.EvolutionOption opt : eligible) eligibleIds.add(opt.id());
            Collections.sort(eligibleIds);
            String evoKey = String.join(",", eligibleIds);
            // A player with no stored key compares against "", so having no options at first sends
            // nothing. Dropping from some options to none sends an empty list.
            String lastKey = lastEvoState.getOrDefault(player.getUUID(), "");
            if (!evoKey.equals(lastKey)) {
                lastEvoState.put(player.getUUID(), evoKey);
                ListTag evoList = new ListTag();
                for (SynchroEvolutionChecker.EvolutionOption opt : eligible) {
                    CompoundTag ot = new CompoundTag();
                    ot.putString("id",         opt.id());
                    ot.putString("resultName", opt.resultName());
                    ot.putBoolean("needsItem", opt.needsItem());
                    ot.putString("itemName",   opt.itemName());
                    evoList.add(ot);
                }
                // The full option details go to the client only when the ID set has changed since
                // the last send.
                SynchroNetwork.send(player, new SynchroEvolutionStatePayload(evoList));
            }

        } // end for each player

        // Drop per-player state and modifiers for players without an active morph,
        // and revoke any flight granted while morphed
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Runs every 20 ticks for each player without a morph, and removing state or modifiers
            // that are already gone has no effect, so the repeats do no harm.
            CompoundTag md = SynchroAttachments.getMorphData(player);
            if (md == null || md.isEmpty()) {
                lastEvoState.remove(player.getUUID());
                flightStamina.remove(player.getUUID());
                flightExhausted.remove(player.getUUID());
                clearSpeedModifiers(player);
                clearHpAndArmorModifiers(player);
                SynchroAbilityEffects.clearAllAbilityModifiers(player);
                SynchroWeatherZone.clear(player);
                // Revoke flight outside creative/spectator
                if (player.getAbilities().mayfly
                        && !player.isCreative() && !player.isSpectator()) {
                    // This clears mayfly for any non-creative, non-spectator player without a
                    // morph, no matter what granted it.
                    player.getAbilities().mayfly = false;
                    player.getAbilities().flying = false;
                    player.onUpdateAbilities();
                }
            }
        }
    }

    // ── Flight stamina logic --------------------------------------------------

    private static void tickFlightStamina(ServerPlayer player, boolean canFly) {
        // Called once per second. Drain and regeneration amounts are per call, so they scale with
        // flightStaminaSeconds.
        boolean isCreative  = player.isCreative();
        boolean isSpectator = player.isSpectator();
        int     maxSeconds  = SynchroConfig.get().flightStaminaSeconds;

        if (!canFly) {
            // Revoke flight if it was previously granted
            if (player.getAbilities().mayfly && !isCreative && !isSpectator) {
                // Without flight ability, mayfly is taken away and stamina tracking is reset, so a
                // later fly-capable morph starts at full stamina.
                player.getAbilities().mayfly = false;
                player.getAbilities().flying  = false;
                player.onUpdateAbilities();
            }
            flightStamina.remove(player.getUUID());
            flightExhausted.remove(player.getUUID());
            return;
        }

        // Infinite flight (config = 0)
        if (maxSeconds <= 0) {
            // When the configured seconds are 0 or less, flight has no limit: mayfly is granted
            // and no stamina is tracked.
            if (!player.getAbilities().mayfly && !isCreative && !isSpectator) {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
            }
            flightStamina.remove(player.getUUID());
            flightExhausted.remove(player.getUUID());
            return;
        }

        // A missing entry means full stamina (1.0), and a missing exhausted flag counts as false.
        float stamina = flightStamina.getOrDefault(player.getUUID(), 1.0f);
        boolean exhausted = Boolean.TRUE.equals(flightExhausted.get(player.getUUID()));
        // Standing on the ground with the flying flag still set counts as not flying, so stamina
        // regenerates.
        boolean flying = player.getAbilities().flying && !player.onGround();

        if (flying) {
            // Drain stamina
            float drain = 1.0f / maxSeconds;
            // For example, 30 configured seconds drains 1/30 per second, so a full bar empties in
            // 30 seconds of flight.
            stamina = Math.max(0f, stamina - drain);

            // Creative and spectator players still drain to 0 but are never marked exhausted, and
            // their mayfly is left alone.
            if (stamina <= 0f && !exhausted && !isCreative && !isSpectator) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying  = false;
                player.onUpdateAbilities();
                flightExhausted.put(player.getUUID(), true);
                player.displayClientMessage(
                    Component.literal("\u2708 Flight stamina depleted! Land to recover.")
                        .withStyle(ChatFormatting.RED), true);
            }
        } else {
            // Regenerate stamina (2x speed on ground)
            float regen = 2.0f / maxSeconds;
            // Regeneration is 2/maxSeconds, twice the drain, so with 30 seconds an empty bar
            // refills in 15 seconds on the ground.
            stamina = Math.min(1.0f, stamina + regen);

            // An exhausted player gets mayfly back only once stamina is exactly 1.0, because
            // Math.min clamps the refill to that value.
            if (exhausted && stamina >= 1.0f && !isCreative && !isSpectator) {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
                flightExhausted.put(player.getUUID(), false);
                player.displayClientMessage(
                    Component.literal("\u2708 Flight stamina fully recovered!")
                        .withStyle(ChatFormatting.GREEN), true);
            } else if (!exhausted && !player.getAbilities().mayfly && !isCreative && !isSpectator) {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
            }
        }

        flightStamina.put(player.getUUID(), stamina);

        // Show stamina on action bar while below full or flying
        if (stamina < 1.0f || flying) {
            // The percentage picks the colour: above 50 is green, above 25 is yellow, and anything
            // else is red.
            int pct = Math.round(stamina * 100);
            player.displayClientMessage(
                Component.literal("\u2708 " + staminaBar(pct) + " " + pct + "%")
                    .withStyle(pct > 50 ? ChatFormatting.GREEN
                             : pct > 25 ? ChatFormatting.YELLOW
                             : ChatFormatting.RED),
                true);
        }
    }

    private static String staminaBar(int pct) {
        // pct must stay between 0 and 100, otherwise the repeat count for the empty part goes
        // negative. For example, 47 gives 5 filled and 5 empty cells.
        int filled = Math.round(pct / 10f);
        return "\u2593".repeat(filled) + "\u2591".repeat(10 - filled);
    }

    // ── HP + armor helpers ------------------------------------------------------

    /** Compute max health from the HP stat and apply armor + toughness. */
    public static void applyHpAndArmor(ServerPlayer player, Pokemon poke) {
        // max health bonus = HP stat / HP_DIVISOR, capped at 80
        int baseHP = Math.max(1, poke.getStat(Stats.HP));
        double hpBonus = Math.max(0.0, Math.min(80.0, baseHP / HP_DIVISOR));
        AttributeInstance hpAttr = player.getAttribute(Attributes.MAX_HEALTH);
        if (hpAttr != null) {
            // current is the bonus already applied, or 0 if there is none.
            double current = hpAttr.getModifier(MAX_HP_ID) != null
                    ? hpAttr.getModifier(MAX_HP_ID).amount() : 0.0;
            // The modifier is only replaced when the bonus changes by more than 0.01, so steady
            // stats don't disturb health every second.
            if (Math.abs(current - hpBonus) > 0.01) {
                if (hpAttr.getModifier(MAX_HP_ID) != null) hpAttr.removeModifier(MAX_HP_ID);
                hpAttr.addPermanentModifier(new AttributeModifier(MAX_HP_ID, hpBonus, AttributeModifier.Operation.ADD_VALUE));
                float newMax = player.getMaxHealth();
                // When the bonus goes up, the player is healed by the difference, e.g. at 20/20 a
                // bonus rising from 0 to 15 gives 35/35. When it goes down, health is clamped to
                // the new max.
                if (hpBonus > current) {
                    player.setHealth(Math.min(newMax, player.getHealth() + (float)(hpBonus - current)));
                } else {
                    player.setHealth(Math.min(player.getHealth(), newMax));
                }
            }
        }

        // armor points = DEF / DEF_DIVISOR, scaled by held-item multiplier
        int def = Math.max(0, poke.getStat(Stats.DEFENCE));
        double defMult = SynchroHeldItemEffects.getDefMultiplier(player, poke);
        // The result is capped at 20 after the held-item multiplier is applied.
        double armorVal = Math.min(20.0, def / DEF_DIVISOR * defMult);
        setModifier(player, Attributes.ARMOR, ARMOR_ID, armorVal, AttributeModifier.Operation.ADD_VALUE);

        // armor toughness = SpDef / SPDEF_TO_TOUGHNESS, scaled by held-item multiplier
        int spdef = Math.max(0, poke.getStat(Stats.SPECIAL_DEFENCE));
        double spdefMult = SynchroHeldItemEffects.getSpDefMultiplier(player, poke);
        // The result is capped at 8 after the held-item multiplier is applied.
        double toughVal = Math.min(8.0, spdef / SPDEF_TO_TOUGHNESS * spdefMult);
        setModifier(player, Attributes.ARMOR_TOUGHNESS, ARMOR_TOUGH_ID, toughVal, AttributeModifier.Operation.ADD_VALUE);
    }

    /** Remove the extra HP from max-health and clear armor modifiers (call when de-morphing). */
    public static void clearHpAndArmorModifiers(ServerPlayer player) {
        AttributeInstance hpAttr = player.getAttribute(Attributes.MAX_HEALTH);
        if (hpAttr != null && hpAttr.getModifier(MAX_HP_ID) != null) {
            hpAttr.removeModifier(MAX_HP_ID);
        }
        removeModifier(player, Attributes.ARMOR, ARMOR_ID);
        removeModifier(player, Attributes.ARMOR_TOUGHNESS, ARMOR_TOUGH_ID);
        // Clamp HP to new (lower) max
        if (player.getHealth() > player.getMaxHealth()) {
            // Removing the HP bonus lowers max health, so current health is clamped down to match
            // it.
            player.setHealth(player.getMaxHealth());
        }
    }

    /** Heal player by the specified fraction of their current max health. */
    public static void healPlayer(ServerPlayer player, float fraction) {
        // Heals a fraction of max health, e.g. 0.25 at max 40 heals 10, capped at max health.
        float healAmount = player.getMaxHealth() * fraction;
        float newHealth = Math.min(player.getMaxHealth(), player.getHealth() + healAmount);
        player.setHealth(newHealth);
    }

    // ── Movement speed helpers --------------------------------------------------

    public static void applyMovementSpeeds(ServerPlayer player, Pokemon poke) {
        // With adjusted speed turned off, the modifiers from this class are removed every pass
        // instead of being set.
        if (!SynchroConfig.get().useAdjustedMovementSpeed) {
            // Clear any previously-applied speed modifiers so the player
            // returns to normal movement speed.
            clearSpeedModifiers(player);
            return;
        }
        MoveBehaviour moving = poke.getSpecies().getBehaviour().getMoving();
        int rawSpeedStat     = poke.getStat(Stats.SPEED);
        // Square-root scaling of the Speed stat relative to the baseline
        float statMult = (float) Math.pow(rawSpeedStat / SPEED_STAT_BASELINE, SPEED_STAT_EXPONENT);
        // The held-item speed multiplier applies to walk, swim and fly alike.
        statMult *= SynchroHeldItemEffects.getSpeedMultiplier(player);

        // ── Walk speed ───────────────────────────────────────────────────────
        float walk = safeReadFloat(moving.getWalk().getWalkSpeed(), DEFAULT_WALK_SPEED);
        // ADD_MULTIPLIED_BASE adds base × bonus, so the final speed is base × walk/0.35 ×
        // statMult. For example, walk 0.35 with Speed 300 gives a bonus of 1.0, which doubles walk
        // speed. Speed 0 gives a bonus of -1, which leaves zero walk speed.
        double walkBonus = (walk / DEFAULT_WALK_SPEED * statMult) - 1.0;
        setModifier(player, Attributes.MOVEMENT_SPEED, WALK_SPEED_ID, walkBonus,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        // ── Swim speed (applied via water movement efficiency analogy) ────────
        if (moving.getSwim().getCanSwimInWater()) {
            float swim = safeReadFloat(moving.getSwim().getSwimSpeed(), DEFAULT_SWIM_SPEED);
            // With swim 0.30 and statMult 2 this adds 1.0, and the attribute clamps the total to
            // its range. A negative result is clamped to 0.
            double swimBonus = (swim / DEFAULT_SWIM_SPEED * statMult) - 1.0;
            // Added as a value: the attribute's base is 0 (range 0 to 1), so a multiplier of it stays 0.
            setModifier(player, Attributes.WATER_MOVEMENT_EFFICIENCY, SWIM_SPEED_ID, swimBonus,
                    AttributeModifier.Operation.ADD_VALUE);
        } else {
            removeModifier(player, Attributes.WATER_MOVEMENT_EFFICIENCY, SWIM_SPEED_ID);
        }

        // ── Flying speed ---------------------------------------------------
        if (moving.getFly().getCanFly()) {
            // Flying speed follows the same ratio-times-statMult formula, based on the horizontal
            // fly speed. Species that cannot fly have the modifier removed.
            float fly = safeReadFloat(moving.getFly().getFlySpeedHorizontal(), DEFAULT_FLY_SPEED);
            double flyBonus = (fly / DEFAULT_FLY_SPEED * statMult) - 1.0;
            setModifier(player, Attributes.FLYING_SPEED, FLY_SPEED_ID, flyBonus,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        } else {
            removeModifier(player, Attributes.FLYING_SPEED, FLY_SPEED_ID);
        }
    }

    /** Safely reads a float from a Cobblemon speed value that may be a Float field
     * or a Kotlin Function0 backing a val in the class file. */
    private static float safeReadFloat(Object speedValue, float fallback) {
        // Boxed floats and other Numbers are read directly. Anything else is tried as an object
        // with a public no-argument invoke method.
        if (speedValue instanceof Float f) return f;
        if (speedValue instanceof Number n) return n.floatValue();
        try {
            // getClass is inside the try, so a null input ends up in the catch and returns the
            // fallback, as does an invoke result that isn't a Number.
            Method m = speedValue.getClass().getMethod("invoke");
            Object result = m.invoke(speedValue);
            if (result instanceof Number n) return n.floatValue();
        } catch (Exception ignored) {}
        return fallback;
    }

    /**
     * Removes all three movement modifiers, and each removal is skipped if the modifier is absent.
     */
    public static void clearSpeedModifiers(ServerPlayer player) {
        removeModifier(player, Attributes.MOVEMENT_SPEED,          WALK_SPEED_ID);
        removeModifier(player, Attributes.WATER_MOVEMENT_EFFICIENCY, SWIM_SPEED_ID);
        removeModifier(player, Attributes.FLYING_SPEED,            FLY_SPEED_ID);
    }

    private static void setModifier(
            ServerPlayer player,
            Holder<Attribute> attr,
            ResourceLocation id,
            double value,
            AttributeModifier.Operation op
    ) {
        AttributeInstance inst = player.getAttribute(attr);
        if (inst == null) return;
        // Vanilla attribute instances throw when a modifier with an ID already applied is added,
        // so the old one is removed first. If the player lacks the attribute, nothing happens.
        if (inst.getModifier(id) != null) inst.removeModifier(id);
        inst.addPermanentModifier(new AttributeModifier(id, value, op));
    }

    private static void removeModifier(
            ServerPlayer player,
            Holder<Attribute> attr,
            ResourceLocation id
    ) {
        // Does nothing if the player lacks the attribute or the modifier isn't present.
        AttributeInstance inst = player.getAttribute(attr);
        if (inst != null && inst.getModifier(id) != null) {
            inst.removeModifier(id);
        }
    }
}
