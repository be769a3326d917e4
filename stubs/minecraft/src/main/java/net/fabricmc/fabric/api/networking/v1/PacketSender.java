/* Stand-in for Fabric: only what the Pala mod calls, written from how it calls it. */
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
