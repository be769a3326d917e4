/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {}
