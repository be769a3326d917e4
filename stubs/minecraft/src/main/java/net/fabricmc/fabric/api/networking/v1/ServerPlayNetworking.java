/* Stand-in for Fabric: only what the Pala mod calls, written from how it calls it. */
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        HANDLERS.put(type, handler);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(PayloadTypeRegistry.clientboundPlay().transmit(payload, new FriendlyByteBuf(Unpooled.buffer())));
    }

    /** Host side: a payload that the player's client sends, handed to the receiver of its type. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
        T decoded = PayloadTypeRegistry.serverboundPlay().transmit(payload, new FriendlyByteBuf(Unpooled.buffer()));
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) HANDLERS.get(payload.type());
        if (handler != null) handler.receive(decoded, () -> player);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        ServerPlayer player();
    }
}
