// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockState (members in BlockBehaviour.BlockStateBase).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block block) { super(block); }
}
