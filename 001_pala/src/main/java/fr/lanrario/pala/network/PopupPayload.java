/*
 * Sends one string under pala:popup, written and read with writeUtf and readUtf; PalaPopup.send
 * builds it, and PalaShop uses it to refuse a purchase.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C : message à afficher en popup. */
public record PopupPayload(String text) implements CustomPacketPayload {
    public static final Type<PopupPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "popup"));

    public static final StreamCodec<FriendlyByteBuf, PopupPayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeUtf(p.text), buf -> new PopupPayload(buf.readUtf()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
