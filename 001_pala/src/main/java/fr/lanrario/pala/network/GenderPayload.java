/*
 * An empty signal under pala:gender; StreamCodec.unit writes no bytes and hands back one fixed
 * instance on decode, so the type alone identifies the packet.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C : genre. */
public record GenderPayload() implements CustomPacketPayload {
    public static final Type<GenderPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "gender"));

    public static final StreamCodec<FriendlyByteBuf, GenderPayload> CODEC = StreamCodec.unit(new GenderPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
