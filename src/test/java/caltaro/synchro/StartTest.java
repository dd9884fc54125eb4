/*
 * Checks that the mod's common start registers each payload for its own direction only, and that
 * /synchro reload rereads the config file and needs permission. Every payload round-trips through
 * the Fabric payload registry for its direction and must be rejected by the other.
 */
package caltaro.synchro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import org.junit.jupiter.api.Test;

import caltaro.synchro.network.*;

/** Common start and /synchro reload. */
class StartTest extends LauncherTest {

    @Test
    void commonStartRegistersEveryPayloadForItsDirection() {
        CompoundTag tag = new CompoundTag();
        tag.putString("k", "v");
        ListTag list = new ListTag();
        list.add(tag.copy());
        // Server-to-client payloads, each built with sample data.
        List<CustomPacketPayload> s2c = List.of(new SynchroMorphPayload(3, tag), new SynchroTeamPayload(tag, list),
                new SynchroChooseReplacePayload(tag), new SynchroEvoItemConfirmPayload("a_b", "cobblemon:thunder_stone"),
                new SynchroEvolutionStatePayload(list), new SynchroPlayMoveAnimPayload(3, Set.of("tackle", "physical")),
                new SynchroPlayMoveParticlesPayload(3, "tackle"), new SynchroMegaAnimPayload(3),
                new SynchroOpenStarterPayload(List.of("bulbasaur", "charmander")));
        // Client-to-server payloads.
        List<CustomPacketPayload> c2s = List.of(new SynchroChooseStarterPayload("bulbasaur", "MALE"), new SynchroEmotePayload("SLEEP"),
                new SynchroUseMovePayload(2), new SynchroSwapMovePayload(0, 1), new SynchroHealActionPayload(),
                new SynchroSlotActionPayload(4, 1), new SynchroOpenMenuPayload(), new SynchroDetransformPayload(),
                new SynchroTransformPayload(), new SynchroEvolvePayload("a_b", true), new SynchroToggleMorphPayload(),
                new SynchroSetCosmeticPayload());
        for (CustomPacketPayload p : s2c) {
            // Encoding and decoding gives back an equal payload; the other direction throws
            // IllegalArgumentException, so no payload is registered both ways.
            assertEquals(p, PayloadTypeRegistry.playS2C().roundTrip(p, player.registryAccess()));
            assertThrows(IllegalArgumentException.class, () -> PayloadTypeRegistry.playC2S().roundTrip(p, player.registryAccess()));
        }
        for (CustomPacketPayload p : c2s) {
            assertEquals(p, PayloadTypeRegistry.playC2S().roundTrip(p, player.registryAccess()));
            assertThrows(IllegalArgumentException.class, () -> PayloadTypeRegistry.playS2C().roundTrip(p, player.registryAccess()));
        }
    }

    @Test
    void reloadReadsTheConfigFileAndNeedsAnOperator() throws Exception {
        var file = net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir().resolve("cobblemon_synchro_machine.json");
        // Edits the saved file in place; the replace only changes something while the file holds
        // "flightStaminaSeconds": 30 in exactly that form.
        Files.writeString(file, Files.readString(file).replace("\"flightStaminaSeconds\": 30", "\"flightStaminaSeconds\": 45"));
        // With operator rights the command reports result 1, and the new 45 is in the live config.
        assertTrue(run("cmd synchro reload").contains("result 1"));
        assertEquals(45, SynchroConfig.get().flightStaminaSeconds);

        // At permission level 0 the command is refused with CommandSyntaxException.
        player.permissionLevel = 0;
        assertThrows(CommandSyntaxException.class, () -> run("cmd synchro reload"));
    }
}
