// Stand-in for Fabric Loader (not the real library): main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
