/*
 * Sends the shop state in a fixed order: a boolean, two VarInts, then for each offer its item id,
 * count and price. With the default offer and 1500 money this is true, 1500, 1,
 * "pala:god_smelt_upgrade", 1, 1000.
 */
package fr.lanrario.pala.network;

import fr.lanrario.pala.core.PalaConfig.Offer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C : argent du joueur et offres de la boutique ; open demande d'ouvrir l'écran. */
public record ShopDataPayload(boolean open, int money, List<Offer> offers) implements CustomPacketPayload {
    public static final Type<ShopDataPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "shop_data"));

    public static final StreamCodec<FriendlyByteBuf, ShopDataPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBoolean(p.open);
                buf.writeVarInt(p.money);
                // The size goes first so the decoder knows how many offers to read; an empty list
                // writes only 0.
                buf.writeVarInt(p.offers.size());
                for (Offer o : p.offers) {
                    buf.writeUtf(o.item());
                    buf.writeVarInt(o.count());
                    buf.writeVarInt(o.price());
                }
            },
            buf -> {
                boolean open = buf.readBoolean();
                int money = buf.readVarInt();
                int size = buf.readVarInt();
                List<Offer> offers = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so the three reads follow the write
                    // order: item, count, price.
                    offers.add(new Offer(buf.readUtf(), buf.readVarInt(), buf.readVarInt()));
                }
                // The offers arrive in a new list built per packet, not the list held by the
                // config.
                return new ShopDataPayload(open, money, offers);
            });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
