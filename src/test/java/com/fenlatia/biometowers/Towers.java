package com.fenlatia.biometowers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.standin.StandInServer;

/** Joins the mod as the stand-in server does, and reads back what a tower placed. */
final class Towers {
    private Towers() {
    }

    /** A server over a flat world with seed 42; its config is loaded from dir. */
    static StandInServer server(Path dir, int surface, String biome, String... tags) throws IOException {
        return new StandInServer(dir, 42L, biome, Set.of(tags), surface, new PrintStream(OutputStream.nullOutputStream()));
    }

    /** Writes the config file with these lines, all else at defaults, and loads it. */
    static void config(Path dir, String... lines) throws IOException {
        StandInServer.loadMods();
        Path file = dir.resolve("config").resolve("biome-towers.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, String.join("\n", lines));
        BiomeTowersConfig.SPEC.load(file);
    }

    /** A source at (x, z) whose messages are added to the list. */
    static CommandSourceStack source(ServerLevel level, int x, int z, int permission, List<Component> messages) {
        return new CommandSourceStack(level, new Vec3(x + 0.5, 70, z + 0.5), permission,
            (message, failure) -> messages.add(message));
    }

    /** The tower planned for the chunk, or null when none is. */
    static BiomeTowerPiece plan(StandInServer server, int chunkX, int chunkZ) {
        return new BiomeTowerStructure(null).findGenerationPoint(server.generationContext(new ChunkPos(chunkX, chunkZ)))
            .map(stub -> (BiomeTowerPiece) stub.getPiecesBuilder().pieces().get(0))
            .orElse(null);
    }

    /** Builds a tower in one pass over the whole of its bounds. */
    static BoundingBox build(ServerLevel level, int x, int z, int floors, TowerTheme theme,
            TraversalStyle style, int spawnersPerFloor, double chestChance, int decorVersion) {
        int baseY = level.surfaceY();
        BoundingBox box = TowerGenerator.calculateBounds(x, z, baseY, floors, 19, 8);
        TowerGenerator.generateWorldgen(level, x, z, baseY, baseY, floors, 8, 19, 7L, theme, style, 0,
            spawnersPerFloor, chestChance, 2, decorVersion, box);
        return box;
    }

    /** Every state in the box other than air and terrain, by position. */
    static Map<BlockPos, BlockState> states(ServerLevel level, BoundingBox box) {
        Map<BlockPos, BlockState> states = new LinkedHashMap<>();
        int[] c = box.toArray();
        for (int x = c[0]; x <= c[3]; x++) {
            for (int y = c[1]; y <= c[4]; y++) {
                for (int z = c[2]; z <= c[5]; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_() && state.m_60734_() != ServerLevel.TERRAIN) {
                        states.put(pos, state);
                    }
                }
            }
        }
        return states;
    }
}
