/*
 * Checks BiomeTowerPiece's NBT form by building tags, loading them with StructurePiece.load and
 * writing them back. A full round trip must reproduce every key. Tags without the newer keys take
 * width and encounter settings from the current config and decor version 0. Out-of-range values
 * are pulled into range on load. reload() is load followed by createTag, so every check reads the
 * repaired output, not its input.
 */
package com.fenlatia.biometowers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BiomeTowerPiece's saved form: what it keeps, what older tags take, what it repairs. */
final class SavingTest {
    /**
     * One context shared by every load and save here.
     */
    private static final StructurePieceSerializationContext CONTEXT = new StructurePieceSerializationContext();
    private static final BoundingBox BOX = new BoundingBox(0, 0, 0, 30, 90, 30);

    @TempDir
    Path dir;

    @Test
    void roundTripKeepsEveryValue() throws Exception {
        Towers.config(dir);
        // Rotation is passed as -1 and saved as 3, which is -1 + 4. DecorVersion 9 is not a
        // constructor argument, so a newly made piece records 9.
        BiomeTowerPiece piece = new BiomeTowerPiece(5, -7, 70, 71, 4, 9, 21, 123L, TowerTheme.LUSH_CAVE,
            TraversalStyle.FOUR_WALL_STAIRS, -1, 3, 0.25D, 5, BOX);
        CompoundTag saved = piece.createTag(CONTEXT);
        // The exact string pins the key order as well as the values.
        assertEquals("{id=biometowers:tower, BB=[0, 0, 0, 30, 90, 30], GD=0, CenterX=5, CenterZ=-7, BaseY=70,"
            + " WorldSurfaceY=71, Floors=4, FloorHeight=9, TowerWidth=21, TowerSeed=123, Theme=lush_cave,"
            + " Traversal=four_wall_stairs, Rotation=3, SpawnersPerFloor=3, LootChestChance=0.25, BossSpawners=5,"
            + " DecorVersion=9}", saved.toString());
        // Loading and saving again must print identically.
        assertEquals(saved.toString(), StructurePiece.load(CONTEXT, saved).createTag(CONTEXT).toString());
    }

    @Test
    void olderTagsTakeTheConfigValuesAndDecorVersionZero() throws Exception {
        // Width 22 is even, so it comes back as 23.
        Towers.config(dir, "[layout]", "towerWidth = 22", "[encounters]", "spawnersPerFloor = 5",
            "lootChestChance = 0.3", "bossSpawners = 4");
        CompoundTag loaded = reload(tag());
        assertEquals(23, loaded.m_128451_("TowerWidth"));
        assertEquals(5, loaded.m_128451_("SpawnersPerFloor"));
        assertEquals(0.3D, loaded.m_128459_("LootChestChance"));
        assertEquals(4, loaded.m_128451_("BossSpawners"));
        // A tag with no DecorVersion key loads as 0.
        assertEquals(0, loaded.m_128451_("DecorVersion"));
    }

    @Test
    void savedValuesAreRepairedOnLoad() throws Exception {
        Towers.config(dir);
        CompoundTag tag = tag();
        // Each value set below is outside what the piece keeps.
        tag.m_128405_("TowerWidth", 18);
        tag.m_128405_("FloorHeight", 5);
        tag.m_128359_("Theme", "no_such_theme");
        tag.m_128359_("Traversal", "no_such_style");
        tag.m_128405_("Rotation", -1);
        tag.m_128405_("SpawnersPerFloor", 12);
        tag.m_128347_("LootChestChance", 2.0D);
        tag.m_128405_("BossSpawners", -2);
        tag.m_128405_("DecorVersion", -3);
        CompoundTag loaded = reload(tag);
        // 18 rounds up to 19, floor height 5 rises to 7, unknown names fall back to stone and
        // edge_switchback, rotation -1 becomes 3, 12 spawners cap at 8, chance 2.0 caps at 1.0,
        // and negative counts become 0.
        assertEquals(19, loaded.m_128451_("TowerWidth"));
        assertEquals(7, loaded.m_128451_("FloorHeight"));
        assertEquals("stone", loaded.m_128461_("Theme"));
        assertEquals("edge_switchback", loaded.m_128461_("Traversal"));
        assertEquals(3, loaded.m_128451_("Rotation"));
        assertEquals(8, loaded.m_128451_("SpawnersPerFloor"));
        assertEquals(1.0D, loaded.m_128459_("LootChestChance"));
        assertEquals(0, loaded.m_128451_("BossSpawners"));
        assertEquals(0, loaded.m_128451_("DecorVersion"));
        // The same tag is reused, so only the width differs on the next load.
        tag.m_128405_("TowerWidth", 11);
        // 11 is already odd yet comes back as 17, so small widths are raised to 17.
        assertEquals(17, reload(tag).m_128451_("TowerWidth"));
    }

    /** A tag as the first saves wrote it, without the newer keys. */
    private static CompoundTag tag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", "biometowers:tower");
        tag.putIntArray("BB", BOX.toArray());
        // Only these keys are present, so everything else on load comes from defaults or config.
        tag.m_128405_("Floors", 4);
        tag.m_128405_("FloorHeight", 8);
        tag.m_128359_("Theme", "desert");
        tag.m_128359_("Traversal", "split_bridge");
        return tag;
    }

    /**
     * Returns the written form, so callers inspect the values as repaired.
     */
    private static CompoundTag reload(CompoundTag tag) {
        return StructurePiece.load(CONTEXT, tag).createTag(CONTEXT);
    }
}
