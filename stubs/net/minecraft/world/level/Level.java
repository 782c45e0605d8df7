// Stand-in for Minecraft's Level: the keys of the three dimensions are their ids.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only the three dimension keys; Minecraft's Level also holds blocks, entities and time.
 */
public abstract class Level {
    private static final ResourceLocation DIMENSION = new ResourceLocation("minecraft", "dimension");

    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(DIMENSION, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create(DIMENSION, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create(DIMENSION, new ResourceLocation("minecraft", "the_end"));
}
