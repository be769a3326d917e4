/*
 * Has no fields: its unit codec sends only the pala:jobs_request type, and the test shows the
 * server answering it with a JobsDataPayload for the player.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C2S : demande des métiers du joueur. */
public record JobsRequestPayload() implements CustomPacketPayload {
    public static final Type<JobsRequestPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "jobs_request"));

    public static final StreamCodec<FriendlyByteBuf, JobsRequestPayload> CODEC = StreamCodec.unit(new JobsRequestPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
