/*
 * Asks Towers.plan for a piece at a chunk and checks when BiomeTowerStructure refuses one:
 * generation disabled, too near the origin, outside the allowed dimensions, or too tall for the
 * roof limit. Towers.config may be called after a server exists, because planning reads the
 * current settings and each rewrite replaces the previous ones. The last test places one planned
 * piece in a fresh level in one pass and again through the server chunk by chunk, then compares
 * both blocks and block entity contents.
 */
package com.fenlatia.biometowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraftforge.standin.StandInServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BiomeTowerStructure's planning rules, and placing a planned piece chunk by chunk. */
final class PlanningTest {
    @TempDir
    Path dir;

    @Test
    void refusesDisabledNearAndOtherDimensionSites() throws Exception {
        StandInServer plains = Towers.server(dir, 64, "minecraft:plains");
        // Chunk 62, 62 is far from the origin.
        assertNotNull(Towers.plan(plains, 62, 62));
        // Chunk 24 has its middle at (392, 392), within 600 of the origin; chunk 30 (488, 488) is not.
        assertNull(Towers.plan(plains, 24, 24));
        assertNotNull(Towers.plan(plains, 30, 30));
        // On the same server, disabled generation now refuses the site.
        Towers.config(dir, "[generation]", "enabled = false");
        assertNull(Towers.plan(plains, 62, 62));

        StandInServer nether = Towers.server(dir, 64, "minecraft:f_1", "minecraft:f_207612_");
        // Refused under the default list, then accepted once allowedDimensions names only
        // minecraft:the_nether, which in turn refuses plains.
        assertNull(Towers.plan(nether, 62, 62));
        // This rewrite leaves out enabled = false and planning works again, so each Towers.config
        // call replaces the earlier settings.
        Towers.config(dir, "[generation]", "allowedDimensions = [\"minecraft:the_nether\"]");
        assertNotNull(Towers.plan(nether, 62, 62));
        assertNull(Towers.plan(plains, 62, 62));
    }

    @Test
    void dropsFloorsUntilTheRoofFitsOrRefusesTheSite() throws Exception {
        // The roof may reach 320 - 7 = 313: from 258 at most 6 floors of 8 fit.
        StandInServer server = Towers.server(dir, 258, "minecraft:plains");
        // With a range of 2 to 24, the floor count drops to the 6 that fit.
        Towers.config(dir, "[layout]", "minimumFloors = 2", "maximumFloors = 24");
        assertEquals(6, floors(server));
        Towers.config(dir, "[layout]", "minimumFloors = 5", "maximumFloors = 5");
        // Exactly 5 fits, so it is kept.
        assertEquals(5, floors(server));
        Towers.config(dir, "[layout]", "minimumFloors = 7", "maximumFloors = 24");
        // A minimum of 7 cannot fit, so the site is refused instead of getting a shorter tower.
        assertNull(Towers.plan(server, 62, 62));
    }

    @Test
    void placingChunkByChunkGivesTheSameTowerAsOnePass() throws Exception {
        StandInServer server = Towers.server(dir, 64, "minecraft:plains");
        // A loot chance of 1.0 puts chests in the tower, so their tables and seeds are compared
        // too.
        Towers.config(dir, "[encounters]", "lootChestChance = 1.0");
        BiomeTowerPiece piece = Towers.plan(server, 62, 62);
        BoundingBox box = piece.getBoundingBox();
        ServerLevel onePass = new ServerLevel(42L, server.level().m_204166_(piece.m_142171_()), 64);
        piece.m_213694_(onePass, null, null, null, box, null, null);
        // The server places the same structure at the piece's m_142171_ by its own chunk-by-chunk
        // path.
        server.placeStructure("biometowers:tower", piece.m_142171_());
        assertEquals(Towers.states(onePass, box), Towers.states(server.level(), box));
        // Compares loot tables with their seeds, and spawner entity tags, keyed by position.
        assertEquals(describe(onePass), describe(server.level()));
    }

    private static int floors(StandInServer server) {
        return Towers.plan(server, 62, 62).createTag(new StructurePieceSerializationContext()).m_128451_("Floors");
    }

    private static Map<String, String> describe(ServerLevel level) {
        Map<String, String> entities = new TreeMap<>();
        level.blockEntities().forEach((pos, entity) -> entities.put(pos.toString(), describe(entity)));
        return entities;
    }

    /**
     * Any block entity that is not a container is cast to SpawnerBlockEntity, so any other type
     * would throw ClassCastException.
     */
    private static String describe(BlockEntity entity) {
        if (entity instanceof RandomizableContainerBlockEntity chest) {
            return chest.getLootTable() + " " + chest.getLootTableSeed();
        }
        return ((SpawnerBlockEntity) entity).m_59801_().f_45444_.entityToSpawn().toString();
    }
}
