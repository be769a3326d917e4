/*
 * Registers every custom payload type for both directions, plus server handlers for the ones
 * clients send. Shop requests are passed to PalaShop, and combat rules are pushed to each player
 * when they join. A jobs request is answered with a JobsDataPayload whose text is built from
 * PalaJobs and PalaConfig. register() must run before any of these payloads are sent or received,
 * since Fabric only encodes and accepts registered payload types.
 */
package fr.lanrario.pala.network;

import fr.lanrario.pala.core.PalaConfig;
import fr.lanrario.pala.core.PalaJobs;
import fr.lanrario.pala.core.PalaOldCombat;
import fr.lanrario.pala.core.PalaShop;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public final class PalaNetwork {
    private PalaNetwork() {}

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(JobsRequestPayload.TYPE, JobsRequestPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ClientHelloPayload.TYPE, ClientHelloPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(JobsDataPayload.TYPE, JobsDataPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PopupPayload.TYPE, PopupPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TimersPayload.TYPE, TimersPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CombatRulesPayload.TYPE, CombatRulesPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(GenderPayload.TYPE, GenderPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CouplePayload.TYPE, CouplePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CarryPayload.TYPE, CarryPayload.CODEC);

        PayloadTypeRegistry.serverboundPlay().register(ShopOpenPayload.TYPE, ShopOpenPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ShopActionPayload.TYPE, ShopActionPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ShopDataPayload.TYPE, ShopDataPayload.CODEC);
        // A refresh request calls PalaShop.sendData with false; any other request calls
        // PalaShop.open.
        ServerPlayNetworking.registerGlobalReceiver(ShopOpenPayload.TYPE, (payload, context) -> {
            if (payload.refresh()) {
                PalaShop.sendData(context.player(), false);
            } else {
                PalaShop.open(context.player());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(ShopActionPayload.TYPE, (payload, context) ->
                PalaShop.handle(context.player(), payload));

        PayloadTypeRegistry.clientboundPlay().register(LeashPayload.TYPE, LeashPayload.CODEC);

        // envoi des règles de combat à chaque connexion
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                PalaOldCombat.send(handler.player));

        // Replies to the requesting player with one JobsDataPayload built fresh on each request.
        ServerPlayNetworking.registerGlobalReceiver(JobsRequestPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            ServerPlayNetworking.send(player, new JobsDataPayload(build(player)));
        });
    }

    /**
     * Builds one line per job in PalaJobs.JOBS, formatted job|level|xp|previous|next and ending
     * with a newline, all joined into a single string.
     */
    private static String build(ServerPlayer player) {
        StringBuilder sb = new StringBuilder();
        for (String job : PalaJobs.JOBS) {
            int level = PalaJobs.levelOf(player, job);
            // If xpOf returns a floating value, the cast drops its fraction.
            long xp = (long) PalaJobs.xpOf(player, job);
            // previous is the XP threshold of the current level and next that of the following
            // one; at level 3 they are xpForLevel(3) and xpForLevel(4), while level 0 or below
            // uses 0 as the floor.
            long previous = level <= 0 ? 0L : PalaConfig.get().xpForLevel(level);
            long next = PalaConfig.get().xpForLevel(level + 1);
            sb.append(job).append('|').append(level).append('|').append(xp).append('|').append(previous).append('|').append(next).append('\n');
        }
        return sb.toString();
    }

}
