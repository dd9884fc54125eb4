/*
 * Checks the combat side of a morph: hitbox and eye height, type immunities, ability effects on
 * hits, wild Pokémon reactions and experience, and the scaling of incoming damage by level.
 * Helpers spawn one Pokémon at a time, measure the health one hurt line takes, and patch the
 * ability into a copy of the morph data. After each test, Pokémon near the player are discarded,
 * and spawn also clears them first, so each hit or look ray meets only the newest Pokémon. Config
 * flags are changed in place, and the base class resets them before the next test.
 */
package caltaro.synchro;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Morphed hitbox, type immunity and hit-received effects, hit-dealt and wild Pokémon effects, damage scaling. */
class CombatTest extends LauncherTest {

    @AfterEach
    void removePokemon() {
        // The 32-block box covers every spawn made in front of the player.
        player.serverLevel().getEntitiesOfClass(PokemonEntity.class, player.getBoundingBox().inflate(32), e -> true)
                .forEach(e -> e.remove(Entity.RemovalReason.DISCARDED));
    }

    /** Spawns a lone Pokémon in front of the player (earlier ones are taken away). */
    private PokemonEntity spawn(String species, int level, String kind) throws Exception {
        removePokemon();
        String out = run("spawn " + species + " " + level + " " + kind);
        // The spawn output's fourth token is read as the entity id used to fetch the new Pokémon.
        return (PokemonEntity) player.level().getEntity(Integer.parseInt(out.trim().split(" ")[3]));
    }

    /** Health the player loses to one launcher hurt line, then waits out the hurt cooldown. */
    private float hurt(String line) throws Exception {
        // Starting at full health makes the measured loss exact and stops a large hit from ending
        // at zero.
        player.setHealth(player.getMaxHealth());
        float before = player.getHealth();
        run("hurt " + line);
        float lost = before - player.getHealth();
        // Ten ticks wait out the hurt cooldown, so the next hurt line in the same test is not
        // ignored.
        run("tick 10");
        return lost;
    }

    private void ability(String name) {
        // The copy is changed and set back whole, so the stored tag is replaced, not edited in
        // place.
        CompoundTag morph = SynchroAttachments.getMorphData(player).copy();
        morph.putString("Ability", name);
        SynchroAttachments.setMorphData(player, morph);
    }

    private void assertBox(float width, float height, float eye) throws Exception {
        // A tick lets the new dimensions take effect before they are read.
        run("tick 1");
        assertEquals(width, player.getBbWidth());
        assertEquals(height, player.getBbHeight());
        assertEquals(eye, player.getEyeHeight());
    }

    @Test
    void morphedBoxAndEyeHeightFollowTheSpecies() throws Exception {
        assertBox(0.6f, 1.8f, 1.62f);
        morph("gyarados", 20);
        // Width 1.8*0.9 = 1.62 and height 3.5*0.9 = 3.15, and the eye is 0.9 of the scaled height,
        // about 2.835.
        assertBox(1.8f * 0.9f, 3.5f * 0.9f, 0.9f * (3.5f * 0.9f));
        SynchroAttachments.clearMorphData(player);
        assertBox(0.6f, 1.8f, 1.62f);
    }

    @Test
    void boxIsClampedAndEyeHeightComesFromTheClampedHeight() throws Exception {
        morph("joltik", 5);
        // The height is raised to the 0.4 floor, and the eye is 0.85 of that, 0.34.
        assertBox(0.4f, 0.4f, 0.4f * 0.85f);
        morph("wailord", 5);
        // Both sides are cut to 6, and the eye is half of the clamped 6, which is 3.
        assertBox(6f, 6f, 0.5f * 6f);
    }

    @Test
    void typeImmunitiesAndHitReceivedEffects() throws Exception {
        assertEquals(4f, hurt("fire 4"));
        morph("charmander", 5);
        assertEquals(0f, hurt("fire 4"));
        assertEquals(0f, hurt("lava 4"));
        assertEquals(4f, hurt("freeze 4"));
        player.setHealth(player.getMaxHealth());
        player.igniteForSeconds(1);
        // Twenty ticks of burning must cost no health while the morph is fire-immune.
        run("tick 20");
        assertEquals(player.getMaxHealth(), player.getHealth());
        morph("spheal", 1);
        assertEquals(0f, hurt("freeze 4"));
        assertEquals(4f, hurt("fire 4"));

        morph("bulbasaur", 5);
        ability("roughskin");
        PokemonEntity mob = spawn("pidgey", 5, "wild");
        // Rough skin gives the attacker 8/8 = 1 damage back. The player still takes the full 8,
        // because the pidgey and bulbasaur are both level 5, so the scale is 1.
        assertEquals(8f, hurt("pokemon 8"));
        assertEquals(mob.getMaxHealth() - 1f, mob.getHealth());
        assertTrue(mob.getActiveEffectsMap().containsKey(MobEffects.POISON));
    }

    @Test
    void hitDealtEffectsFleeAndExperienceForTheTeam() throws Exception {
        morph("charmander", 5);
        ability("poisontouch");
        CompoundTag team = SynchroAttachments.getSavedTeam(player);
        // Copying slot 0 into slot 1 gives a second team member that can show whether party
        // experience is shared.
        SynchroAttachments.setSlot(team, 1, SynchroAttachments.getSlot(team, 0).copy());
        SynchroConfig.get().syncXpToParty = true;

        PokemonEntity survivor = spawn("pidgey", 50, "wild");
        run("key move_1");
        assertEquals(survivor.getMaxHealth() - 1f, survivor.getHealth());
        assertTrue(survivor.getActiveEffectsMap().containsKey(MobEffects.POISON));
        // The pidgey spawned at z 0.5+3, and fleeing moves it 6 further.
        assertEquals(0.5 + 3 + 6, survivor.getZ(), 1e-9);
        assertTrue(survivor.getActiveEffectsMap().containsKey(MobEffects.MOVEMENT_SPEED));

        PokemonEntity victim = spawn("pidgey", 5, "wild");
        victim.setHealth(1);
        // Sixty ticks clear the move cooldown from the first hit.
        run("tick 60", "key move_1");
        assertFalse(victim.isAlive());
        // 125 is the experience before the kill, and the level-5 victim adds 5*5 = 25, which
        // syncXpToParty copies to both slots.
        assertEquals(125 + 5 * 5, SynchroAttachments.getMorphData(player).getInt("Experience"));
        assertEquals(125 + 5 * 5, SynchroAttachments.getSlot(team, 0).getInt("Experience"));
        assertEquals(125 + 5 * 5, SynchroAttachments.getSlot(team, 1).getInt("Experience"));
    }

    @Test
    void ownedPokemonAndSwitchedOffRulesGetNoReaction() throws Exception {
        morph("charmander", 5);
        CompoundTag team = SynchroAttachments.getSavedTeam(player);
        SynchroAttachments.setSlot(team, 1, SynchroAttachments.getSlot(team, 0).copy());
        PokemonEntity owned = spawn("pidgey", 5, "owned");
        owned.setHealth(1);
        run("key move_1");
        assertFalse(owned.isAlive());
        // Killing an owned Pokémon gives no experience.
        assertEquals(125, SynchroAttachments.getMorphData(player).getInt("Experience"));

        SynchroConfig.get().enableWildPokemonReaction = false;
        PokemonEntity wild = spawn("pidgey", 50, "wild");
        run("tick 60", "key move_1");
        assertEquals(wild.getMaxHealth() - 1f, wild.getHealth());
        // With reactions off, the hit still lands but the Pokémon stays where it spawned.
        assertEquals(0.5 + 3, wild.getZ(), 1e-9);

        wild = spawn("pidgey", 5, "wild");
        wild.setHealth(1);
        run("tick 60", "key move_1");
        assertFalse(wild.isAlive());
        assertEquals(125 + 25, SynchroAttachments.getSlot(team, 0).getInt("Experience"));
        // syncXpToParty is back at its default here, so only the active slot 0 gains the 25.
        assertEquals(125, SynchroAttachments.getSlot(team, 1).getInt("Experience"));

        SynchroConfig.get().enableWildPokemonXp = false;
        wild = spawn("pidgey", 5, "wild");
        wild.setHealth(1);
        run("tick 60", "key move_1");
        assertFalse(wild.isAlive());
        // With wild experience off, the kill leaves the morph at the 150 from the previous kill.
        assertEquals(125 + 25, SynchroAttachments.getMorphData(player).getInt("Experience"));
    }

    @Test
    void higherLevelPokemonDamageIsScaledOnce() throws Exception {
        morph("charmander", 5);
        ability("roughskin");
        PokemonEntity mob = spawn("pidgey", 10, "wild");
        // A level-10 attacker against a level-5 morph doubles the hit: 3*10/5 = 6.
        assertEquals(3f * 10 / 5, hurt("pokemon 3"));
        // Rough skin returns an eighth of the unscaled 3, so 0.375, not an eighth of the scaled 6.
        assertEquals(mob.getMaxHealth() - 3f / 8, mob.getHealth()); // rough skin once
    }

    @Test
    void damageScaleStaysWithinTheConfiguredBounds() throws Exception {
        morph("charmander", 5);
        spawn("pidgey", 25, "wild");
        // Level 25 against 5 would give a scale of 5, so it is capped at 3.0.
        assertEquals(3f * 3.0f, hurt("pokemon 3"));
        spawn("pidgey", 1, "wild");
        // Level 1 against 5 would give 0.2, so it is raised to 0.5.
        assertEquals(3f * 0.5f, hurt("pokemon 3"));
        SynchroConfig.get().enableIncomingDamageScaling = false;
        spawn("pidgey", 10, "wild");
        assertEquals(3f, hurt("pokemon 3"));
        SynchroConfig.get().enableIncomingDamageScaling = true;
        SynchroAttachments.clearMorphData(player);
        // Without a morph, no scaling applies, even though the level-10 pidgey is still nearby.
        assertEquals(3f, hurt("pokemon 3"));
    }
}
