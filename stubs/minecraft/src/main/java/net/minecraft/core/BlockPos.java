/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {}
