/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();
    private final Map<T, Identifier> keys = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.values.putIfAbsent(id, value) != null) throw new IllegalStateException(id + " is already registered");
        registry.keys.put(value, id);
        return value;
    }

    public Identifier getKey(T value) { return keys.get(value); }

    public T getValue(Identifier id) { return values.get(id); }
}
