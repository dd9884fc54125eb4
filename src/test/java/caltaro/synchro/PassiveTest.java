/*
 * Checks what a morph does passively on the server. This covers max health and health, armor,
 * speed and swim attributes from the species at its level, plus effects, held items, flight with
 * stamina, and the per-minute friendship, PP and cry updates. It also checks what join, rejoin,
 * quit and demorph restore. Each test morphs the player, runs ticks through the Launcher, then
 * reads attributes through attr and the swim modifier through swim; held items go in offhand slot
 * 40. Expected values like (2 · a · level / 100 + c) use Java integer division before the float
 * division.
 */
package caltaro.synchro;

import static net.minecraft.world.entity.ai.attributes.Attributes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import caltaro.synchro.network.*;

/** Passives, join sync, quit clean-up. */
class PassiveTest extends LauncherTest {

    @Test
    void morphSetsStatsSpeedsAndPassivesUntilItEnds() throws Exception {
        player.teleportTo(100.5, -60, 100.5);
        // Water at the player's position lets the water passives apply: water breathing, dolphin's
        // grace and the swim speed.
        player.level().setBlock(new BlockPos(100, -60, 100), Blocks.WATER.defaultBlockState(), 3);
        run("hurt generic 4");
        morph("magikarp", 20);
        offhand("leftovers"); // items load with the species
        run("tick 20");
        // 2·20·20 / 100 = 8, plus 30 = 38, over 10 = 3.8 extra max health.
        float hp = (2 * 20 * 20 / 100 + 30) / 10f;
        assertEquals(20 + hp, player.getMaxHealth(), 1e-5);
        // 16 left after the hurt, plus the 3.8 rise, plus one sixteenth of the new 23.8 max after
        // 20 ticks with leftovers: 21.2875.
        assertEquals(16 + hp + (20 + hp) / 16, player.getHealth(), 1e-4);
        assertEquals((2 * 55 * 20 / 100 + 5) / 10.0, attr(ARMOR), 1e-6);
        assertEquals((2 * 20 * 20 / 100 + 5) / 20.0, attr(ARMOR_TOUGHNESS), 1e-6);
        double m = Math.sqrt((2 * 80 * 20 / 100 + 5) / 75.0);
        // m = sqrt(37 / 75) ≈ 0.702, from 2·80·20 / 100 = 32 plus 5 = 37.
        assertEquals(0.1 * (0.1 / 0.35 * m + 0.5), attr(MOVEMENT_SPEED), 1e-6); // + swift swim
        assertEquals(0.5 / 0.3 * m - 1, attr(WATER_MOVEMENT_EFFICIENCY), 1e-6); // a slow swimmer
        assertTrue(player.getActiveEffectsMap().keySet().containsAll(List.of(MobEffects.WATER_BREATHING, MobEffects.DOLPHINS_GRACE)));
        // The client has received the evolution state, and its first entry leads to gyarados.
        assertEquals("gyarados", SynchroClientNetwork.evolutions.getCompound(0).getString("resultName"));

        // Demorph puts health back to 20 and removes the armor, speed and swim modifiers.
        run("key toggle_morph", "tick 20");
        assertEquals(20, player.getHealth());
        assertEquals(0, attr(ARMOR) + attr(ARMOR_TOUGHNESS));
        assertEquals(0.1, attr(MOVEMENT_SPEED), 1e-9);
        assertNull(swim());
    }

    @Test
    void flightStamina() throws Exception {
        var c = SynchroConfig.get();
        // 4 seconds of flight are 80 ticks, so each 20-tick run in the air uses a quarter.
        c.flightStaminaSeconds = 4;
        morph("pidgey", 10);
        run("tick 20");
        var ab = player.getAbilities();
        assertTrue(ab.mayfly);
        ab.flying = true;
        assertEquals("", run("tick 20")); // on the ground: resting
        player.teleportTo(0.5, -50, 0.5);
        // One second in the air leaves 3/4; 7.5 of the 10 segments are drawn as 8.
        assertEquals("message [bar] ✈ ▓▓▓▓▓▓▓▓░░ 75%\n", run("tick 20"));
        run("tick 40");
        // After 80 airborne ticks stamina reaches 0, and both mayfly and flying are cleared.
        assertEquals("message [bar] ✈ Flight stamina depleted! Land to recover.\nmessage [bar] ✈ ░░░░░░░░░░ 0%\n", run("tick 20"));
        assertFalse(ab.mayfly || ab.flying);
        run("tick 20");
        // 40 ticks after running out, stamina is full again and mayfly returns.
        assertEquals("message [bar] ✈ Flight stamina fully recovered!\n", run("tick 20"));
        assertTrue(ab.mayfly);

        // Zero seconds turns stamina off: flying continues with no messages.
        c.flightStaminaSeconds = 0;
        ab.flying = true;
        assertEquals("", run("tick 20"));
        assertTrue(ab.mayfly && ab.flying);
        // Turning flight off in the config removes mayfly even with unlimited stamina.
        c.enableFlight = false;
        run("tick 20");
        assertFalse(ab.mayfly);
    }

    @Test
    void hpArmorAndSpeedMaths() throws Exception {
        run("hurt generic 10");
        morph("squirtle", 100);
        offhand("eviolite");
        run("tick 20");
        // sq = (88 + 110) / 10 = 19.8, squirtle 100's extra max health, reused below.
        float sq = (2 * 44 + 110) / 10f;
        assertEquals(20, attr(ARMOR)); // 13.5 x 1.5 capped
        assertEquals(8, attr(ARMOR_TOUGHNESS)); // 6.65 x 1.5 capped

        morph("wartortle", 50); // last stage: no eviolite
        run("tick 20");
        // 10 after the hurt, plus 19.8 healed on the squirtle morph, gives 29.8, which is kept
        // through the wartortle morph.
        assertEquals(10 + sq, player.getHealth(), 1e-5); // rise healed, fall clamps
        assertEquals(8.5, attr(ARMOR), 1e-6);
        assertEquals(4.25, attr(ARMOR_TOUGHNESS), 1e-6);
        assertEquals(0.45 / 0.3 * Math.sqrt((2 * 58 * 50 / 100 + 5) / 75.0) - 1, attr(WATER_MOVEMENT_EFFICIENCY), 1e-6); // a faster one

        offhand("assault_vest");
        // The assault vest stays in the offhand for pichu.
        morph("pichu", 5);
        run("tick 20");
        // 2·20·5 / 100 = 2, plus 15 = 17, over 10 = 1.7, so 21.7; the earlier 29.8 is clamped down
        // to this new max.
        assertEquals(20 + (2 * 20 * 5 / 100 + 15) / 10f, player.getHealth(), 1e-5);
        // 2·35·5 / 100 = 3, plus 5 = 8, over 20 = 0.4, and the assault vest's 1.5 makes 0.6.
        assertEquals((2 * 35 * 5 / 100 + 5) / 20.0 * 1.5, attr(ARMOR_TOUGHNESS), 1e-6);
        assertNull(swim());
        offhand("choice_scarf");
        run("tick 20");
        // 2·60·5 / 100 = 6, plus 5 = 11, so sqrt(11 / 75) times the choice scarf's 1.5.
        assertEquals(0.1 * Math.sqrt((2 * 60 * 5 / 100 + 5) / 75.0) * 1.5, attr(MOVEMENT_SPEED), 1e-6);
        // With adjusted speed off, movement speed returns to the base 0.1.
        SynchroConfig.get().useAdjustedMovementSpeed = false;
        run("tick 20");
        assertEquals(0.1, attr(MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void everyMinuteFriendshipEvolutionNewsPpAndCry() throws Exception {
        morph("pichu", 5);
        offhand("soothe_bell");
        var data = SynchroAttachments.getMorphData(player);
        // Friendship 159 and PP 10 in move slot 0 are written straight into the morph data before
        // the minute runs.
        data.putInt("Friendship", 159);
        data.getList("MoveSet", 10).getCompound(0).putInt("PP", 10);
        // Two 600-tick runs make 1200 ticks, one minute at 20 ticks a second; their outputs are
        // joined so both can be searched.
        String out = run("tick 600");
        player.getFoodData().setSaturation(6);
        out += run("tick 600");
        data = SynchroAttachments.getMorphData(player);
        // Friendship goes from 159 to 161 across the minute and is copied into team slot 0 as
        // well.
        assertEquals(161, data.getInt("Friendship"));
        assertEquals(161, SynchroAttachments.getSlot(SynchroAttachments.getSavedTeam(player), 0).getInt("Friendship"));
        // One PP restored: 10 → 11.
        assertEquals(11, data.getList("MoveSet", 10).getCompound(0).getInt("PP"));
        assertTrue(out.contains("message [bar] ✦ pichu can now evolve into pikachu! Open your Synchro Menu.\n"));
        assertEquals("pichu_pikachu", SynchroClientNetwork.evolutions.getCompound(0).getString("id"));
        // indexOf equal to lastIndexOf means the ambient cry played exactly once in the 1200
        // ticks.
        assertTrue(out.contains("sound cobblemon:pokemon.pichu.ambient x1") && out.indexOf(".ambient") == out.lastIndexOf(".ambient"));
    }

    @Test
    void cryIdsComeFromTheSpeciesIdNotItsName() throws Exception {
        // Both the cry on a key press and the ambient call within a minute use mrmime as the sound
        // id.
        morph("mrmime", 10);
        assertTrue(run("key move_2").contains("sound cobblemon:pokemon.mrmime.cry x1"));
        assertTrue(run("tick 1200").contains("sound cobblemon:pokemon.mrmime.ambient x1"));
    }

    @Test
    void joinSyncQuitAndDemorphCleanUp() throws Exception {
        var a = player;
        var s = Launcher.server;
        SynchroConfig.get().flightStaminaSeconds = 4;
        morph("pidgey", 20);
        var data = SynchroAttachments.getMorphData(a);
        data.putInt("Friendship", 255); // no friendship broadcast
        var b = new ServerPlayer(s, s.overworld(), new GameProfile(UUID.randomUUID(), "B"));
        // B joins already morphed, with a copy of A's data.
        SynchroAttachments.setMorphData(b, data.copy());
        run("tick 40"); // a's own join sync is done
        // Clears A's packets so that only those sent for B's join remain.
        ServerPlayNetworking.sentTo(a.getUUID()).clear();
        Launcher.join(b);
        run("tick 40");
        // B receives A's morph and its own; A receives only B's.
        assertEquals(List.of(new SynchroMorphPayload(a.getId(), data), new SynchroMorphPayload(b.getId(), data)), morphs(b));
        assertEquals(List.of(new SynchroMorphPayload(b.getId(), data)), morphs(a));
        Launcher.quit();

        // After B quits, A is made the Launcher's player again.
        Launcher.player = a;
        a.teleportTo(0.5, -50, 0.5);
        a.getAbilities().flying = true;
        // 60 ticks of flying at y −50 use three quarters of the 4-second stamina.
        run("tick 60");
        // Cleared so the size check below proves that rejoining sends the evolution state again.
        SynchroClientNetwork.evolutions = null;
        run("rejoin");
        // Rejoining replaces the player object, so the field is refreshed from the Launcher.
        player = Launcher.player;
        assertEquals("", run("tick 20")); // stamina full again
        assertEquals(1, SynchroClientNetwork.evolutions.size()); // state sent again

        run("key toggle_morph", "tick 20");
        var ab = player.getAbilities();
        // Demorphing from pidgey takes flight away.
        assertFalse(ab.mayfly);
        morph("vulpix", 5);
        // Vulpix brings harsh sunlight and fire resistance.
        assertEquals("message [bar] The sunlight turned harsh!\n", run("tick 20"));
        assertTrue(player.getActiveEffectsMap().containsKey(MobEffects.FIRE_RESISTANCE));
        // With instabuild set, demorph keeps mayfly, unlike the pidgey demorph above.
        ab.instabuild = ab.mayfly = true;
        assertTrue(run("key toggle_morph", "tick 20").contains("The weather returned to normal."));
        assertTrue(ab.mayfly);
    }

    private double attr(Holder<Attribute> a) {
        return player.getAttribute(a).getValue();
    }

    private void offhand(String item) {
        // Slot 40 is the offhand.
        player.getInventory().setItem(40, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("cobblemon:" + item))));
    }

    private AttributeModifier swim() {
        // The swim modifier looked up by id; null when none is applied.
        return player.getAttribute(WATER_MOVEMENT_EFFICIENCY).getModifier(ResourceLocation.parse("cobblemon_synchro_machine:synchro_swim_speed"));
    }

    private static List<?> morphs(ServerPlayer p) {
        // Only morph payloads, in the order they were sent.
        return ServerPlayNetworking.sentTo(p.getUUID()).stream().filter(x -> x instanceof SynchroMorphPayload).toList();
    }
}
