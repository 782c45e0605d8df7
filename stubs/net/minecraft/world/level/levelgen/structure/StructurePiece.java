// Stand-in for Minecraft's StructurePiece: a part of a structure with its bounds, saved to NBT
// with the id of its registered piece type and loaded back through that type.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    private final StructurePieceType type;
    private final int genDepth;
    private final BoundingBox boundingBox;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = boundingBox;
    }

    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), BoundingBox.fromArray(tag.getIntArray("BB")));
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /** The saved form: the piece type's id, the bounds, then what the piece itself adds. */
    public final CompoundTag createTag(StructurePieceSerializationContext context) {
        ResourceLocation id = Registry.of(Registries.f_256786_).m_7981_(type);
        if (id == null) {
            throw new IllegalStateException("Piece type is not registered: " + type);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id.toString());
        tag.putIntArray("BB", boundingBox.toArray());
        // The game also saves the orientation under O, which pieces here do not have.
        tag.m_128405_("GD", genDepth);
        m_183620_(context, tag);
        return tag;
    }

    /** Loads a saved piece through the piece type registered under its id. */
    public static StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        StructurePieceType type = id == null ? null : Registry.of(Registries.f_256786_).m_6612_(id).orElse(null);
        if (type == null) {
            throw new IllegalArgumentException("Unknown structure piece id: " + tag.m_128461_("id"));
        }
        return type.load(context, tag);
    }

    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void m_213694_(WorldGenLevel level, StructureManager structureManager,
        ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos,
        BlockPos referencePosition);

    public BlockPos m_142171_() {
        int[] box = boundingBox.toArray();
        // For an even width this differs from the game's centre, which is min plus half the width
        // rounded down: x from 0 to 3 gives 1 here and 2 in the game.
        return new BlockPos((box[0] + box[3]) / 2, (box[1] + box[4]) / 2, (box[2] + box[5]) / 2);
    }
}
