// Stand-in for Minecraft's StructureManager; the mod's piece does not use it.
package net.minecraft.world.level;

public final class StructureManager {
}
