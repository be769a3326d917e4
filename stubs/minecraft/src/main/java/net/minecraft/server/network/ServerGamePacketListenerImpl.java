/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection; the host reads what the client received and why it was disconnected. */
public class ServerGamePacketListenerImpl implements PacketSender {
    public final ServerPlayer player;
    private final MinecraftServer server;
    public final List<CustomPacketPayload> received = new ArrayList<>();
    public Component disconnectReason;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(CustomPacketPayload payload) { received.add(payload); }

    public void disconnect(Component reason) {
        disconnectReason = reason;
        server.getPlayerList().remove(player);
    }
}
