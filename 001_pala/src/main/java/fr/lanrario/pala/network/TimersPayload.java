/*
 * An empty signal under pala:timers: the unit codec writes zero bytes and decodes each packet to
 * one shared instance, so the receiver reacts to the type alone.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C : minuteurs. */
public record TimersPayload() implements CustomPacketPayload {
    public static final Type<TimersPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "timers"));

    public static final StreamCodec<FriendlyByteBuf, TimersPayload> CODEC = StreamCodec.unit(new TimersPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
