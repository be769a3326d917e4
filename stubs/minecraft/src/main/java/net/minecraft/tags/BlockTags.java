/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> IRON_ORES = new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", "iron_ores"));
    public static final TagKey<Block> GOLD_ORES = new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", "gold_ores"));
    public static final TagKey<Block> COPPER_ORES = new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", "copper_ores"));
}
