package caltaro.synchro;

import net.minecraft.world.level.GameRules;

import caltaro.synchro.network.SynchroEvolveHandler;
import caltaro.synchro.network.SynchroMenuHandler;
import caltaro.synchro.network.SynchroMorphHandler;
import caltaro.synchro.network.SynchroMoveHandler;
import caltaro.synchro.network.SynchroTeamHandler;

/**
 * Shared (server-side) setup: config, receivers, passive effects and the pending-morph interaction.
 */
public class CobblemonSynchroMachine {

    /** When on, a new player without a team is offered a starter on join. */
    public static final GameRules.Key<GameRules.BooleanValue> START_AS_POKEMON =
            GameRules.register("startAsPokemon", GameRules.Category.PLAYER, GameRules.BooleanValue.create(true));

    /**
     * Loads the config before any receiver or effect is registered, so code that reads
     * SynchroConfig.get() afterwards sees the file's values and not the defaults.
     */
    public static void init() {
        SynchroConfig.load();

        // Payload types are registered by the entry point before this runs.
        SynchroMoveHandler.register();
        SynchroTeamHandler.register();
        SynchroMenuHandler.register();
        SynchroMorphHandler.register();
        SynchroEvolveHandler.register();

        SynchroPassiveEffects.register();
        SynchroMenuHandler.registerPendingMorph();
    }
}
