/*
 * Carries no data: the unit codec writes zero bytes and decodes every packet to one shared empty
 * instance, so only the pala:carry type tells the client what arrived.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C : porter. */
public record CarryPayload() implements CustomPacketPayload {
    public static final Type<CarryPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "carry"));

    public static final StreamCodec<FriendlyByteBuf, CarryPayload> CODEC = StreamCodec.unit(new CarryPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
