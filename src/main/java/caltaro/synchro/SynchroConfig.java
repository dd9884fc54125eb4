package caltaro.synchro;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Mod settings, kept as JSON in the config dir. Fields missing from the file keep their defaults.
 */
public class SynchroConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as defaults so get() works before load() runs.
     */
    private static SynchroConfig instance = new SynchroConfig();

    public boolean requireOwnership = true;
    public boolean keepSyncedOnRespawn = true;
    public boolean requireItem = false;
    public boolean useAdjustedMovementSpeed = true;

    public boolean enableTransformMove = true;
    public boolean enableMobTransform = true;
    public boolean enablePlayerSkinTransform = true;

    public boolean enableBlockBreakingMoves = true;
    public boolean enableExplosionMoves = true;
    public float moveDamageMultiplier = 1.0F;

    public boolean turnBasedBattles = false;
    public boolean enableWildPokemonXp = true;
    public boolean enableWildPokemonReaction = true;
    public boolean enableIncomingDamageScaling = true;
    public float incomingDamageScaleMin = 0.5F;
    public float incomingDamageScaleMax = 3.0F;
    public boolean syncXpToParty = false;

    public boolean enableFlight = true;
    public int flightStaminaSeconds = 30;

    // "species" or "player"; an override of 0 means none
    public String morphEyeHeightMode = "species";
    public float morphEyeHeightOverride = 0.0F;

    public boolean enableAmbientCries = true;

    public int megaDurationSeconds = 120;
    public int megaCooldownSeconds = 300;

    public static SynchroConfig get() {
        return instance;
    }

    /** Reads the file; a missing or unreadable one gives the defaults. The result is written back. */
    public static void load() {
        SynchroConfig read = null;
        try {
            // An empty file makes fromJson return null, which also gives the defaults.
            read = GSON.fromJson(Files.readString(file()), SynchroConfig.class);
        } catch (Exception e) {
            // missing file or bad JSON: defaults below
        }
        instance = read != null ? read : new SynchroConfig();
        // Writing back adds newly added fields to an old file and replaces bad JSON with the
        // defaults.
        save();
    }

    public static void save() {
        try {
            Files.createDirectories(file().getParent());
            // A failure is only logged; the settings in memory stay in effect.
            Files.writeString(file(), GSON.toJson(instance));
        } catch (IOException e) {
            System.err.println("[Synchro] Could not save config: " + e);
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("cobblemon_synchro_machine.json");
    }
}
