// Stand-in for Minecraft's BaseFireBlock (not the real game): fire, and the fire state for a spot.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    BaseFireBlock(String name) {
        super(name, false);
    }

    /** The stand-in has one kind of fire, whatever the block below. */
    public static BlockState getState(Level level, BlockPos pos) {
        return Blocks.FIRE.defaultBlockState();
    }
}
