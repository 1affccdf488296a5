// Plain stand-in for Fabric Loader's ClientModInitializer (Fabric Loader is not served): the client entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
