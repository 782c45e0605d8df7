// Stand-in for Minecraft's ServerLevel: a flat world of one biome. The terrain fills every block
// below the surface height; the blocks placed since are kept per position, with the block
// entities of the blocks that hold one.
package net.minecraft.server.level;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;

public final class ServerLevel extends Level implements WorldGenLevel {
    /** The flat world's ground. */
    public static final Block TERRAIN = new Block();
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    private final long seed;
    private final Holder<Biome> biome;
    private final int surfaceY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private int placedBlocks;

    public ServerLevel(long seed, Holder<Biome> biome, int surfaceY) {
        this.seed = seed;
        this.biome = biome;
        this.surfaceY = surfaceY;
    }

    public int surfaceY() {
        return surfaceY;
    }

    /** How many blocks were placed so far. */
    public int placedBlocks() {
        return placedBlocks;
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    /** Loads a chunk; the flat world has every chunk ready. */
    public void m_6325_(int chunkX, int chunkZ) {
    }

    /** The height just above the column's top block for the heightmap type. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (type.isOpaque(m_8055_(pos.m_122178_(x, y, z)))) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome;
    }

    @Override
    public long m_7328_() {
        return seed;
    }

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    @Override
    public int m_151558_() {
        return MAX_Y;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        if (placed != null) {
            return placed;
        }
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < surfaceY
            ? TERRAIN.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    /** A new block drops the old block entity and makes its own, if it holds one. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y) {
            return false;
        }
        BlockPos key = pos.immutable();
        blocks.put(key, state);
        blockEntities.remove(key);
        BlockEntity blockEntity = state.m_60734_().newBlockEntity();
        if (blockEntity != null) {
            blockEntities.put(key, blockEntity);
        }
        placedBlocks++;
        return true;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The stand-in runs no ticks, so fluids stay where they are placed. */
    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
    }
}
