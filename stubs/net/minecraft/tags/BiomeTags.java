// Stand-in for Minecraft's biome tags, each under minecraft:<its field name>.
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

/**
 * Each tag's path is its field name here, not the path Minecraft gives it.
 */
public final class BiomeTags {
    public static final TagKey<Biome> f_207603_ = TagKey.create("minecraft", "f_207603_");
    public static final TagKey<Biome> f_207606_ = TagKey.create("minecraft", "f_207606_");
    public static final TagKey<Biome> f_207607_ = TagKey.create("minecraft", "f_207607_");
    public static final TagKey<Biome> f_207609_ = TagKey.create("minecraft", "f_207609_");
    public static final TagKey<Biome> f_207610_ = TagKey.create("minecraft", "f_207610_");
    public static final TagKey<Biome> f_207611_ = TagKey.create("minecraft", "f_207611_");
    public static final TagKey<Biome> f_207612_ = TagKey.create("minecraft", "f_207612_");
    public static final TagKey<Biome> f_215816_ = TagKey.create("minecraft", "f_215816_");
    public static final TagKey<Biome> f_215818_ = TagKey.create("minecraft", "f_215818_");

    private BiomeTags() {
    }
}
