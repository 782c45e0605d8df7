// Stand-in for Minecraft's ServerLevelAccessor: reading and writing blocks and block entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface ServerLevelAccessor extends LevelHeightAccessor {
    /** Places the state; false when the position is outside the build height. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    /** Asks for the fluid at the position to be ticked after the given delay. */
    void m_186469_(BlockPos pos, Fluid fluid, int delay);
}
