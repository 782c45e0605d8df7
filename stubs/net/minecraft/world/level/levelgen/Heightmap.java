// Stand-in for Minecraft's heightmaps: WORLD_SURFACE stops at any block but air, OCEAN_FLOOR
// also passes through fluids. The _WG forms are the same rules as world generation sees them.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE_WG(false),
        WORLD_SURFACE(false),
        OCEAN_FLOOR_WG(true),
        OCEAN_FLOOR(true);

        private final boolean skipsFluids;

        Types(boolean skipsFluids) {
            this.skipsFluids = skipsFluids;
        }

        /** Whether the state tops the column for this heightmap. */
        public boolean isOpaque(BlockState state) {
            return !state.m_60795_() && !(skipsFluids && !state.m_60819_().m_76178_());
        }
    }
}
