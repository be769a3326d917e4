/*
 * Sends a map from tamed-entity UUID to owner, where the owner may be absent, together with a
 * replace flag. Each entry is written as the key UUID, a presence boolean, then the owner UUID and
 * a name capped at 64 characters. Decoding rejects entry counts outside 0 to 4096.
 */
package fr.lanrario.pala.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * S2C : carte « entité apprivoisée → propriétaire » (null si aucun),
 * avec un drapeau replace.
 */
public record CouplePayload(boolean replace, Map<UUID, Owner> owners) implements CustomPacketPayload {
    public record Owner(UUID id, String name) {}

    // garde-fous trames : 4096 entrées max, noms tronqués
    private static final int MAX_ENTRIES = 4096;
    private static final int MAX_NAME = 64;

    public static final Type<CouplePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "couples"));

    public static final StreamCodec<FriendlyByteBuf, CouplePayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBoolean(p.replace);
                // Senders must keep the map at 4096 entries or fewer, since the decoder throws on
                // larger counts.
                buf.writeVarInt(p.owners.size());
                for (Map.Entry<UUID, Owner> e : p.owners.entrySet()) {
                    buf.writeUUID(e.getKey());
                    Owner o = e.getValue();
                    buf.writeBoolean(o != null);
                    if (o != null) {
                        buf.writeUUID(o.id());
                        // A null name is sent as an empty string, so it decodes as "" rather than
                        // null.
                        String name = o.name() == null ? "" : o.name();
                        // Truncating first keeps the string within the MAX_NAME limit that
                        // writeUtf is given, and the reader uses the same limit.
                        buf.writeUtf(name.length() > MAX_NAME ? name.substring(0, MAX_NAME) : name, MAX_NAME);
                    }
                }
            },
            buf -> {
                boolean replace = buf.readBoolean();
                int size = buf.readVarInt();
                // The count is checked before any entry is read, so a bad count from the wire
                // throws instead of driving the loop.
                if (size < 0 || size > MAX_ENTRIES) {
                    throw new IllegalArgumentException("CouplePayload : " + size + " entrées");
                }
                Map<UUID, Owner> owners = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    UUID tamed = buf.readUUID();
                    // A false presence flag decodes as a null owner value; if a key repeats, the
                    // last entry wins.
                    owners.put(tamed, buf.readBoolean() ? new Owner(buf.readUUID(), buf.readUtf(MAX_NAME)) : null);
                }
                return new CouplePayload(replace, owners);
            });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
