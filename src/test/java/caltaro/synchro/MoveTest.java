/*
 * Presses a morphed player's move keys through the Launcher and checks what each move does to
 * targets, to the user, to nearby blocks and to PP. Each test first calls moves, which morphs the
 * player, moves it to an unused patch of the world and writes the chosen moveset back into the
 * morph data. spawn adds a target where the player looks, and use waits out the cooldown before
 * pressing a key. Tests that press a key mid-cooldown call run directly. Damage is checked against
 * the formula with the charmeleon's stats.
 */
package caltaro.synchro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import caltaro.synchro.network.*;

import static net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.sentTo;

/**
 * Moves on keys (SynchroMoveHandler). The user is charmeleon lv 100: attack 133, sp. atk 165,
 * speed 165 (cooldown 20·√(75/165) = 13.5 → 13 ticks); damage = power/50 · stat/100. Targets are
 * owned charmander lv 50 (99 HP; a wild one would flee when hit) spawned 3 blocks ahead.
 */
class MoveTest extends LauncherTest {
    /**
     * Counts calls to moves across the class, so each call gets its own x offset (1000, 2000, ...)
     * and no test meets blocks or entities left by another.
     */
    private static int area;
    /**
     * The level the player stands in, set again by moves after the morph; spawn looks up entities
     * here.
     */
    private ServerLevel level;

    @Test
    void moveKeyHitsTheTargetSpendsPpAndTellsEveryPlayer() throws Exception {
        moves("tackle");
        var list = Launcher.server.getPlayerList();
        // A second player, 50 blocks away on z, shows that the move animation and particle
        // payloads reach every player, not only the user.
        ServerPlayer other = new ServerPlayer(Launcher.server, level, new GameProfile(UUID.randomUUID(), "Other"));
        list.placeNewPlayer(other);
        other.teleportTo(player.getX(), -60, -50);
        PokemonEntity t = spawn();
        // the cry, then the timeline's sounds nested in parallel and sequence keyframes
        assertEquals("message [bar] Tackle!\nevents: particle minecraft:crit x14, sound cobblemon:pokemon.charmeleon.cry x1, "
                + "sound cobblemon:move.tackle.actor x1, sound cobblemon:move.tackle.target x1\n", run("key move_1"));
        // Removed before the asserts so later tests see only the main player; the packets it
        // already received are still read below.
        list.remove(other);
        // Tackle has power 40 and the user has attack 133, so 40 / 50 · 1.33 = 1.064 and 99 drops
        // to 97.936, which show prints as 97.9.
        assertEquals(99 - (float) (40 / 50.0 * 1.33), t.getHealth(), 1e-5);
        assertTrue(run("show").contains("entity " + t.getId() + " charmander lv 50 health 97.9 / 99.0 effects []\n"));
        // One use spends one PP: 35 → 34.
        assertEquals(34, pp(0));
        for (ServerPlayer p : List.of(player, other))
            assertTrue(sentTo(p.getUUID()).containsAll(List.of(new SynchroPlayMoveAnimPayload(player.getId(), Set.of("tackle", "physical")),
                    new SynchroPlayMoveParticlesPayload(player.getId(), "tackle"))));
    }

    @Test
    void useIsRefusedWhileCoolingDownOrAtZeroPp() throws Exception {
        Pokemon p = moves("tackle", "growl");
        // Growl is set to zero PP and saved, so the second key meets both refusals in turn: first
        // the cooldown, then the empty PP.
        p.getMoveSet().get(1).setCurrentPp(0);
        save(p);
        run("key move_1");
        // `key` runs 2 ticks: 11 of 13 left
        assertEquals("message [bar] Move cooling down... (0.6s)\n", run("key move_2"));
        // 13 ticks outlast the remaining cooldown, so only the PP check is left to refuse growl.
        assertEquals("message [bar] growl has no PP left!\n", run("tick 13", "key move_2"));
        assertEquals(0, pp(1));
        // Move 1 is refused straight after, so the refused growl press still leaves a cooldown
        // running.
        assertTrue(run("key move_1").contains("cooling down"));
    }

    @Test
    void areaExplosionAndSpecialMovesDamageByTheFormula() throws Exception {
        moves("earthquake", "explosion", "icebeam");
        // Water one block to the side and one forward, close enough for ice beam to freeze it.
        BlockPos water = player.blockPosition().offset(1, 0, -1);
        level.setBlockAndUpdate(water, Blocks.WATER.defaultBlockState());
        PokemonEntity ahead = spawn();
        // Turning round puts the second charmander behind the first, to show that earthquake hits
        // all round the user.
        run("look 180 0");
        PokemonEntity behind = spawn();
        run("look 0 0");
        use(1);
        // The damage assert below shows that explosion still hits both targets with this switched
        // off.
        SynchroConfig.get().enableExplosionMoves = false;
        use(2);
        // Earthquake (100) and explosion (250), both with attack 133: 99 − 2.66 − 6.65 = 89.69 for
        // each target, whether ahead or behind.
        float both = 99 - (float) (100 / 50.0 * 1.33) - (float) (250 / 50.0 * 1.33);
        assertEquals(both, ahead.getHealth(), 1e-4);
        assertEquals(both, behind.getHealth(), 1e-4);
        SynchroConfig.get().enableExplosionMoves = true;
        player.getAbilities().mayBuild = false; // adventure mode: the blast breaks no blocks
        use(2);
        // Without mayBuild the block under the player survives the blast.
        assertFalse(level.getBlockState(player.blockPosition().below()).isAir());
        player.getAbilities().mayBuild = true;
        assertTrue(use(2).contains("BOOM!"));
        // With building allowed the blast clears the block under the player.
        assertTrue(level.getBlockState(player.blockPosition().below()).isAir());
        run("tick 1"); // invulnerable only while the blast goes off
        assertFalse(player.isInvulnerable());
        // Read after all the explosions, so only ice beam's damage is measured.
        float health = ahead.getHealth();
        use(3);
        // special: sp. atk; the target is slowed, the water nearby freezes
        assertEquals(health - (float) (90 / 50.0 * 1.65), ahead.getHealth(), 1e-4);
        // Amplifier 1 is Slowness II.
        assertEquals(1, ahead.getActiveEffectsMap().get(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertTrue(level.getBlockState(water).is(Blocks.ICE));
    }

    @Test
    void dashAndTeleportMovesCarryTheUser() throws Exception {
        moves("quickattack", "falseswipe", "teleport", "phantomforce");
        double z = player.getZ();
        use(1);
        // one 0.5-block step a tick, invulnerable on the way
        assertEquals(z + 0.5, player.getZ(), 1e-9);
        assertTrue(player.isInvulnerable());
        run("tick 60");
        // The dash ends after 10 blocks (20 steps), well inside the 60 ticks, and the
        // invulnerability ends with it.
        assertEquals(z + 10, player.getZ(), 1e-9);
        assertFalse(player.isInvulnerable());
        PokemonEntity t = spawn();
        // At 1.5 health, false swipe must leave the target at 1 rather than knock it out.
        t.setHealth(1.5f);
        use(2);
        run("tick 60");
        assertEquals(1f, t.getHealth());
        // The second dash starts from z + 10 and ends at z + 12.
        assertEquals(z + 12, player.getZ(), 1e-9);

        // Back at the start, with a dirt block 5 blocks ahead in the path.
        player.teleportTo(player.getX(), -60, z);
        level.setBlockAndUpdate(player.blockPosition().offset(0, 0, 5), Blocks.DIRT.defaultBlockState());
        t = spawn();
        assertTrue(use(3).contains("Teleported!"));
        // Teleport stops short of the dirt: the block's near face is at z + 4.5, and the player
        // ends 0.4 before it, at z + 4.1.
        assertEquals(z + 4.5 - 0.4, player.getZ(), 1e-5);
        // Teleport deals no damage: the charmander keeps its full 99.
        assertEquals(99, t.getHealth());
        player.teleportTo(player.getX(), -60, z);
        assertTrue(use(4).contains("from the shadows!"));
        // Phantom force uses attack: 90 / 50 · 1.33 = 2.394.
        assertEquals(99 - (float) (90 / 50.0 * 1.33), t.getHealth(), 1e-5);
    }

    @Test
    void statusMovesBoostProtectTransformOrDoNothing() throws Exception {
        moves("swordsdance", "agility", "splash", "tackle");
        PokemonEntity t = spawn();
        assertTrue(use(1).contains("Attack power rose!"));
        // Swords dance leaves an attack multiplier of 2.25 in the player's stat boosts.
        assertEquals(2.25f, SynchroAttachments.getStatBoosts(player).getFloat("attackMult"));
        use(4);
        // Tackle's 1.064 times the 2.25 multiplier takes 2.394 off 99.
        assertEquals(99 - (float) (40 / 50.0 * 1.33) * 2.25f, t.getHealth(), 1e-5);
        assertTrue(use(2).contains("Movement speed increased!"));
        // Amplifier 1 is Speed II.
        assertEquals(1, player.getActiveEffectsMap().get(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals("message [bar] Splash!\nmessage [bar] But nothing happened...\n"
                + "events: particle minecraft:crit x20, sound cobblemon:pokemon.charmeleon.cry x1\n", use(3));

        // A new moves call replaces the whole moveset and moves the player to a new patch.
        moves("protect", "transform");
        use(1);
        // Amplifier 4 is Resistance V.
        assertEquals(4, player.getActiveEffectsMap().get(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        run("spawn pikachu 20 owned", "look 0 10");
        assertTrue(use(2).contains("Transformed into pikachu!"));
        CompoundTag morph = SynchroAttachments.getMorphData(player);
        // The morph data now holds pikachu, while the previous charmeleon morph is kept nested
        // under synchro_pre_transform_morph.
        assertEquals("pikachu", load(morph).getSpecies().getName());
        assertEquals("charmeleon", Pokemon.Companion.loadFromNBT(player.registryAccess(),
                morph.getCompound("synchro_pre_transform_morph")).getSpecies().getName());
    }

    @Test
    void terrainMovesBreakOrGrowBlocks() throws Exception {
        moves("dig", "grassyterrain");
        // Dirt 3 blocks ahead, in dig's path.
        BlockPos wall = player.blockPosition().offset(0, 0, 3);
        level.setBlockAndUpdate(wall, Blocks.DIRT.defaultBlockState());
        SynchroConfig.get().enableBlockBreakingMoves = false;
        // With block breaking off in the config, dig leaves the dirt.
        use(1);
        assertTrue(level.getBlockState(wall).is(Blocks.DIRT));
        SynchroConfig.get().enableBlockBreakingMoves = true;
        player.getAbilities().mayBuild = false; // adventure mode
        use(1);
        assertTrue(level.getBlockState(wall).is(Blocks.DIRT));
        player.getAbilities().mayBuild = true;
        use(1);
        assertTrue(level.getBlockState(wall).isAir());
        assertTrue(use(2).contains("The terrain became verdant!"));
        int grown = 0;
        // The box runs from wall + (−4, 0, −7) to wall + (4, 0, 1). Since the wall is 3 blocks
        // ahead, that is the player's position ± 4 on both x and z.
        for (BlockPos pos : BlockPos.betweenClosed(wall.offset(-4, 0, -7), wall.offset(4, 0, 1)))
            if (level.getBlockState(pos).is(Blocks.SHORT_GRASS)) grown++;
        assertTrue(grown > 0); // each column in radius 4 grows with chance 1/2
    }

    /** Morph charmeleon 100 with these moves, on a fresh patch of the world. */
    private Pokemon moves(String... names) throws Exception {
        morph("charmeleon", 100);
        level = player.serverLevel();
        // ++area gives x = 1000·n + 0.5, the centre of a block on a patch no earlier call used.
        player.teleportTo(1000 * ++area + 0.5, -60, 0.5);
        Pokemon p = load(SynchroAttachments.getMorphData(player));
        // Slots past the given names are set to null, so no move from the morph's own set stays
        // behind.
        for (int i = 0; i < 4; i++) p.getMoveSet().setMove(i, i < names.length ? Moves.INSTANCE.getByName(names[i]).create() : null);
        save(p);
        return p;
    }

    private void save(Pokemon p) {
        // Serialises the Pokémon, stores it as the player's morph data and broadcasts it, so the
        // server and the clients hold the new moveset.
        CompoundTag data = p.saveToNBT(player.registryAccess(), new CompoundTag());
        SynchroAttachments.setMorphData(player, data);
        SynchroPackets.broadcastMorphData(player, data);
    }

    private Pokemon load(CompoundTag data) {
        return Pokemon.Companion.loadFromNBT(player.registryAccess(), data);
    }

    private int pp(int slot) {
        // Reads PP from the stored morph data, so it reflects what was saved after a use, not the
        // Pokemon object a test holds.
        return load(SynchroAttachments.getMorphData(player)).getMoveSet().get(slot).getCurrentPp();
    }

    private PokemonEntity spawn() throws Exception {
        // The spawn command's output ends with the entity id, taken as the text after the last
        // space.
        String s = run("spawn charmander 50 owned").trim();
        return (PokemonEntity) level.getEntity(Integer.parseInt(s.substring(s.lastIndexOf(' ') + 1)));
    }

    /** Waits out the cooldown, then presses move key n. */
    private String use(int n) throws Exception {
        // 20 ticks outlast charmeleon's 13-tick cooldown, so every use call presses a ready key.
        return run("tick 20", "key move_" + n);
    }
}
