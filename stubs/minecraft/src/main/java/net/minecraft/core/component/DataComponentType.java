/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.core.component;

public final class DataComponentType<T> {}
