/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.world.item.crafting;

public record RecipeHolder<T extends Recipe<?>>(T value) {}
