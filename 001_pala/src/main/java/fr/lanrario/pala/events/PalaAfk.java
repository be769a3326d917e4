/*
 * Kicks players who stay perfectly still for too long, checking once every 20 server ticks. Each
 * check compares a player's exact position and rotation with the snapshot stored in SEEN. Any
 * difference stores a fresh snapshot with a zero counter, and an identical reading adds one to the
 * counter. When the counter reaches the configured limit plus a rank-based grace period, the
 * player is disconnected unless they hold the bypass node.
 */
package fr.lanrario.pala.events;

import fr.lanrario.pala.core.PalaConfig;
import fr.lanrario.pala.core.PalaPermissions;
import fr.lanrario.pala.core.PalaStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class PalaAfk {
    private PalaAfk() {}

    /**
     * Holds the last observed pose and how many checks in a row it has stayed unchanged; a check
     * runs every 20 ticks, so the count is treated as seconds.
     */
    private record Snapshot(double x, double y, double z, float yaw, float pitch, long seconds) {}

    /**
     * Keyed by player UUID and only used from the tick callback; a player's entry is removed when
     * they are kicked.
     */
    private static final Map<UUID, Snapshot> SEEN = new HashMap<>();
    private static int tick;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (++tick % 20 != 0) return; // une fois par seconde
            int limit = PalaConfig.get().afkKickMinutes * 60;
            // The loop runs over a copy of the player list, so it does not depend on changes to
            // the live list while players are disconnected inside it.
            for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
                Snapshot prev = SEEN.get(p.getUUID());
                Snapshot now = new Snapshot(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot(), 0L);
                if (prev == null || prev.x() != now.x() || prev.y() != now.y() || prev.z() != now.z()
                        || prev.yaw() != now.yaw() || prev.pitch() != now.pitch()) {
                    // bouge (ou premier relevé) : compteur remis à zéro
                    SEEN.put(p.getUUID(), now);
                    continue;
                }
                long seconds = prev.seconds() + 1;
                String rank = PalaStorage.get().data(p.getUUID()).rank;
                // Rang autre que "default" : +10 minutes avant expulsion
                int grace = rank != null && !rank.equals("default") ? 600 : 0;
                // Example: afkKickMinutes 5 gives limit 300, so a default-rank or null-rank player
                // is kicked on the check where seconds reaches 300, and any other rank at 900.
                if (seconds >= limit + grace && !PalaPermissions.hasNode(p, "pala.afk.bypass")) {
                    SEEN.remove(p.getUUID());
                    p.connection.disconnect(Component.literal(
                            "§cExpulse pour AFK (" + PalaConfig.get().afkKickMinutes + " min sans activite)."));
                } else {
                    SEEN.put(p.getUUID(), new Snapshot(now.x(), now.y(), now.z(), now.yaw(), now.pitch(), seconds));
                }
            }
        });
    }
}
