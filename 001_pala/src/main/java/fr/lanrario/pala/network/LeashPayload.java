/*
 * An empty signal under pala:leash: the unit codec writes nothing and decodes every packet to one
 * fixed instance, so the type is the only content.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C : laisse. */
public record LeashPayload() implements CustomPacketPayload {
    public static final Type<LeashPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "leash"));

    public static final StreamCodec<FriendlyByteBuf, LeashPayload> CODEC = StreamCodec.unit(new LeashPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
