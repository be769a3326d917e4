/*
 * Sends one offer index as a VarInt under pala:shop_action, so small indexes take one byte;
 * nothing is checked here, and PalaShop.handle drops indexes outside the offer list, negative ones
 * included.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C2S : achat de l'offre d'indice offer. */
public record ShopActionPayload(int offer) implements CustomPacketPayload {
    public static final Type<ShopActionPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "shop_action"));

    public static final StreamCodec<FriendlyByteBuf, ShopActionPayload> CODEC = StreamCodec.of(
            (buf, p) -> buf.writeVarInt(p.offer), buf -> new ShopActionPayload(buf.readVarInt()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
