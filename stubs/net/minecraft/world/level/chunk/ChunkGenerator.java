// Stand-in for Minecraft's ChunkGenerator for a flat world: every column's terrain ends at the
// same height, and the biome source answers the biome.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public final class ChunkGenerator {
    private final BiomeSource biomeSource;
    private final int surfaceY;

    /** surfaceY is the lowest free height: the terrain fills every block below it. */
    public ChunkGenerator(BiomeSource biomeSource, int surfaceY) {
        this.biomeSource = biomeSource;
        this.surfaceY = surfaceY;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    /** The flat terrain holds no fluid, so every heightmap type gives the same height. */
    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return surfaceY;
    }
}
