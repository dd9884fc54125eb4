/*
 * Common start-up that declares every custom payload type with its stream codec, split by the
 * direction it travels, then hooks command registration and finally calls the shared init. Fabric
 * can only encode, send or receive a payload whose type has been registered for that direction, so
 * these registrations come before anything that sends or handles them. Each type here is
 * registered in one direction only; registering the same id twice in one direction is rejected by
 * Fabric's payload registry.
 */
package caltaro.synchro;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import caltaro.synchro.command.SynchroCommands;
import caltaro.synchro.network.SynchroChooseReplacePayload;
import caltaro.synchro.network.SynchroChooseStarterPayload;
import caltaro.synchro.network.SynchroDetransformPayload;
import caltaro.synchro.network.SynchroEmotePayload;
import caltaro.synchro.network.SynchroEvoItemConfirmPayload;
import caltaro.synchro.network.SynchroEvolutionStatePayload;
import caltaro.synchro.network.SynchroEvolvePayload;
import caltaro.synchro.network.SynchroHealActionPayload;
import caltaro.synchro.network.SynchroMegaAnimPayload;
import caltaro.synchro.network.SynchroMorphPayload;
import caltaro.synchro.network.SynchroOpenMenuPayload;
import caltaro.synchro.network.SynchroOpenStarterPayload;
import caltaro.synchro.network.SynchroPlayMoveAnimPayload;
import caltaro.synchro.network.SynchroPlayMoveParticlesPayload;
import caltaro.synchro.network.SynchroSetCosmeticPayload;
import caltaro.synchro.network.SynchroSlotActionPayload;
import caltaro.synchro.network.SynchroSwapMovePayload;
import caltaro.synchro.network.SynchroTeamPayload;
import caltaro.synchro.network.SynchroToggleMorphPayload;
import caltaro.synchro.network.SynchroTransformPayload;
import caltaro.synchro.network.SynchroUseMovePayload;

public class CobblemonSynchroMachineFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Register S2C payload types
        SynchroNetwork.registerS2CType(SynchroMorphPayload.ID, SynchroMorphPayload.CODEC);
        // Server-to-client types: the server encodes these with the given codec and the client
        // decodes them, so both sides must list the same id and codec.
        SynchroNetwork.registerS2CType(SynchroTeamPayload.ID, SynchroTeamPayload.CODEC);
        SynchroNetwork.registerS2CType(SynchroChooseReplacePayload.ID, SynchroChooseReplacePayload.CODEC);
        SynchroNetwork.registerS2CType(SynchroEvoItemConfirmPayload.ID, SynchroEvoItemConfirmPayload.CODEC);
        SynchroNetwork.registerS2CType(SynchroEvolutionStatePayload.ID, SynchroEvolutionStatePayload.CODEC);
        SynchroNetwork.registerS2CType(SynchroPlayMoveAnimPayload.ID, SynchroPlayMoveAnimPayload.CODEC);
        SynchroNetwork.registerS2CType(SynchroPlayMoveParticlesPayload.ID, SynchroPlayMoveParticlesPayload.CODEC);
        SynchroNetwork.registerS2CType(SynchroMegaAnimPayload.ID, SynchroMegaAnimPayload.CODEC);
        SynchroNetwork.registerS2CType(SynchroOpenStarterPayload.ID, SynchroOpenStarterPayload.CODEC);

        // Register C2S payload types
        SynchroNetwork.registerC2SType(SynchroChooseStarterPayload.ID, SynchroChooseStarterPayload.CODEC);
        // Client-to-server types run the other way: the client writes them and the server decodes
        // them before passing them to whatever receiver is registered for that id.
        SynchroNetwork.registerC2SType(SynchroEmotePayload.ID, SynchroEmotePayload.CODEC);
        SynchroNetwork.registerC2SType(SynchroUseMovePayload.ID, SynchroUseMovePayload.CODEC);
        SynchroNetwork.registerC2SType(SynchroSwapMovePayload.ID, SynchroSwapMovePayload.CODEC);
        SynchroNetwork.registerC2SType(SynchroHealActionPayload.ID, SynchroHealActionPayload.CODEC);
        SynchroNetwork.registerC2SType(SynchroSlotActionPayload.ID, SynchroSlotActionPayload.CODEC);
        SynchroNetwork.registerC2SType(SynchroOpenMenuPayload.ID, SynchroOpenMenuPayload.CODEC);
        SynchroNetwork.registerC2SType(SynchroDetransformPayload.ID, SynchroDetransformPayload.CODEC);
        SynchroNetwork.registerC2SType(SynchroTransformPayload.ID, SynchroTransformPayload.CODEC);
        SynchroNetwork.registerC2SType(SynchroEvolvePayload.ID, SynchroEvolvePayload.CODEC);
        SynchroNetwork.registerC2SType(SynchroToggleMorphPayload.ID, SynchroToggleMorphPayload.CODEC);
        SynchroNetwork.registerC2SType(SynchroSetCosmeticPayload.ID, SynchroSetCosmeticPayload.CODEC);

        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Fabric fires this callback each time a server builds its command tree, for example
            // on every world start, so SynchroCommands.register must cope with being called more
            // than once per game session; only the dispatcher is passed on.
            SynchroCommands.register(dispatcher);
        });

        // Shared initialisation runs last, after all payload types and the command hook are in
        // place.
        CobblemonSynchroMachine.init();
    }
}
