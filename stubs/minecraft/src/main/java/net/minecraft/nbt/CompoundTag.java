/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public final class CompoundTag {
    private final Map<String, Integer> ints = new HashMap<>();

    public int getIntOr(String key, int fallback) { return ints.getOrDefault(key, fallback); }

    public void putInt(String key, int value) { ints.put(key, value); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.ints.putAll(ints);
        return copy;
    }
}
