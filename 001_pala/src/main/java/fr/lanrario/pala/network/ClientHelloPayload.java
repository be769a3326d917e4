/*
 * Holds no fields: its unit codec sends nothing but the pala:client_hello type, and every packet
 * decodes to the same empty instance, so the arrival itself is the whole message.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C2S : le client annonce le mod. */
public record ClientHelloPayload() implements CustomPacketPayload {
    public static final Type<ClientHelloPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "client_hello"));

    public static final StreamCodec<FriendlyByteBuf, ClientHelloPayload> CODEC = StreamCodec.unit(new ClientHelloPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
