// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockState: a block, solid or air.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final boolean solid;

    public BlockState(boolean solid) {
        this.solid = solid;
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        // Always a full cube or nothing; game shapes vary by block.
        return new VoxelShape(solid ? new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D) : null);
    }
}
