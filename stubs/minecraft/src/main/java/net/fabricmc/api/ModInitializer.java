/* Stand-in for Fabric: only what the Pala mod calls, written from how it calls it. */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
