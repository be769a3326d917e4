package fr.lanrario.pala.core;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Métiers : l'XP vient des données du joueur, le niveau des seuils de PalaConfig.xpForLevel. */
public final class PalaJobs {
    private PalaJobs() {}

    public static final List<String> JOBS = List.of("mineur", "bucheron", "fermier", "chasseur");

    public static double xpOf(ServerPlayer player, String job) {
        return PalaStorage.get().data(player.getUUID()).xp.getOrDefault(job, 0.0);
    }

    /** Le plus haut niveau dont le seuil est atteint. */
    public static int levelOf(ServerPlayer player, String job) {
        double xp = xpOf(player, job);
        int level = 0;
        while (xp >= PalaConfig.get().xpForLevel(level + 1)) level++;
        return level;
    }
}
