/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server) { this.connection = new ServerGamePacketListenerImpl(server, this); }
}
