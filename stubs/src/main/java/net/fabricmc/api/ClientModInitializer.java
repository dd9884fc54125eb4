// Stand-in for Fabric Loader (not the real library): client entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
