/*
 * Sends a single boolean under pala:shop_open. In the test, refresh false gets a reply with open
 * set and refresh true gets one with open cleared, so the screen opens only on a real open.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C2S : ouverture de la boutique, ou simple rafraîchissement. */
public record ShopOpenPayload(boolean refresh) implements CustomPacketPayload {
    public static final Type<ShopOpenPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "shop_open"));

    public static final StreamCodec<FriendlyByteBuf, ShopOpenPayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeBoolean(p.refresh), buf -> new ShopOpenPayload(buf.readBoolean()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
