package caltaro.synchro;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import standin.Launcher;

/** Boots the mod once through the launcher; every test gets a newly joined player and default config. */
abstract class LauncherTest {
    protected ServerPlayer player;

    @BeforeEach
    void freshPlayer() throws Exception {
        // The server starts once and stays up for every later test class.
        if (Launcher.server == null) Launcher.start();
        // Deleting the file and reloading brings back the defaults, so config changes made in one
        // test do not reach the next.
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("cobblemon_synchro_machine.json"));
        SynchroConfig.load();
        Launcher.client.setScreen(null);
        // Any open screen and the previous player are gone before the new one joins.
        Launcher.quit();
        // A random UUID gives a player with no earlier saved team or morph.
        Launcher.join(new ServerPlayer(Launcher.server, Launcher.server.overworld(), new GameProfile(UUID.randomUUID(), "Tester")));
        player = Launcher.player;
    }

    /** Runs console lines as the launcher reads them and returns what they print. */
    protected String run(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        // Outputs are joined in the order the lines run.
        for (String line : lines) out.append(Launcher.run(line));
        return out.toString();
    }

    /** Gives the player a chosen starter-style team with this Pokémon active, skipping the starter screen. */
    protected void morph(String species, int level) throws Exception {
        var pokemon = new com.cobblemon.mod.common.pokemon.Pokemon();
        pokemon.setSpecies(com.cobblemon.mod.common.api.pokemon.PokemonSpecies.INSTANCE.getByName(species));
        pokemon.setLevel(level);
        pokemon.initializeMoveset(true);
        CompoundTag data = pokemon.saveToNBT(player.registryAccess(), new CompoundTag());
        CompoundTag team = new CompoundTag();
        // The slot gets a copy, so later changes to the morph tag do not change the saved slot.
        SynchroAttachments.setSlot(team, 0, data.copy());
        team.putInt("active", 0);
        SynchroAttachments.setSavedTeam(player, team);
        // Marking the starter as chosen keeps the starter screen from opening.
        SynchroAttachments.setChosenStarter(player, true);
        SynchroAttachments.setMorphData(player, data);
        // Sends the morph to clients at once rather than waiting for a later sync.
        caltaro.synchro.network.SynchroPackets.broadcastMorphData(player, data);
    }
}
