/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) {}
