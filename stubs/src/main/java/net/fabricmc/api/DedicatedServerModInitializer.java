// Stand-in for Fabric Loader's server entrypoint type (host).
package net.fabricmc.api;

public interface DedicatedServerModInitializer {
    void onInitializeServer();
}
