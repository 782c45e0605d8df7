// Stand-in for Minecraft's BiomeSource: the flat world's one biome everywhere.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public final class BiomeSource {
    private final Holder<Biome> biome;

    public BiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return biome;
    }
}
