package fr.lanrario.pala.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

/** Affiche un message en popup chez le joueur. */
public final class PalaPopup {
    private PalaPopup() {}

    public static void send(ServerPlayer player, String text) {
        ServerPlayNetworking.send(player, new PopupPayload(text));
    }
}
