/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * This stub only forwards to source and is not a ByteBuf itself, unlike Minecraft's
 * FriendlyByteBuf, which extends netty's ByteBuf.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public void writeByte(int value) { source.writeByte(value); }

    public byte readByte() { return source.readByte(); }

    public void writeBoolean(boolean value) { source.writeBoolean(value); }

    public boolean readBoolean() { return source.readBoolean(); }

    /** Seven bits a byte, low bits first; the high bit tells that another byte follows. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public void writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }

    public void writeUtf(String s) { writeUtf(s, MAX_STRING); }

    /** Refuses a string longer than max; written as its UTF-8 length, then its bytes. */
    public void writeUtf(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too big (" + s.length() + " > " + max + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
    }

    public String readUtf() { return readUtf(MAX_STRING); }

    public String readUtf(int max) {
        int length = readVarInt();
        if (length < 0 || length > max * 3) throw new IllegalArgumentException("Encoded string too big (" + length + " bytes)");
        String s = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (s.length() > max) throw new IllegalArgumentException("String too big (" + s.length() + " > " + max + ")");
        return s;
    }
}
