/*
 * Looks up the player's stored rank and checks whether the settings list the node for that rank; a
 * rank missing from the permissions map grants nothing.
 */
package fr.lanrario.pala.core;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Permissions par rang, listées dans les réglages. */
public final class PalaPermissions {
    private PalaPermissions() {}

    public static boolean hasNode(ServerPlayer player, String node) {
        String rank = PalaStorage.get().data(player.getUUID()).rank;
        return PalaConfig.get().permissions.getOrDefault(rank, List.of()).contains(node);
    }
}
