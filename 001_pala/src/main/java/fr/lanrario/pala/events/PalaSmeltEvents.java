/*
 * After a block is broken with a main-hand tool whose custom data has a positive pala_mod_smelt
 * value, replaces each item entity that has just spawned around the block with its smelting
 * result. The stack count is multiplied by the recipe's output count. For ore blocks, a fortune
 * level stored in pala_mod_fortune adds a random multiplier.
 */
package fr.lanrario.pala.events;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.phys.AABB;

/** Outil avec pala_mod_smelt : fond les objets tombés du bloc cassé. */
public final class PalaSmeltEvents {
    private PalaSmeltEvents() {}

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, be) -> {
            // Only runs for a server level, whose recipes, random source and entities are used
            // below.
            if (!(level instanceof ServerLevel server)) return;
            ItemStack tool = player.getMainHandItem();
            CompoundTag mods = tool.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            if (mods.getIntOr("pala_mod_smelt", 0) <= 0) return;

            int fortune = mods.getIntOr("pala_mod_fortune", 0);
            boolean ore = state.is(BlockTags.IRON_ORES) || state.is(BlockTags.GOLD_ORES)
                    || state.is(BlockTags.COPPER_ORES)
                    || BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().endsWith("_ore");

            // Every item entity within 1.6 blocks of the broken block's box and under 2 ticks old
            // counts as a drop; items with no smelting recipe are left as they are.
            for (ItemEntity drop : server.getEntitiesOfClass(ItemEntity.class,
                    new AABB(pos).inflate(1.6), e -> e.getAge() < 2)) {
                ItemStack stack = drop.getItem();
                server.recipeAccess().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(stack), server)
                        .ifPresent(recipe -> {
                            ItemStack result = recipe.value().assemble(new SingleRecipeInput(stack));
                            if (result.isEmpty()) return;
                            // Fortune : le bonus multiplie le nombre de lingots
                            int bonus = ore && fortune > 0 ? server.getRandom().nextInt(fortune + 2) : 1;
                            // Example: a stack of 3 raw iron, a recipe giving 1 ingot and a bonus
                            // of 2 turn the drop into 6 ingots.
                            result.setCount(result.getCount() * stack.getCount() * Math.max(1, bonus));
                            drop.setItem(result);
                        });
            }
        });
    }
}
