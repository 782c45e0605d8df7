// Stand-in for Minecraft's Biome; the stand-in world only names its biome and tags.
package net.minecraft.world.level.biome;

public final class Biome {
}
