// Stand-in for Minecraft's climate sampler; the flat world has one biome, so it samples nothing.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    public static final class Sampler {
    }
}
