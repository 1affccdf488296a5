// Plain stand-in for Fabric Loader's ModInitializer (Fabric Loader is not served): the main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
