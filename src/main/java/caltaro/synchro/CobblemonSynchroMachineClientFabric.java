/*
 * Client start-up: sets up the mod's client networking, key bindings and their handler, HUD
 * rendering and hooks into the pause menu and world-creation screens, then adds a built-in
 * resource pack that ships inside the mod's own jar.
 */
package caltaro.synchro;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.ResourceLocation;

import caltaro.synchro.client.gui.SynchroPauseMenuHook;
import caltaro.synchro.client.gui.SynchroWorldCreateHook;
import caltaro.synchro.hud.SynchroHudRenderer;
import caltaro.synchro.keybind.SynchroKeybindHandler;
import caltaro.synchro.keybind.SynchroKeybinds;
import caltaro.synchro.network.SynchroClientNetwork;

public class CobblemonSynchroMachineClientFabric implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        SynchroClientNetwork.register();
        SynchroKeybinds.register();
        SynchroKeybindHandler.register();
        SynchroHudRenderer.register();
        SynchroPauseMenuHook.register();
        SynchroWorldCreateHook.register();

        // The pack is looked up in this mod's own container and is switched on by default;
        // orElseThrow stops client start-up if no mod with that id is loaded.
        ResourceManagerHelper.registerBuiltinResourcePack(
                ResourceLocation.fromNamespaceAndPath("cobblemon_synchro_machine", "synchro_locators"),
                FabricLoader.getInstance().getModContainer("cobblemon_synchro_machine").orElseThrow(),
                ResourcePackActivationType.DEFAULT_ENABLED);
    }
}
