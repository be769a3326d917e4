/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/** One level and its players; each tick ticks the level, then the END_SERVER_TICK listeners. */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel level = new ServerLevel();

    public PlayerList getPlayerList() { return playerList; }

    public ServerLevel overworld() { return level; }

    public void tick() {
        level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
