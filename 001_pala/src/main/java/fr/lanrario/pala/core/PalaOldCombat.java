package fr.lanrario.pala.core;

import fr.lanrario.pala.network.CombatRulesPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

/** Combat à l'ancienne : envoie au client les règles choisies dans les réglages. */
public final class PalaOldCombat {
    private PalaOldCombat() {}

    public static void send(ServerPlayer player) {
        PalaConfig config = PalaConfig.get();
        ServerPlayNetworking.send(player,
                new CombatRulesPayload(config.combatKnockback, config.combatSprintCrit, config.combatHitbox));
    }
}
