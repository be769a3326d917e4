/*
 * Carries three client combat switches packed into the low three bits of a single byte.
 */
package fr.lanrario.pala.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C : règles de combat à appliquer côté client, codées sur un octet. */
public record CombatRulesPayload(boolean knockback, boolean sprintCrit, boolean hitbox)
        implements CustomPacketPayload {
    public static final Type<CombatRulesPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("pala", "combat_rules"));

    public static final StreamCodec<FriendlyByteBuf, CombatRulesPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                // Bit 0 is knockback, bit 1 sprintCrit and bit 2 hitbox; knockback plus hitbox
                // writes 5.
                buf.writeByte((p.knockback ? 1 : 0) | (p.sprintCrit ? 2 : 0) | (p.hitbox ? 4 : 0));
            },
            buf -> {
                // readByte is signed, but only the masked low three bits are tested, so any other
                // bits are ignored.
                int flags = buf.readByte();
                return new CombatRulesPayload((flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0);
            });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
