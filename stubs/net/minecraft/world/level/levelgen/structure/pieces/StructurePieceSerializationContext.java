// Stand-in for Minecraft's StructurePieceSerializationContext; the mod's piece needs none of it.
package net.minecraft.world.level.levelgen.structure.pieces;

public final class StructurePieceSerializationContext {
}
