/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One ingredient item smelted into a copy of the result stack. */
public record SmeltingRecipe(Item ingredient, ItemStack result) implements Recipe<SingleRecipeInput> {
    @Override public boolean matches(SingleRecipeInput input, Level level) { return input.item().is(ingredient); }

    @Override public ItemStack assemble(SingleRecipeInput input) { return result.copy(); }
}
