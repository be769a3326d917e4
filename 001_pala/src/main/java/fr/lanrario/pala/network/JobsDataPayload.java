/*
 * Wraps one string under pala:jobs_data, written with writeUtf and read back with readUtf, so the
 * text arrives unchanged and the receiver splits lines and fields itself, as in
 * mineur|2|450|400|900.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C : une ligne job|niveau|xp|précédent|suivant par métier. */
public record JobsDataPayload(String text) implements CustomPacketPayload {
    public static final Type<JobsDataPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "jobs_data"));

    public static final StreamCodec<FriendlyByteBuf, JobsDataPayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeUtf(p.text), buf -> new JobsDataPayload(buf.readUtf()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
