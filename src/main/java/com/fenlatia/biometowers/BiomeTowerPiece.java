/*
 * Holds one tower's placement settings as a structure piece, records them into a tag and rebuilds
 * them from one, and hands them all to TowerGenerator.generateWorldgen when the piece is placed.
 * BiomeTowerStructure builds it with freshly chosen values, while the registered piece type
 * rebuilds it from saved data. Both constructors clamp counts, chance and rotation the same way.
 */
package com.fenlatia.biometowers;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public final class BiomeTowerPiece extends StructurePiece {
    /**
     * Stamped on every newly built piece and saved as DecorVersion; pieces loaded without that key
     * carry 0 instead, and the value is passed unchanged to the generator.
     */
    static final int CURRENT_DECOR_VERSION = 9;

    private final int centerX;
    private final int centerZ;
    private final int baseY;
    private final int worldSurfaceY;
    private final int floors;
    private final int floorHeight;
    private final int towerWidth;
    private final long towerSeed;
    private final TowerTheme theme;
    private final TraversalStyle traversalStyle;
    private final int rotation;
    private final int spawnersPerFloor;
    private final double lootChestChance;
    private final int bossSpawners;
    private final int decorVersion;

    public BiomeTowerPiece(
            int centerX, int centerZ, int baseY, int worldSurfaceY, int floors,
            int floorHeight, int towerWidth, long towerSeed, TowerTheme theme,
            TraversalStyle traversalStyle, int rotation,
            int spawnersPerFloor, double lootChestChance, int bossSpawners,
            BoundingBox boundingBox) {
        super(BiomeTowerRegistries.TOWER_PIECE.get(), 0, boundingBox);
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.baseY = baseY;
        this.worldSurfaceY = worldSurfaceY;
        this.floors = floors;
        this.floorHeight = floorHeight;
        this.towerWidth = towerWidth;
        this.towerSeed = towerSeed;
        this.theme = theme;
        this.traversalStyle = traversalStyle;
        // floorMod keeps rotation in 0..3 even for negative input, e.g. -1 becomes 3 and 6 becomes
        // 2.
        this.rotation = Math.floorMod(rotation, 4);
        // Counts are held to 0..8, so 12 becomes 8 and -3 becomes 0; the chance below is held to
        // 0.0..1.0.
        this.spawnersPerFloor = clampCount(spawnersPerFloor);
        this.lootChestChance = clampChance(lootChestChance);
        this.bossSpawners = clampCount(bossSpawners);
        this.decorVersion = CURRENT_DECOR_VERSION;
    }

    public BiomeTowerPiece(CompoundTag tag) {
        super(BiomeTowerRegistries.TOWER_PIECE.get(), tag);
        this.centerX = tag.m_128451_("CenterX");
        this.centerZ = tag.m_128451_("CenterZ");
        this.baseY = tag.m_128451_("BaseY");
        this.worldSurfaceY = tag.m_128451_("WorldSurfaceY");
        this.floors = tag.m_128451_("Floors");
        // Saved floor heights below 7 are raised to 7, the lowest value the config range allows.
        this.floorHeight = Math.max(7, tag.m_128451_("FloorHeight"));
        int savedTowerWidth = tag.m_128441_("TowerWidth")
            ? Math.max(17, tag.m_128451_("TowerWidth"))
            : BiomeTowersConfig.VALUES.normalizedTowerWidth();
        // Even widths are bumped to the next odd number, e.g. a saved 20 becomes 21, while a saved
        // 10 is first raised to 17, which is already odd; the config fallback is odd already.
        this.towerWidth = (savedTowerWidth & 1) == 0 ? savedTowerWidth + 1 : savedTowerWidth;
        this.towerSeed = tag.m_128454_("TowerSeed");
        TowerTheme loadedTheme = TowerTheme.byName(tag.m_128461_("Theme"));
        // When byName gives null, STONE is used; the traversal below falls back to EDGE_SWITCHBACK
        // the same way.
        this.theme = loadedTheme == null ? TowerTheme.STONE : loadedTheme;
        TraversalStyle loadedTraversalStyle = TraversalStyle.byName(tag.m_128461_("Traversal"));
        this.traversalStyle = loadedTraversalStyle == null ? TraversalStyle.EDGE_SWITCHBACK : loadedTraversalStyle;
        this.rotation = Math.floorMod(tag.m_128451_("Rotation"), 4);
        BiomeTowersConfig config = BiomeTowersConfig.VALUES;
        // When a save lacks an encounter key, the current config value is used instead, so that
        // piece's density follows whatever the config holds when it loads.
        this.spawnersPerFloor = tag.m_128441_("SpawnersPerFloor")
            ? clampCount(tag.m_128451_("SpawnersPerFloor"))
            : config.spawnersPerFloor.get();
        this.lootChestChance = tag.m_128441_("LootChestChance")
            ? clampChance(tag.m_128459_("LootChestChance"))
            : config.lootChestChance.get();
        this.bossSpawners = tag.m_128441_("BossSpawners")
            ? clampCount(tag.m_128451_("BossSpawners"))
            : config.bossSpawners.get();
        // A missing key yields 0 and negative values are raised to 0, so such a piece reaches the
        // generator with a version below the current 9.
        this.decorVersion = tag.m_128441_("DecorVersion") ? Math.max(0, tag.m_128451_("DecorVersion")) : 0;
    }

    /**
     * Writes every field under the keys the tag constructor reads; the traversal is written as its
     * lower-case enum name, so byName must accept that form for a round trip.
     */
    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("CenterX", centerX);
        tag.m_128405_("CenterZ", centerZ);
        tag.m_128405_("BaseY", baseY);
        tag.m_128405_("WorldSurfaceY", worldSurfaceY);
        tag.m_128405_("Floors", floors);
        tag.m_128405_("FloorHeight", floorHeight);
        tag.m_128405_("TowerWidth", towerWidth);
        tag.m_128356_("TowerSeed", towerSeed);
        tag.m_128359_("Theme", theme.key());
        tag.m_128359_("Traversal", traversalStyle.name().toLowerCase(Locale.ROOT));
        tag.m_128405_("Rotation", rotation);
        tag.m_128405_("SpawnersPerFloor", spawnersPerFloor);
        tag.m_128347_("LootChestChance", lootChestChance);
        tag.m_128405_("BossSpawners", bossSpawners);
        tag.m_128405_("DecorVersion", decorVersion);
    }

    /**
     * Places no blocks itself: passes all stored settings plus the chunk box it was called with to
     * TowerGenerator.generateWorldgen.
     */
    @Override
    public void m_213694_(
            WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePosition) {
        TowerGenerator.generateWorldgen(
            level, centerX, centerZ, baseY, worldSurfaceY, floors, floorHeight, towerWidth, towerSeed,
            theme, traversalStyle, rotation, spawnersPerFloor, lootChestChance, bossSpawners,
            decorVersion, chunkBox);
    }

    /**
     * Reports the centre column at the higher of base and surface height, matching the locator
     * BiomeTowerStructure gives the generation stub.
     */
    @Override
    public BlockPos m_142171_() {
        return new BlockPos(centerX, Math.max(baseY, worldSurfaceY), centerZ);
    }

    private static int clampCount(int value) {
        return Math.max(0, Math.min(8, value));
    }

    private static double clampChance(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }
}
