// Stand-in for Minecraft's Structure: settings read from a datapack, a generation point found for
// a chunk, and the pieces that the generation stub collects.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    /** The stand-in places a structure wherever it is asked, so it keeps no biomes or step. */
    protected Structure(StructureSettings settings) {
    }

    /** A codec that reads the shared settings and hands them to the structure's constructor. */
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return json -> factory.apply(StructureSettings.parse(json));
    }

    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        return m_214086_(context);
    }

    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    public abstract StructureType<?> m_213658_();

    /** The settings every structure file holds: biomes, spawn overrides, step, terrain adaptation. */
    public record StructureSettings(String biomes, JsonObject spawnOverrides, String step, String terrainAdaptation) {
        static StructureSettings parse(JsonElement json) {
            if (!json.isJsonObject()) {
                throw new IllegalArgumentException("A structure must be an object: " + json);
            }
            JsonObject object = json.getAsJsonObject();
            return new StructureSettings(
                required(object, "biomes").getAsString(),
                required(object, "spawn_overrides").getAsJsonObject(),
                required(object, "step").getAsString(),
                object.has("terrain_adaptation") ? object.get("terrain_adaptation").getAsString() : "none");
        }

        private static JsonElement required(JsonObject object, String key) {
            if (!object.has(key)) {
                throw new IllegalArgumentException("No key " + key + " in structure " + object);
            }
            return object.get(key);
        }
    }

    public record GenerationContext(ChunkGenerator f_226622_, BiomeSource f_226623_, RandomState f_226624_,
            long f_226627_, ChunkPos f_226628_, LevelHeightAccessor f_226629_) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }
}
