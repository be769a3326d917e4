/* Stand-in for Minecraft: only what the Pala mod calls, written from how it calls it. */
package net.minecraft.world.level.block;

import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    /** Host side: the block tags it belongs to. */
    public Block(Set<TagKey<Block>> tags) { this.defaultState = new BlockState(this, tags); }

    public BlockState defaultBlockState() { return defaultState; }
}
