// Stand-in for Forge's common tags: each under forge: and its field name in lower case.
package net.minecraftforge.common;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class Tags {
    private Tags() {
    }

    /**
     * Forge's class holds many more biome tags; only these nine exist here.
     */
    public static final class Biomes {
        public static final TagKey<Biome> IS_SNOWY = TagKey.create("forge", "is_snowy");
        public static final TagKey<Biome> IS_DESERT = TagKey.create("forge", "is_desert");
        public static final TagKey<Biome> IS_SANDY = TagKey.create("forge", "is_sandy");
        public static final TagKey<Biome> IS_MOUNTAIN = TagKey.create("forge", "is_mountain");
        public static final TagKey<Biome> IS_PEAK = TagKey.create("forge", "is_peak");
        public static final TagKey<Biome> IS_SLOPE = TagKey.create("forge", "is_slope");
        public static final TagKey<Biome> IS_SWAMP = TagKey.create("forge", "is_swamp");
        public static final TagKey<Biome> IS_MUSHROOM = TagKey.create("forge", "is_mushroom");
        public static final TagKey<Biome> IS_PLAINS = TagKey.create("forge", "is_plains");

        private Biomes() {
        }
    }
}
