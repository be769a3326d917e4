/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final List<Entity> entities = new ArrayList<>();
    private final RecipeManager recipes = new RecipeManager();
    private final RandomSource random = RandomSource.create();

    public ServerLevel() { super(false); }

    /**
     * Counts an entity only when its position lies inside the half-open box, unlike Minecraft,
     * which tests whether each entity's bounding box intersects it.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> box.contains(e.getX(), e.getY(), e.getZ()) && filter.test(e)).toList();
    }

    public RecipeManager recipeAccess() { return recipes; }

    public RandomSource getRandom() { return random; }

    public void addFreshEntity(Entity entity) { entities.add(entity); }

    public void tick() { entities.forEach(Entity::tick); }

    /** Host side: the player breaks the block at pos; its drops spawn at the block's centre, then AFTER runs. */
    public void destroyBlock(ServerPlayer player, BlockPos pos, BlockState state, ItemStack... drops) {
        // Drops spawn exactly at the block centre; Minecraft scatters them by a small random
        // offset.
        for (ItemStack drop : drops) addFreshEntity(new ItemEntity(pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5, drop));
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(this, player, pos, state, null);
    }
}
