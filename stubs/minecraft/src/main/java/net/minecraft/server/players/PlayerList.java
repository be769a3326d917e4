/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Host side: the player joins and the JOIN listeners run. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection, server);
    }

    public void remove(ServerPlayer player) { players.remove(player); }
}
