package caltaro.synchro.network;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.animations.ActionEffectTimeline;
import com.cobblemon.mod.common.api.moves.animations.ActionEffects;
import com.cobblemon.mod.common.api.moves.animations.keyframes.ActionEffectKeyframe;
import com.cobblemon.mod.common.api.moves.animations.keyframes.EntitySoundActionEffectKeyframe;
import com.cobblemon.mod.common.api.moves.animations.keyframes.ParallelActionEffectKeyframe;
import com.cobblemon.mod.common.api.moves.animations.keyframes.SequenceActionEffectKeyframe;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.battles.MoveTarget;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import caltaro.synchro.SynchroAbilityEffects;
import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.SynchroConfig;
import caltaro.synchro.SynchroHeldItemEffects;
import caltaro.synchro.SynchroNetwork;
import caltaro.synchro.SynchroPassiveEffects;

/**
 * Server-side handler for SynchroUseMovePayload (C2S).
 *
 * Move data is read directly from the Pokémon NBT stored in the player's morph data,
 * reconstructed with Pokemon.Companion.loadFromNBT().
 *
 * Flow:
 *  1. Validate slot index (0–3)
 *  2. Check cooldown and PP remaining
 *  3. Look up move via Pokemon.getMoveSet().get(slot)
 *  4. Apply effect by move kind:
 *       - Status/self moves: secondary effects or stat changes
 *       - Physical/Special: directional raycast damage
 *       - AoE moves: area blast damage
 *  5. Broadcast particles, animations and sounds
 */
public class SynchroMoveHandler {

    private static final double REACH_PHYSICAL = 4.0;
    private static final double REACH_SPECIAL   = 20.0;

    private static final double REACH            = REACH_SPECIAL;

    // Cooldown derived from the Pokémon's actual Speed stat.
    // Faster Pokémon finish attacks sooner.
    // cooldown = BASE * (SPEED_BASELINE / speed) ^ SPEED_EXPONENT
    //   e.g. Speed 100 → ~0.9s, Speed 50 → ~1.2s, Speed 25 → ~1.7s
    private static final int   BASE_COOLDOWN_TICKS  = 20;  // 1 second at speed == SPEED_BASELINE
    private static final int   MIN_COOLDOWN_TICKS   = 10;  // never faster than 0.5 s
    private static final int   MAX_COOLDOWN_TICKS   = 100; // never slower than 5 s
    private static final float SPEED_BASELINE       = 75f; // "neutral" speed value
    private static final float SPEED_EXPONENT       = 0.5f; // square-root scaling: +30% speed → ~-12% cooldown

    /**
     * This map is keyed by player UUID and has no removal, so a player's last use time stays until
     * the server restarts. It is only touched from the server handler.
     */
    private static final Map<UUID, Long> cooldowns = new HashMap<>();

    /** Returns cooldown in ticks for the given Pokémon based on its real Speed stat. */
    public static int calcCooldownTicks(Pokemon pokemon) {
        // Speed is clamped to at least 1 so the ratio below never divides by zero.
        int speed = Math.max(1, pokemon.getStat(Stats.SPEED));
        // Example: speed 300 gives 20 × √(75/300) = 10 ticks. Speed 75 gives 20. Speed 3 gives 20
        // × 5 = 100, which is the cap.
        double raw = BASE_COOLDOWN_TICKS * Math.pow(SPEED_BASELINE / speed, SPEED_EXPONENT);
        // Clamping happens before rounding, so the result always falls within 10 to 100 ticks.
        return (int) Math.round(Math.max(MIN_COOLDOWN_TICKS, Math.min(MAX_COOLDOWN_TICKS, raw)));
    }

    // Teleport-only moves (no damage component — just flash to destination)
    private static final Set<String> TELEPORT_ONLY_MOVES = new HashSet<>(Arrays.asList("teleport"));
    // Teleport-damage moves (vanish + strike on arrival)
    private static final Set<String> TELEPORT_DAMAGE_MOVES = new HashSet<>(Arrays.asList("phantomforce", "shadowforce", "abyssaldive"));
    // Combined set used by the handler
    private static final Set<String> TELEPORT_MOVES = new HashSet<>() {{
        addAll(TELEPORT_ONLY_MOVES);
        addAll(TELEPORT_DAMAGE_MOVES);
    }};

    // Dash moves: hit tests happen in-flight, destination is wherever you land.
    // Value = ticks between dash steps.
    //   1 = fast
    //   2 = medium
    //   3 = slower
    private static final Map<String, Integer> DASH_MOVES = new HashMap<>() {{
        // ── Fast single-tile darts ──
        put("quickattack", 1);
        put("extremespeed", 1);
        put("aquajet", 2);
        put("bulletpunch", 2);
        put("aerialace", 1);
        put("shadowsneak", 3);
        put("vacuumwave", 1);
        put("falseswipe", 2);        // hits but stops at 1 HP
        // ── Charging pushes ──
        put("headlong rush", 1);
        put("headlongrush", 1);
        put("accelerock", 1);
        put("jetpunch", 2);
        put("machpunch", 2);
        put("watershuriken", 1);
        put("zippyzap", 1);
        put("firstimpression", 1);
        put("suckerpunch", 2);
        // ── Close-range physical rushes ──
        put("nuzzle", 2);
        put("flareblitz", 1);
        put("blazekick", 2);
        put("lunge", 2);
        put("dragonrush", 1);
        put("glaiverush", 1);
        put("upperhand", 2);
        put("aquastep", 2);
        put("pounce", 1);
        put("firespin", 2);
    }};

    // False Swipe: moves stop at 1 HP instead of fainting the target.
    private static final Set<String> FALSE_SWIPE_MOVES = new HashSet<>(Arrays.asList("falseswipe"));

    // Transform: copies the target's appearance or Pokémon data into the player's morph.
    private static final Set<String> TRANSFORM_MOVES = new HashSet<>(Arrays.asList("transform"));

    // Explosion moves: real explosion when enableExplosionMoves is set, otherwise area damage.
    private static final Set<String> EXPLOSION_MOVES = new HashSet<>(Arrays.asList("selfdestruct", "explosion", "mistyexplosion", "mindblown"));

    // Block-breaking moves: punch a hole in front of the player.
    // Gated by enableBlockBreakingMoves so players who don't want terrain griefing can disable it.
    // Format: move ID -> {width, height} where w*h is the number of blocks destroyed.
    private static final Map<String, int[]> BLOCK_BREAK_MOVES = new HashMap<>() {{
        // ── Ground / earth moves ──
        put("drillrun",    new int[]{3, 3});    // 9 blocks
        put("rockblast",   new int[]{3, 3});    // 9 blocks
        put("headsmash",   new int[]{1, 1});    // 1 block
        put("dig",         new int[]{1, 1});    // 1 block
        put("shadowball",  new int[]{1, 1});    // 1 block
        put("bulldoze",    new int[]{5, 1});    // 5 blocks wide, 1 tall
        put("earthpower",  new int[]{3, 1});    // 3 blocks wide, 1 tall
        put("rocktomb",    new int[]{3, 3});    // 9 blocks
        // ── Rock / iron-type smashes ──
        put("ironhead",    new int[]{1, 1});    // 1 block
        put("woodhammer",  new int[]{1, 1});    // 1 block
        put("hyperbeam",   new int[]{1, 1});    // 1 block
        put("heatwave",    new int[]{3, 3});    // 9 blocks
    }};

    // Terrain-triggering moves: on use, grow plants/crops in a radius around the player.
    // Value = radius in blocks around the player.
    private static final Map<String, Integer> TERRAIN_BONE_MEAL_MOVES = new HashMap<>() {{
        // ── Grass-type environment moves ──
        put("grassyterrain",   4);
        put("flowerdriven",    3);
        put("petalblizzard",   3);
        put("petalstorm",      3);
        put("naturesmadness",  4);
        put("leafstorm",       3);
        put("seedflare",       4);
    }};

    // Attack-boosting moves: multiply all future damage.
    // Value = number of 1.5× stages applied per use (the multiplier is capped at 4×).
    private static final Map<String, Integer> ATTACK_BOOST_MOVES = new HashMap<>() {{
        // Two-stage moves
        put("swordsdance",   2);
        put("nastyplot",     2);   // boosts Sp.Atk but tracked as the shared attack multiplier
        put("shellsmash",    2);
        put("geomancy",      2);
        // Single-stage moves
        put("quiverdance",   1);
        put("dragondance",   1);
        put("calmmind",      1);   // boosts Sp.Atk only but treated as attack buff here
        put("bulkup",        1);
        put("workup",        1);
        put("sharpen",       1);
        put("honeclaws",     1);
        put("coiledpower",   1);
        put("poweruppunch",  1);
        put("meteor mash",   1);
        put("meteormash",    1);
        put("meditate",      1);
        put("victorydance",  1);
        put("tidyup",        1);
        put("takeheart",     1);
        put("coil",          1);
        put("howl",          1);
        put("ragefist",      1);
        // Special notable variants
        put("filletaway",    2);
    }};

    // Speed-boosting moves: grant a Minecraft MOVEMENT_SPEED potion.
    // Value = potion amplifier (0 = Speed I, 1 = Speed II), applied for 200 ticks (10 s).
    private static final Map<String, Integer> SPEED_BOOST_MOVES = new HashMap<>() {{
        put("agility",       1);
        put("autotomize",    1);
        put("rockpolish",    1);
        put("dragondance",   0);   // also boosts Attack — see ATTACK_BOOST_MOVES
        put("quiverdance",   0);
        put("shellsmash",    1);
        put("tailwind",      0);
        put("speedboost",    0);
        put("aquastep",      0);
        put("trailblaze",    0);
        put("esperwing",     0);
        put("victorydance",  0);
        put("tidyup",        0);
        put("scaleshot",     0);
        put("victoryscream", 0);
    }};

    // Targets treated as area-of-effect
    private static final Set<MoveTarget> AREA_TARGETS = new HashSet<>(Arrays.asList(
            MoveTarget.all, MoveTarget.allAdjacent, MoveTarget.allAdjacentFoes
    ));

    // Moves that target allies/self — never damage enemies.
    private static final Set<MoveTarget> SELF_TARGETS = new HashSet<>(Arrays.asList(
            MoveTarget.self, MoveTarget.allySide, MoveTarget.allyTeam
    ));

    public static void register() {
        SynchroNetwork.registerC2SReceiver(
            SynchroUseMovePayload.ID,
            SynchroUseMovePayload.CODEC,
            (payload, player) -> handle(payload, player)
        );
    }

    private static void handle(SynchroUseMovePayload payload, ServerPlayer player) {
        int slot = payload.slot();
        if (slot < 0 || slot > 3) return;

        // ── Validate player has an active morph ───────────────────────────────
        CompoundTag morphData = SynchroAttachments.getMorphData(player);
        if (morphData == null || morphData.isEmpty()) return;

        // ── Validate cooldown ─────────────────────────────────────────────────
        long now = player.serverLevel().getGameTime();
        Long last = cooldowns.get(player.getUUID());

        // Reconstruct Pokémon from the morph NBT
        Pokemon pokemon = Pokemon.Companion.loadFromNBT(player.level().registryAccess(), morphData);
        if (pokemon == null) return;

        // Compute cooldown once per use — derived from the real Speed stat.
        int cooldownTicks = calcCooldownTicks(pokemon);

        // game time decides the cooldown, so the cooldown does not advance while the server is not
        // ticking. remaining / 20.0 gives seconds, since there are 20 ticks per second.
        if (last != null && (now - last) < cooldownTicks) {
            long remaining = cooldownTicks - (now - last);
            player.displayClientMessage(
                Component.literal("Move cooling down... ("
                    + String.format("%.1f", remaining / 20.0) + "s)"), true);
            return;
        }
        // The use time is saved before the move slot and PP are checked. An empty slot or a move
        // with no PP still starts the cooldown.
        cooldowns.put(player.getUUID(), now);

        // ── Look up the move ──────────────────────────────────────────────────
        Move move = pokemon.getMoveSet().get(slot);
        if (move == null) return;

        // ── PP check ──────────────────────────────────────────────────────────
        if (move.getCurrentPp() <= 0) {
            player.displayClientMessage(
                Component.literal(move.getName() + " has no PP left!"), true);
            return;
        }
        // Decrement PP and persist to the player attachment.
        move.setCurrentPp(move.getCurrentPp() - 1);
        // The NBT is saved again from the rebuilt Pokemon; the transform and emote keys of
        // morphData are put back on it.
        CompoundTag updated = SynchroAttachments.keepExtraKeys(pokemon.saveToNBT(player.level().registryAccess(), new CompoundTag()), morphData);
        SynchroAttachments.setMorphData(player, updated);
        SynchroPackets.broadcastMorphData(player, updated); // sync PP change to all clients
        player.displayClientMessage(
                Component.literal(move.getTemplate().getDisplayName().getString() + "!"), true);

        // ── Determine effect by move type ─────────────────────────────────────
        String moveName = move.getName().toLowerCase(Locale.ROOT);
        MoveTarget target = move.getTemplate().getTarget();

        boolean isSpecial = move.getTemplate().getDamageCategory().equals(DamageCategories.INSTANCE.getSPECIAL());
        boolean isStatus  = move.getTemplate().getDamageCategory().equals(DamageCategories.INSTANCE.getSTATUS());
        // Status moves pass a reach of 0. This only affects the particle spawn and the final
        // single-target branch.
        double  reach     = isStatus ? 0 : (isSpecial ? REACH_SPECIAL : REACH_PHYSICAL);

        // ── Apply move effect by category ─────────────────────────────────────
        if (TELEPORT_MOVES.contains(moveName)) {
            // Phantom Force / Shadow Force / Abyssal Dive / Teleport:
            // damage moves strike on arrival; teleport-only moves pass null
            boolean dealsDamage = TELEPORT_DAMAGE_MOVES.contains(moveName);
            applyTeleport(player, dealsDamage ? move : null, dealsDamage ? pokemon : null);
            SynchroMoveEffects.applySecondaryEffect(player, move, pokemon, null);
        } else if (EXPLOSION_MOVES.contains(moveName)) {
            // Explosion moves: destroy terrain if enabled, otherwise just area-damage.
            if (SynchroConfig.get().enableExplosionMoves) {
                applyExplosion(player, move, pokemon);
            } else {
                applyAreaDamage(player, move, pokemon);
            }
        } else if (DASH_MOVES.containsKey(moveName)) {
            // Dash path: real in-flight hit tests. Can hit mobs along the way or at the end.
            // Destination lands wherever the dash ends (or earlier on collision).
            int ticksPerStep = DASH_MOVES.get(moveName);
            boolean falseSwipe = FALSE_SWIPE_MOVES.contains(moveName);
            applyDash(player, move, pokemon, ticksPerStep, falseSwipe);
        } else if (BLOCK_BREAK_MOVES.containsKey(moveName) && SynchroConfig.get().enableBlockBreakingMoves) {
            // Block-breaking move: destroy a WxH patch of terrain in front of the player.
            int[] pattern = BLOCK_BREAK_MOVES.get(moveName);
            applyBlockBreak(player, pattern[0], pattern[1]);
            // Also deal damage to any mob directly in front.
            LivingEntity blockTarget = findTarget(player, REACH_PHYSICAL);
            if (blockTarget != null) {
                float blockDmg = calcDamage(player, move, pokemon);
                blockTarget.hurt(player.serverLevel().damageSources().playerAttack(player), blockDmg);
                SynchroHeldItemEffects.onHitDealt(player, blockDmg);
            }
            SynchroMoveEffects.applySecondaryEffect(player, move, pokemon, blockTarget);
        } else if (SELF_TARGETS.contains(target) || move.getTemplate().getPower() <= 0) {
            // Status/ally/self moves: Transform and terrain moves first,
            // then the generic secondary-effect / stat-effect fallback.
            if (TRANSFORM_MOVES.contains(moveName) && SynchroConfig.get().enableTransformMove) {
                applyTransform(player);
            } else if (TERRAIN_BONE_MEAL_MOVES.containsKey(moveName)) {
                // Grow all plants in a radius.
                applyBoneMeal(player, TERRAIN_BONE_MEAL_MOVES.get(moveName));
                applyStatEffects(player, moveName);
                SynchroMoveEffects.applySecondaryEffect(player, move, pokemon, null);
            } else {
                // Stat boosts only apply when the secondary-effect handler reports that it did
                // nothing.
                boolean handled = SynchroMoveEffects.applySecondaryEffect(player, move, pokemon, null);
                if (!handled) applyStatEffects(player, moveName);
            }
        } else if (AREA_TARGETS.contains(target)) {
            // applyAreaDamage returns the damage dealt to each hit target (0 if none)
            // so held-item on-hit effects can use it.
            float areaDmg = applyAreaDamage(player, move, pokemon);
            if (areaDmg > 0) SynchroHeldItemEffects.onHitDealt(player, areaDmg);
            SynchroMoveEffects.applySecondaryEffect(player, move, pokemon, null);
        } else {
            LivingEntity hitTarget = findTarget(player, reach);
            if (hitTarget != null) {
                float singleDmg = calcDamage(player, move, pokemon);
                hitTarget.hurt(player.serverLevel().damageSources().playerAttack(player), singleDmg);
                // Held-item on-hit effects
                SynchroHeldItemEffects.onHitDealt(player, singleDmg);
            }
            SynchroMoveEffects.applySecondaryEffect(player, move, pokemon, hitTarget);
        }
        // Damaging moves listed in the terrain and boost tables also grow plants or boost.
        if (!SELF_TARGETS.contains(target) && move.getTemplate().getPower() > 0) {
            if (TERRAIN_BONE_MEAL_MOVES.containsKey(moveName)) applyBoneMeal(player, TERRAIN_BONE_MEAL_MOVES.get(moveName));
            if (ATTACK_BOOST_MOVES.containsKey(moveName) || SPEED_BOOST_MOVES.containsKey(moveName)) applyStatEffects(player, moveName);
        }

        // ── Broadcast particles from element-themed formations ───────────────
        Vec3 look = player.getViewVector(1.0f);
        SynchroMoveParticles.spawn(player, move.getTemplate().getElementalType(), target, reach, look);

        // ── Environment effects ──────────────────────────────────────────────
        SynchroMoveEnvironment.apply(player, pokemon, move);

        // ── Broadcast move animation + play vocalization ──────────────────────
        // Animation keys: the specific move id, with the damage category as fallback.
        String categoryKey = isStatus ? "status" : (isSpecial ? "special" : "physical");
        // Set.of throws on duplicate elements, so when the move id equals the category key, a
        // one-element set is built instead.
        Set<String> animKeys = moveName.equals(categoryKey)
                ? Set.of(categoryKey)
                : Set.of(moveName, categoryKey);
        SynchroPlayMoveAnimPayload  animPayload      = new SynchroPlayMoveAnimPayload(player.getId(), animKeys);
        SynchroPlayMoveParticlesPayload particlePayload = new SynchroPlayMoveParticlesPayload(player.getId(), moveName);
        // The animation payloads go to every player in the level, not only to players tracking
        // this entity.
        for (ServerPlayer tracker : player.serverLevel().players()) {
            SynchroNetwork.send(tracker, animPayload);
            SynchroNetwork.send(tracker, particlePayload);
        }
        String speciesId = pokemon.getSpecies().getResourceIdentifier().getPath();
        // A species with no registered cry gives nothing back here, and the sound is skipped.
        SoundEvent cryEvent = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("cobblemon", "pokemon." + speciesId + ".cry"));
        if (cryEvent != null) {
            player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                cryEvent, SoundSource.NEUTRAL, 1.0f, 1.0f);
        }

        // ── Play move sounds from ActionEffects timeline ──────────────────────
        ResourceLocation moveId = ResourceLocation.fromNamespaceAndPath("cobblemon", moveName);
        ActionEffectTimeline timeline = ActionEffects.INSTANCE.getActionEffects().get(moveId);
        if (timeline != null) playMoveSounds(player, timeline);
    }

    // ── Move sound playback ───────────────────────────────────────────────────

    /**
     * Plays all sound keyframes from the move's ActionEffectTimeline at the player's position.
     * Sound keyframes nested inside Parallel/Sequence wrappers are collected recursively.
     */
    private static void playMoveSounds(ServerPlayer player, ActionEffectTimeline timeline) {
        List<EntitySoundActionEffectKeyframe> sounds = new ArrayList<>();
        collectSoundKeyframes(timeline.getTimeline(), sounds);
        if (sounds.isEmpty()) return;

        ServerLevel world = player.serverLevel();
        for (EntitySoundActionEffectKeyframe kf : sounds) {
            String soundId = kf.getSound();
            if (soundId == null || soundId.isEmpty()) continue;
            // Sound ids that do not parse are skipped and do not stop the loop.
            ResourceLocation id = ResourceLocation.tryParse(soundId);
            if (id == null) continue;
            SoundEvent ev = BuiltInRegistries.SOUND_EVENT.get(id);
            if (ev == null) continue;
            world.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ev, SoundSource.PLAYERS, 1f, 1f);
        }
    }

    /**
     * Recursively collects EntitySoundActionEffectKeyframe instances from a timeline,
     * walking into Parallel and Sequence wrapper keyframes.
     */
    private static void collectSoundKeyframes(
            List<ActionEffectKeyframe> keyframes,
            List<EntitySoundActionEffectKeyframe> out) {
        // A null list, including from a nested wrapper, adds nothing. Keyframes of other kinds are
        // ignored.
        if (keyframes == null) return;
        for (ActionEffectKeyframe kf : keyframes) {
            if (kf instanceof EntitySoundActionEffectKeyframe s) {
                out.add(s);
            } else if (kf instanceof ParallelActionEffectKeyframe p) {
                collectSoundKeyframes(p.getKeyframes(), out);
            } else if (kf instanceof SequenceActionEffectKeyframe seq) {
                collectSoundKeyframes(seq.getKeyframes(), out);
            }
        }
    }

    // ── Stat effect handlers ──────────────────────────────────────────────────

    private static void applyStatEffects(ServerPlayer player, String moveName) {
        boolean applied = false;

        // Attack boost — accumulate a multiplier on the player's attachment that
        // calcDamage() reads directly. Capped at 4×.
        Integer atkStages = ATTACK_BOOST_MOVES.get(moveName);
        if (atkStages != null) {
            CompoundTag boosts = SynchroAttachments.getStatBoosts(player);
            if (boosts == null) boosts = new CompoundTag();
            // If there is no stored multiplier, it starts at 1.0. Each stage multiplies by 1.5,
            // and every stage is capped at 4.0. Example: 1.0 with two stages gives 2.25, the next
            // use gives 4.0 (not 5.06), and after that it stays at 4.0.
            float current = boosts.contains("attackMult") ? boosts.getFloat("attackMult") : 1.0f;
            // The multiplier is never reset here, so it lasts across uses for as long as the
            // attachment keeps it.
            for (int i = 0; i < atkStages; i++) current = Math.min(4.0f, current * 1.5f);
            boosts.putFloat("attackMult", current);
            SynchroAttachments.setStatBoosts(player, boosts);
            player.displayClientMessage(Component.literal("Attack power rose!"), true);
            applied = true;
        }

        // Speed boost — use the vanilla MOVEMENT_SPEED potion for 200 ticks (10 s).
        Integer spdAmp = SPEED_BOOST_MOVES.get(moveName);
        if (spdAmp != null) {
            // Adding a new effect replaces a weaker or shorter Speed effect by vanilla rules.
            // Using the move again refreshes the 200 ticks.
            player.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SPEED, 200, spdAmp, false, true, true));
            player.displayClientMessage(Component.literal("Movement speed increased!"), true);
            applied = true;
        }

        if (!applied) {
            player.displayClientMessage(Component.literal("But nothing happened..."), true);
        }
    }

    // ── Targeting helper ──────────────────────────────────────────────────────

    // Shared target finder: scans along the player's look ray with a fat corridor
    // so you don't need to be pixel-perfect — if a mob is roughly in front you hit it.
    // Also clips against terrain so you can't target mobs through walls.
    static LivingEntity findTarget(ServerPlayer player, double reach) {
        ServerLevel world = player.serverLevel();
        Vec3 eye  = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0f);
        Vec3 end  = eye.add(look.scale(reach));

        // Block raycast clips the range — mobs behind walls are unreachable
        HitResult blockHit = world.clip(new ClipContext(
                eye, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));
        // The ray end is cut back to the first solid block, and the search box and the fallback
        // distance limit both follow from that.
        if (blockHit.getType() == HitResult.Type.BLOCK) end = blockHit.getLocation();
        final Vec3 finalEnd  = end;
        double maxDistSq     = eye.distanceToSqr(finalEnd);
        // Expand the search box so nearby entities are caught before clip() tests them
        AABB searchBox = new AABB(
                Math.min(eye.x, finalEnd.x), Math.min(eye.y, finalEnd.y), Math.min(eye.z, finalEnd.z),
                Math.max(eye.x, finalEnd.x), Math.max(eye.y, finalEnd.y), Math.max(eye.z, finalEnd.z)
        ).inflate(2.0);

        // The search box is widened by 2 so that entities near the ray are still included when the
        // ray and box are thin along one axis.
        List<Entity> candidates = world.getEntities(player, searchBox,
                e -> e instanceof LivingEntity && e.isAlive());

        // Primary: inflated bounding box ray intersection, nearest first
        LivingEntity found = candidates.stream()
                .filter(e -> e.getBoundingBox().inflate(0.8).clip(eye, finalEnd).isPresent())
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(eye)))
                .map(e -> (LivingEntity) e).orElse(null);
        if (found != null) return found;

        // Fallback: mobs the ray skims — snap-to-entity with forgiving dot threshold
        return candidates.stream()
                .filter(e -> {
                    if (e.distanceToSqr(eye) > maxDistSq) return false;
                    Vec3 toCentre = e.position().add(0, e.getBbHeight() * 0.5, 0).subtract(eye).normalize();
                    // The dot product threshold is 0.6, because the arccos of 0.6 is about 53°,
                    // measured from the look direction to the mob's centre.
                    return toCentre.dot(look) > 0.6;  // ~53° cone — generous enough to not need pixel-perfect aim
                })
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(eye)))
                .map(e -> (LivingEntity) e).orElse(null);
    }

    // ── Damage effect handlers ────────────────────────────────────────────────

    private static void applyDirectionalDamage(ServerPlayer player, Move move, Pokemon pokemon,
                                                double reach) {
        LivingEntity target = findTarget(player, reach);
        if (target != null) {
            target.hurt(player.serverLevel().damageSources().playerAttack(player),
                        calcDamage(player, move, pokemon));
        }
    }

    /**
     * Area blast: damages all living entities within a 6 block radius of the player.
     * Returns the damage dealt to each hit target, 0 if none hit.
     */
    private static float applyAreaDamage(ServerPlayer player, Move move, Pokemon pokemon) {
        ServerLevel world = player.serverLevel();
        double radius = 6.0;
        float dmg = calcDamage(player, move, pokemon);
        List<LivingEntity> targets = world.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                e -> e != player && e.isAlive());
        targets.forEach(e -> e.hurt(world.damageSources().playerAttack(player), dmg));
        // The damage is worked out once and dealt in full to every living entity in a box around
        // the player, with a radius of 6 on each axis. It returns 0 only when nothing was in
        // range.
        return targets.isEmpty() ? 0f : dmg;
    }

    static float calcDamage(ServerPlayer player, Move move, Pokemon pokemon) {
        boolean isSpecial = move.getTemplate().getDamageCategory()
                .equals(DamageCategories.INSTANCE.getSPECIAL());
        double atk = isSpecial
                ? pokemon.getStat(Stats.SPECIAL_ATTACK)
                : pokemon.getStat(Stats.ATTACK);

        // Scale: (power / 50) × (attack / 100), clamped to 1–40
        float base = (float) Math.max(1, Math.min(40, (move.getTemplate().getPower() / 50.0) * (atk / 100.0)));

        // Apply any active attack multiplier buffs from ATTACK_BOOST_MOVES
        // Stored on the player's attachment — applied here so it's always live.
        CompoundTag boosts = SynchroAttachments.getStatBoosts(player);
        if (boosts != null && boosts.contains("attackMult")) {
            base *= boosts.getFloat("attackMult");
        }

        // Ability multipliers.
        base *= SynchroAbilityEffects.getDamageMultiplier(pokemon, move.getName().toLowerCase(Locale.ROOT));

        // Held-item damage multiplier.
        base *= SynchroHeldItemEffects.getDamageMultiplier(player, move, pokemon);

        // Collision Course / Electro Drift give +30% damage.
        base = switch (move.getName().toLowerCase(Locale.ROOT)) {
            case "collisioncourse", "electrodrift" -> base * 1.3f;
            default -> base;
        };

        // World-config damage scaler, applied last.
        base *= SynchroConfig.get().moveDamageMultiplier;
        // The final value has no lower limit, so a multiplier of 0 from the config, an ability or
        // an item gives 0 damage.
        return base;
    }

    /**
     * Server-only dash made of stepwise teleports.
     *
     * Flow:
     *   1. Flatten downward look, snapshot invulnerability, disable gravity
     *   2. Each step: advance 0.5 blocks along the look direction, particles
     *   3. On block collision: binary-search the last clear position and stop
     *   4. On mob collision: stop at the previous position and apply damage
     *   5. On finish or stop: restore invulnerability and gravity
     */
    private static void applyDash(ServerPlayer player, Move move, Pokemon pokemon, int ticksPerStep, boolean falseSwipe) {
        ServerLevel world = player.serverLevel();
        // 10 blocks in 20 steps gives 0.5 blocks per step. With ticksPerStep 2 a full dash takes
        // at least about 40 ticks.
        final double DASH_DISTANCE = 10.0;
        final int    DASH_STEPS    = 20;
        final double stepSize      = DASH_DISTANCE / DASH_STEPS;

        Vec3 rawLook = player.getViewVector(1.0f);
        // A downward look is flattened onto the horizontal plane so the dash runs along the ground
        // rather than into it. An upward look is kept, so a dash can climb. If the look points
        // almost straight down, normalize works on a vector near zero.
        Vec3 look = (rawLook.y < 0)
            ? new Vec3(rawLook.x, 0, rawLook.z).normalize()
            : rawLook;

        Vec3 start = player.position();
        float damage = calcDamage(player, move, pokemon);
        // The earlier invulnerability is recorded before it is forced on, so endDash can restore
        // it. A player who was already invulnerable stays that way afterwards.
        boolean wasInvul = player.isInvulnerable();
        player.setInvulnerable(true);
        player.setNoGravity(true);

        final AtomicInteger stepRef = new AtomicInteger(0);
        final AtomicReference<Vec3> lastSafe = new AtomicReference<>(start);

        // Self-rescheduling chain: each step schedules the next one.
        scheduleStep(world, player, look, start, stepSize, DASH_STEPS,
            stepRef, lastSafe, damage, falseSwipe, wasInvul, ticksPerStep, move, pokemon);
    }

    private static void scheduleStep(ServerLevel world, ServerPlayer player, Vec3 look, Vec3 origin,
                                      double stepSize, int totalSteps,
                                      AtomicInteger stepRef,
                                      AtomicReference<Vec3> lastSafe,
                                      float damage, boolean falseSwipe, boolean wasInvul, int ticksPerStep,
                                      Move move, Pokemon pokemon) {
        // getAndIncrement gives each scheduled step its own index, and the shared counter keeps
        // that order across the chain of nested executor tasks. Once the index reaches totalSteps,
        // the dash ends without moving again.
        int step = stepRef.getAndIncrement();
        if (step >= totalSteps) {
            endDash(player, wasInvul);
            return;
        }
        scheduleAfterTicks(world, ticksPerStep, () -> {
            if (!player.isAlive() || player.isRemoved()) { endDash(player, wasInvul); return; }

            // The step target is measured from the fixed origin and not from the last position, so
            // steps do not add up drift. Example: step 3 with stepSize 0.5 lands 2.0 blocks from
            // origin.
            double t = (step + 1) * stepSize;
            Vec3 nextFeet = origin.add(look.scale(t));
            Vec3 feet = lastSafe.get();

            // ── Block collision ────────────────────────────────────────────────
            AABB nextBox = player.getBoundingBox().move(nextFeet.subtract(player.position()));
            boolean blocked = world.getBlockCollisions(player, nextBox).iterator().hasNext();
            if (blocked) {
                // There are six halvings between the last clear position and the blocked one. Over
                // a 0.5-block step this narrows the gap to about 0.008 blocks. safePos stays at
                // feet if every midpoint collides.
                Vec3 safePos = feet, lo = feet, hi = nextFeet;
                for (int i = 0; i < 6; i++) {
                    Vec3 mid = lo.add(hi).scale(0.5);
                    AABB midBox = player.getBoundingBox().move(mid.subtract(player.position()));
                    if (world.getBlockCollisions(player, midBox).iterator().hasNext()) {
                        hi = mid;
                    } else { safePos = mid; lo = mid; }
                }
                player.teleportTo(safePos.x, safePos.y, safePos.z);
                // Every exit path calls endDash, including blocked, mob hit, dead or removed
                // player, and running out of steps. Without that call the player would keep
                // invulnerability and no-gravity.
                endDash(player, wasInvul);
                return;
            }

            // ── Mob collision ─────────────────────────────────────────────────
            Vec3 prevFeet = lastSafe.get();
            // The mob test uses a segment at eye height from the previous step to the next step.
            // Mobs between two steps are still caught even though no position check ever lands
            // inside them.
            Vec3 prevEye = prevFeet.add(0, player.getEyeHeight(player.getPose()), 0);
            Vec3 nextEye = nextFeet.add(0, player.getEyeHeight(player.getPose()), 0);
            AABB segmentBox = new AABB(prevFeet, nextFeet).inflate(1.0);
            Optional<LivingEntity> hit = world.getEntitiesOfClass(LivingEntity.class, segmentBox,
                e -> e != player && e.isAlive())
                .stream()
                .filter(e -> e.getBoundingBox().inflate(0.4).clip(prevEye, nextEye).isPresent())
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(prevEye)));

            if (hit.isPresent()) {
                LivingEntity target = hit.get();
                // On a hit, the player goes back to the last clear position and not to nextFeet,
                // so the dash never ends inside the target's box.
                player.teleportTo(prevFeet.x, prevFeet.y, prevFeet.z);
                float actualDamage = damage;
                if (falseSwipe) {
                    // False Swipe limits damage to health minus 1. Example: damage 8 against a
                    // target at 5 HP deals 4. A target already at 1 HP or less takes no damage,
                    // and no on-hit item effect fires.
                    actualDamage = Math.min(damage, target.getHealth() - 1.0f);
                    if (actualDamage < 0) actualDamage = 0;
                }
                if (actualDamage > 0) {
                    target.hurt(world.damageSources().playerAttack(player), actualDamage);
                    SynchroHeldItemEffects.onHitDealt(player, actualDamage);
                }
                // Secondary effects run even when False Swipe lowered the damage to 0.
                SynchroMoveEffects.applySecondaryEffect(player, move, pokemon, target);
                Vec3 tc = target.position().add(0, target.getBbHeight() * 0.5, 0);
                world.sendParticles(ParticleTypes.CRIT, tc.x, tc.y, tc.z, 20, 0.4, 0.4, 0.4, 0.15);
                world.sendParticles(ParticleTypes.SWEEP_ATTACK, tc.x, tc.y, tc.z, 8, 0.3, 0.3, 0.3, 0.08);
                String targetName = target.getDisplayName().getString();
                player.displayClientMessage(Component.literal("Hit " + targetName + "!" + (falseSwipe ? " (Left at 1 HP)" : "")), true);
                endDash(player, wasInvul);
                return;
            }

            // ── Advance one step ──────────────────────────────────────────────
            player.teleportTo(nextFeet.x, nextFeet.y, nextFeet.z);
            lastSafe.set(nextFeet);
            Vec3 eyePos = nextFeet.add(0, player.getEyeHeight(player.getPose()), 0);
            world.sendParticles(ParticleTypes.POOF, eyePos.x, eyePos.y, eyePos.z, 4, 0.15, 0.15, 0.15, 0.02);
            world.sendParticles(ParticleTypes.CLOUD, eyePos.x, eyePos.y, eyePos.z, 2, 0.1, 0.1, 0.1, 0.01);

            // Reschedule next step
            scheduleStep(world, player, look, origin, stepSize, totalSteps,
                stepRef, lastSafe, damage, falseSwipe, wasInvul, ticksPerStep, move, pokemon);
        });
    }

    private static void endDash(ServerPlayer player, boolean wasInvul) {
        player.setInvulnerable(wasInvul);
        player.setNoGravity(false);
    }

    /** Schedules a task after the given number of server ticks. */
    private static void scheduleAfterTicks(ServerLevel world, int ticks, Runnable task) {
        // The mod's tick scheduler waits the ticks. With ticks 0 the task goes to the server
        // executor, which runs it at once on the server thread.
        if (ticks <= 0) {
            world.getServer().execute(task);
            return;
        }
        SynchroPassiveEffects.scheduleTicks(ticks, task);
    }

    /**
     * Phantom Force / Shadow Force / Abyssal Dive / Teleport — instant blink.
     * Raycasts up to 64 blocks along the look direction and lands just short of the
     * first block hit. Fires portal particles at origin and destination.
     * When a move is given, the nearest living entity within 3 blocks of the
     * arrival point is struck.
     */
    private static void applyTeleport(ServerPlayer player, @Nullable Move move, @Nullable Pokemon pokemon) {
        ServerLevel world = player.serverLevel();

        // Blink along the look direction
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0f);
        Vec3 end = eye.add(look.scale(64.0));

        HitResult hit = world.clip(
                new ClipContext(
                        eye, end,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        player));

        // eyeDest is where the EYE should land (not the feet).
        // Stop half the player's width (plus a margin) in front of the impact point.
        Vec3 eyeDest = hit.getType() == HitResult.Type.BLOCK
                ? hit.getLocation().subtract(look.scale(player.getBbWidth() * 0.5 + 0.05))
                : end;

        // Convert eye destination to feet destination for teleportTo (which works on bottom-of-bbox).
        double eyeOffset = player.getEyePosition().y - player.getY();
        double feetX = eyeDest.x;
        double feetY = eyeDest.y - eyeOffset;  // shift down by eye height to get feet
        double feetZ = eyeDest.z;

        // Check if the destination feet position is clear; if not, back up further.
        Vec3 feetDest = new Vec3(feetX, feetY, feetZ);
        AABB landBox = player.getBoundingBox().move(feetDest.subtract(player.position()));
        // If the feet box still collides, for example under a low ceiling, eight halvings search
        // the line from the current feet toward the target. If no midpoint is clear, the player
        // stays where they are.
        if (world.getBlockCollisions(player, landBox).iterator().hasNext()) {
            // Binary-search back toward the start for a clear spot
            Vec3 lo = player.position();
            Vec3 hi = feetDest;
            Vec3 safe = lo;
            for (int i = 0; i < 8; i++) {
                Vec3 mid = lo.add(hi).scale(0.5);
                AABB midBox = player.getBoundingBox().move(mid.subtract(player.position()));
                if (world.getBlockCollisions(player, midBox).iterator().hasNext()) {
                    hi = mid;
                } else { safe = mid; lo = mid; }
            }
            feetX = safe.x;
            feetY = safe.y;
            feetZ = safe.z;
        }

        // Portal particles at departure (eye position = visually where you were)
        world.sendParticles(ParticleTypes.PORTAL,
                eye.x, eye.y, eye.z, 24, 0.3, 0.3, 0.3, 0.1);

        player.teleportTo(feetX, feetY, feetZ);

        // Portal particles at the intended eye destination
        world.sendParticles(ParticleTypes.PORTAL,
                eyeDest.x, eyeDest.y, eyeDest.z, 24, 0.3, 0.3, 0.3, 0.1);
        world.sendParticles(ParticleTypes.REVERSE_PORTAL,
                eyeDest.x, eyeDest.y, eyeDest.z, 12, 0.2, 0.2, 0.2, 0.05);

        if (move != null && pokemon != null) {
            // Deal damage to nearest living entity within 3 blocks of the arrival point
            float tpDamage = calcDamage(player, move, pokemon);
            // Only the single nearest entity in a 6-block cube around eyeDest takes damage, and it
            // can be behind a wall.
            world.getEntitiesOfClass(LivingEntity.class,
                            new AABB(
                                    eyeDest.x - 3.0, eyeDest.y - 3.0, eyeDest.z - 3.0,
                                    eyeDest.x + 3.0, eyeDest.y + 3.0, eyeDest.z + 3.0),
                            e -> e != player && e.isAlive())
                    .stream()
                    .min(Comparator.comparingDouble(
                            e -> e.distanceToSqr(eyeDest.x, eyeDest.y, eyeDest.z)))
                    .ifPresent(t -> {
                        t.hurt(world.damageSources().playerAttack(player), tpDamage);
                        // Held-item on-hit effects
                        SynchroHeldItemEffects.onHitDealt(player, tpDamage);
                        // 1.5 s darkness on player victims (30 ticks)
                        if (t instanceof ServerPlayer sp) {
                            sp.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 30, 0, false, false, false));
                        }
                        player.displayClientMessage(
                                Component.literal("Struck " + t.getDisplayName().getString() + " from the shadows!"), true);
                    });
        } else {
            player.displayClientMessage(Component.literal("Teleported!"), true);
        }
    }

    // ── Transform logic ───────────────────────────────────────────────────────
    // Species that use the illusion form of Transform when targeting a Pokémon:
    // they keep their own stats/moveset/ability and only take on the target's look.
    private static final Set<String> ILLUSION_SPECIES = new HashSet<>(Arrays.asList(
            "zorua", "zoruahisui", "zoroark", "zoroarkhisui"
    ));

    private static void applyTransform(ServerPlayer player) {
        CompoundTag morphData = SynchroAttachments.getMorphData(player);
        // If the morph is null or empty, nothing is done, and the Transform move just uses its
        // turn.
        if (morphData == null || morphData.isEmpty()) return;

        // If already transformed (transform_target key set), detransform instead.
        if (morphData.contains(TRANSFORM_TARGET_KEY)) {
            detransform(player, morphData);
        } else {
            doTransform(player, morphData);
        }
    }

    /** Public entry point for the Transform keybind: transforms, or detransforms if already transformed. */
    public static void applyTransformKeybind(ServerPlayer player) {
        CompoundTag morphData = SynchroAttachments.getMorphData(player);
        if (morphData == null || morphData.isEmpty()) return;
        if (morphData.contains(TRANSFORM_TARGET_KEY)) {
            detransform(player, morphData);
        } else {
            doTransform(player, morphData);
        }
    }

    private static final Set<String> TRANSFORM_CAPABLE_SPECIES = new HashSet<>(Arrays.asList(
            "ditto", "mew", "smeargle"
    ));

    private static boolean hasTransformCapability(Pokemon pokemon) {
        if (pokemon == null) return false;
        String speciesName = pokemon.getSpecies().getName().toLowerCase(Locale.ROOT);

        // Species check
        if (TRANSFORM_CAPABLE_SPECIES.contains(speciesName)) return true;

        // Ability check — Imposter
        String abilityName = pokemon.getAbility().getName().toLowerCase(Locale.ROOT);
        if (abilityName.equals("imposter")) return true;

        // Moveset check
        for (int i = 0; i < 4; i++) {
            var m = pokemon.getMoveSet().get(i);
            if (m != null && m.getName().equalsIgnoreCase("transform")) return true;
        }

        return false;
    }

    private static void doTransform(ServerPlayer player, CompoundTag morphData) {
        ServerLevel world = player.serverLevel();
        SynchroConfig cfg = SynchroConfig.get();
        // Load the self Pokémon without transform keys to decide which transform paths
        // are allowed: illusion species and transform-capable Pokémon may also
        // take mob and player forms, if the config allows it.
        Pokemon selfPokemon =
            Pokemon.Companion.loadFromNBT(world.registryAccess(), stripTransformKeys(morphData));
        // The self Pokemon is loaded without transform keys, so the species checks see the
        // original form and not a Pokemon copied earlier.
        boolean isIllusionSpecies = selfPokemon != null
            && ILLUSION_SPECIES.contains(selfPokemon.getSpecies().getName().toLowerCase(Locale.ROOT));
        boolean hasTransformCapability = hasTransformCapability(selfPokemon);
        boolean canTransformIntoMobs = (isIllusionSpecies || hasTransformCapability)
            && cfg.enableMobTransform;
        boolean canTransformIntoPlayers = (isIllusionSpecies || hasTransformCapability)
            && cfg.enablePlayerSkinTransform;

        // Raycast for any entity (mob or player) in front.
        Vec3 eye  = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0f);
        Vec3 end  = eye.add(look.scale(16.0));
        // The box reaches 16 blocks along the look direction and is padded by 1, then the ray test
        // below picks entities. Terrain is not checked, so entities behind blocks can be chosen.
        AABB searchBox = player.getBoundingBox().expandTowards(look.scale(16.0)).inflate(1.0);

        Optional<Entity> found = world.getEntities(player, searchBox,
                e -> e.isAlive())
            .stream()
            .filter(e -> e.getBoundingBox().inflate(0.3).clip(eye, end).isPresent())
            .min(Comparator.comparingDouble(e -> e.distanceToSqr(eye)));

        if (found.isEmpty()) {
            player.displayClientMessage(Component.literal("No target to Transform into!"), true);
            return;
        }

        Entity targetEntity = found.get();
        String entityTypeId = BuiltInRegistries.ENTITY_TYPE
                .getKey(targetEntity.getType()).toString();
        // Use the entity's display name.
        String displayName = targetEntity.getDisplayName().getString();

        // A Pokemon target is always allowed. canTransformIntoMobs and canTransformIntoPlayers
        // only limit the mob and player branches.
        if (targetEntity instanceof PokemonEntity pe) {
            CompoundTag targetNbt = pe.getPokemon().saveToNBT(world.registryAccess(), new CompoundTag());
            // For Pokémon, use the species name
            displayName = pe.getPokemon().getSpecies().getName();
            if (isIllusionSpecies) {
                // Illusion path: keep self stats/moves/ability, visual-only override.
                commitVisualOnlyPokemonTransform(player, morphData, targetNbt, displayName, entityTypeId);
            } else {
                // Full swap: clean snapshot of ORIGINAL + new Pokémon NBT.
                commitFullSwapTransform(player, morphData, targetNbt, displayName, entityTypeId);
            }

        } else if (targetEntity instanceof ServerPlayer targetPlayer) {
            if (!canTransformIntoPlayers) {
                player.displayClientMessage(Component.literal("Your Pokémon can't copy player appearances!"), true);
                return;
            }
            // Player skin transform — store the target's UUID and name.
            commitPlayerSkinTransform(player, morphData, targetPlayer, displayName, entityTypeId);

        } else {
            if (!canTransformIntoMobs) {
                player.displayClientMessage(Component.literal("Your Pokémon can't transform into mobs!"), true);
                return;
            }
            // Vanilla mob — store the entity type id and display name only.
            commitVanillaMobTransform(player, morphData, displayName, entityTypeId);
        }
    }

    /** Returns a copy of the NBT with the transform target and pre-transform snapshot keys removed. */
    private static CompoundTag stripTransformKeys(CompoundTag nbt) {
        // This works on a copy so the caller's tag, which may be the live attachment data, is left
        // unchanged.
        CompoundTag copy = nbt.copy();
        copy.remove(TRANSFORM_TARGET_KEY);
        copy.remove(ORIGINAL_MORPH_KEY);
        return copy;
    }

    /** Stores the player's pre-transform Pokémon NBT for detransform. */
    private static final String ORIGINAL_MORPH_KEY = "synchro_pre_transform_morph";
    /** Flag so we can distinguish a transformed morphData from a fresh one. */
    private static final String TRANSFORM_TARGET_KEY = "synchro_transform_target";

    /**
     * Full-replace transform: the player's morph becomes the target Pokémon's NBT.
     * The clean original is kept in a nested key for detransform.
     */
    private static void commitFullSwapTransform(ServerPlayer player, CompoundTag morphData,
                                                  CompoundTag targetNbt, String displayName, String entityTypeId) {
        // Sanitize: strip any nested transform keys from the backup so data never tower-nests.
        CompoundTag originalSnapshot = stripTransformKeys(morphData);

        // The target Pokemon's NBT becomes the whole morph, so stats, moves and ability are the
        // target's from now on.
        CompoundTag newMorphData = targetNbt.copy();
        newMorphData.put(ORIGINAL_MORPH_KEY, originalSnapshot);
        CompoundTag transformTag = new CompoundTag();
        transformTag.putString("displayName", displayName);
        transformTag.putString("entityType", entityTypeId);
        newMorphData.put(TRANSFORM_TARGET_KEY, transformTag);

        SynchroAttachments.setMorphData(player, newMorphData);
        SynchroPackets.broadcastMorphData(player, newMorphData);
        SynchroMoveParticles.spawnTransformBurst(player);
        player.displayClientMessage(Component.literal("Transformed into " + displayName + "!"), true);
    }

    /**
     * Visual-only Pokémon transform — keeps ALL stats/moves/ability from the self Pokémon.
     * Stores the target's NBT separately inside the transform tag.
     */
    private static void commitVisualOnlyPokemonTransform(ServerPlayer player, CompoundTag morphData,
                                                          CompoundTag targetNbt, String displayName, String entityTypeId) {
        // Copy the current morph data — keep all stats/moves/ability AS-IS.
        CompoundTag newMorphData = morphData.copy();

        // Snapshot the clean pre-transform form in the same key for detransform.
        newMorphData.put(ORIGINAL_MORPH_KEY, stripTransformKeys(morphData));

        // Build the transform tag pointing at the TARGET's entity data for illusion rendering.
        CompoundTag transformTag = new CompoundTag();
        transformTag.putString("displayName", displayName);
        transformTag.putString("entityType", entityTypeId);
        // Store the target's full Pokémon NBT for the illusion
        transformTag.put("pokemonNbt", targetNbt.copy());
        newMorphData.put(TRANSFORM_TARGET_KEY, transformTag);

        SynchroAttachments.setMorphData(player, newMorphData);
        SynchroPackets.broadcastMorphData(player, newMorphData);
        SynchroMoveParticles.spawnTransformBurst(player);
        player.displayClientMessage(Component.literal("(Illusion) Transformed into " + displayName + "!"), true);
    }

    /** Vanilla mob transform — records the entity type id of the target. */
    private static void commitVanillaMobTransform(ServerPlayer player, CompoundTag morphData,
                                                   String displayName, String entityTypeId) {
        // Keep self stats/moves/ability — only the appearance changes.
        CompoundTag newMorphData = morphData.copy();
        newMorphData.put(ORIGINAL_MORPH_KEY, stripTransformKeys(morphData));
        CompoundTag transformTag = new CompoundTag();
        transformTag.putString("displayName", displayName);
        transformTag.putString("entityType", entityTypeId);
        // No "pokemonNbt" for vanilla mobs.
        newMorphData.put(TRANSFORM_TARGET_KEY, transformTag);

        SynchroAttachments.setMorphData(player, newMorphData);
        SynchroPackets.broadcastMorphData(player, newMorphData);
        SynchroMoveParticles.spawnTransformBurst(player);
        player.displayClientMessage(Component.literal("Transformed into " + displayName + "!"), true);
    }

    /** Player-skin transform — records the target player's UUID and name. */
    private static void commitPlayerSkinTransform(ServerPlayer player, CompoundTag morphData,
                                                   ServerPlayer target, String displayName, String entityTypeId) {
        // Keep self stats/moves/ability — only the appearance changes.
        CompoundTag newMorphData = morphData.copy();
        newMorphData.put(ORIGINAL_MORPH_KEY, stripTransformKeys(morphData));
        CompoundTag transformTag = new CompoundTag();
        transformTag.putString("displayName", displayName);
        transformTag.putString("entityType", entityTypeId);
        // Store the target player's UUID+name for skin lookup.
        transformTag.putUUID("targetPlayerUuid", target.getUUID());
        transformTag.putString("targetPlayerName", target.getGameProfile().getName());
        // No "pokemonNbt" for player targets.
        newMorphData.put(TRANSFORM_TARGET_KEY, transformTag);

        SynchroAttachments.setMorphData(player, newMorphData);
        SynchroPackets.broadcastMorphData(player, newMorphData);
        SynchroMoveParticles.spawnTransformBurst(player);
        player.displayClientMessage(Component.literal("Copied " + displayName + "'s appearance!"), true);
    }

    /** Restores the player's original Pokémon NBT from the backup stored in nested ORIGINAL_MORPH_KEY. */
    public static void detransform(ServerPlayer player, CompoundTag currentMorphData) {
        if (!currentMorphData.contains(TRANSFORM_TARGET_KEY)) return;
        // If the backup is missing or empty, the morph is cleared completely instead of being left
        // transformed.
        CompoundTag original = currentMorphData.contains(ORIGINAL_MORPH_KEY)
                ? currentMorphData.getCompound(ORIGINAL_MORPH_KEY) : null;
        if (original == null || original.isEmpty()) {
            SynchroAttachments.setMorphData(player, new CompoundTag());
            SynchroPackets.broadcastMorphData(player, new CompoundTag());
            SynchroMoveParticles.spawnDetransformBurst(player);
            player.displayClientMessage(Component.literal("Transformed back! (snapshot missing — morph cleared)"), true);
            return;
        }
        // The backup is a clean Pokémon NBT (stripTransformKeys removed any nested keys).
        SynchroAttachments.setMorphData(player, original.copy());
        SynchroPackets.broadcastMorphData(player, original.copy());
        SynchroMoveParticles.spawnDetransformBurst(player);
        player.displayClientMessage(Component.literal("Transformed back!"), true);
    }

    // Explosion moves: Self-Destruct, Explosion, Misty Explosion, Mind Blown. Only fired when enableExplosionMoves = true.
    // world.explode() fires a real explosion; the player is made invulnerable while it goes off.
    private static void applyExplosion(ServerPlayer player, Move move, Pokemon pokemon) {
        ServerLevel world = player.serverLevel();
        Vec3 pos = player.position();
        // Explosion power = move power / 62.5, at least 2
        float power = (float) Math.max(2.0, move.getTemplate().getPower() / 62.5);
        // The blast is centred half a block above the player's feet.
        boolean wasInvul = player.isInvulnerable();
        player.setInvulnerable(true);
        world.explode(player,
            world.damageSources().explosion(null, player),
            null,
            pos.x, pos.y + 0.5, pos.z,
            power,
            false,  // no fire
            // breaks blocks but respects gamerule mobGriefing; none for a player who may not build
            player.mayBuild() ? Level.ExplosionInteraction.MOB : Level.ExplosionInteraction.NONE
        );
        // Restore the previous invulnerability afterwards.
        world.getServer().execute(() -> player.setInvulnerable(wasInvul));
        player.displayClientMessage(Component.literal("BOOM!"), true);
    }

    // Block-breaking moves: breach a WxH patch on the face the player is looking at, up to 8 blocks out.
    // Unbreakable blocks (hardness < 0) and blocks harder than 50 are skipped.
    private static void applyBlockBreak(ServerPlayer player, int faceWidth, int faceHeight) {
        ServerLevel world = player.serverLevel();
        Vec3 eye  = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0f);
        Vec3 end  = eye.add(look.scale(8.0));

        // hitResult tells us the face and block we're aimed at
        HitResult hit = world.clip(new ClipContext(
                eye, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));

        if (hit.getType() != HitResult.Type.BLOCK) return;
        BlockHitResult blockHit = (BlockHitResult) hit;
        BlockPos center = blockHit.getBlockPos();
        Direction face = blockHit.getDirection();

        // Build a square face in the two axes perpendicular to the hit normal
        Direction right, up;
        Direction.Axis hitAxis = face.getAxis();
        switch (hitAxis) {
            // right and up are the two axes at right angles to the hit face, and each pattern is
            // centred on the hit block.
            case Y -> { right = Direction.EAST; up = Direction.SOUTH; }
            case X -> { right = Direction.SOUTH; up = Direction.UP; }
            default -> { right = Direction.EAST; up = Direction.UP; }
        }

        // Widths are centred by integer halving, so even sizes grow to the next odd size. Example:
        // 4 gives −2..2, which is 5 blocks. Every size in the table is odd, so the counts match.
        int halfW = faceWidth / 2;
        int halfH = faceHeight / 2;
        for (int w = -halfW; w <= halfW; w++) {
            for (int h = -halfH; h <= halfH; h++) {
                BlockPos pos = center.relative(right, w).relative(up, h);
                breakBlock(world, player, pos);
            }
        }
    }

    private static void breakBlock(ServerLevel world, ServerPlayer player, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        if (state.isAir()) return;
        // Nothing is broken where the player may not build (adventure mode, spawn protection).
        if (!player.mayBuild() || !world.mayInteract(player, pos)) return;
        float hardness = state.getDestroySpeed(world, pos);
        // < 0 = unbreakable (bedrock, end portal frame), > 50 = too hard to break
        if (hardness < 0 || hardness > 50) return;
        // Destroy with drops; the player is recorded as the breaking entity.
        world.destroyBlock(pos, true, player);
    }

    // Terrain-triggering moves: grow plants within a circular radius around the player.
    // For each column tries the feet level, one above, then one below.
    private static void applyBoneMeal(ServerPlayer player, int radius) {
        ServerLevel world = player.serverLevel();
        BlockPos center = player.blockPosition();
        RandomSource rng = world.getRandom();
        int applied = 0;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Use a circle, not a square.
                if (dx * dx + dz * dz > radius * radius) continue;
                BlockPos pos = center.offset(dx, 0, dz);
                // Try feet level, one above, and one below.
                BlockPos above = pos.above();
                // Feet level is tried first, then one above, then one below only if neither of the
                // first two was a valid target.
                if (!tryBoneMeal(world, pos, rng) && !tryBoneMeal(world, above, rng)) {
                    // Also try the block just below feet level
                    tryBoneMeal(world, pos.below(), rng);
                }
                applied++;
                // The break only leaves the inner loop, so the outer loop keeps going, and once
                // the cap is reached each later column is handled and then breaks again. Example:
                // radius 4 has a cap of 32 against 49 columns in the circle.
                if (applied >= radius * radius * 2) break; // safety cap
            }
        }
        player.displayClientMessage(Component.literal("The terrain became verdant!"), true);
    }

    // Try to bonemeal a block. Returns true if the block is a valid bone meal target.
    private static boolean tryBoneMeal(ServerLevel world, BlockPos pos, RandomSource rng) {
        BlockState state = world.getBlockState(pos);
        if (state.isAir()) return false;
        Block block = state.getBlock();
        if (block instanceof BonemealableBlock fertilizable) {
            if (fertilizable.isValidBonemealTarget(world, pos, state)) {
                // Grows with a 50% chance per call.
                if (rng.nextBoolean()) fertilizable.performBonemeal(world, rng, pos, state);
                return true;
            }
        }
        return false;
    }
}
