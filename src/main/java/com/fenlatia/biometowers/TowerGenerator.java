/*
 * Builds a themed, multi-floor tower of blocks around a center column and reports what it placed.
 * It runs either as a world-generation pass that writes only inside one clip box, or on demand at
 * a surface column. The public entry points derive or receive a seed, floor count, theme,
 * traversal style and rotation, then hand them to a private Builder that lays foundation, shells
 * and roof, then each floor's room, decor and encounters, then the stair flights, and last the
 * summit. Random draws come from RandomSource instances seeded by the tower seed, a salt and a
 * position, not from write order. Per-floor caches of stair paths, reserved columns, scene plans
 * and encounter cells let every decorator agree on which columns must stay free.
 */
package com.fenlatia.biometowers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.InclusiveRange;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.SpawnData;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ChorusFlowerBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class TowerGenerator {
    /**
     * Loot table ids in the mod namespace with a "chests/" prefix: lootForFloor picks one of the
     * first three by how high a floor sits, and placeSummitEncounter uses LOOT_SUMMIT for the roof
     * chest.
     */
    private static final ResourceLocation LOOT_LOW = loot("tower_low");
    private static final ResourceLocation LOOT_MID = loot("tower_mid");
    private static final ResourceLocation LOOT_HIGH = loot("tower_high");
    private static final ResourceLocation LOOT_SUMMIT = loot("tower_summit");
    /**
     * buildFrozenIcicles looks this id up in the block registry; when nothing is registered under
     * it, the frozen icicles are skipped and the rest of the tower is unaffected.
     */
    private static final ResourceLocation CATACLYSM_POINTED_ICICLE = new ResourceLocation("cataclysm", "pointed_icicle");
    /**
     * Depth below baseY reached by the interior foundation piers (the perimeter goes only 4 deep).
     * calculateBounds extends the box down by the same amount, and generateFromSurface rejects an
     * OCEAN_FLOOR base that lies within this many blocks of m_141937_().
     */
    static final int FOUNDATION_DEPTH = 8;
    /**
     * Each salt below is XORed into a placementRandom seed so every decorator draws from its own
     * stream. Changing one salt reshuffles only that feature, and FLOOR_CANDIDATE_SALT also marks
     * which encounterCandidates results get cached.
     */
    private static final long FLOOR_CANDIDATE_SALT = 4994003044813132869L;
    private static final long SUMMIT_CANDIDATE_SALT = 6004790672506507343L;
    private static final long SCENE_PLAN_SALT = 4776436073097088078L;
    private static final long SCENE_SCATTER_SALT = 5999715331060482881L;
    private static final long EXTERIOR_LANTERN_SALT = 4996836473057465422L;
    private static final long CHERRY_BEE_NEST_SALT = 4848201218735555141L;
    private static final long LUSH_EXTERIOR_VINE_SALT = 5500394089769096278L;
    private static final long LUSH_INTERIOR_VINE_SALT = 5500394089835549782L;
    private static final long FROZEN_ICICLE_SALT = 5067199779873638723L;
    private static final long JUNGLE_ARROW_TRAP_SALT = 5356273399956329554L;
    private static final long FALLEN_TREE_SALT = 5062411346605134930L;
    /**
     * Sixteen cells at Chebyshev distance 2 from the center, listed in walking order around the
     * square. centralPath reads floorHeight + 1 consecutive entries, so each floor's helix starts
     * on the cell where the floor below ended.
     */
    private static final int[][] CENTRAL_RING = {
            {0, -2}, {1, -2}, {2, -2}, {2, -1}, {2, 0}, {2, 1}, {2, 2}, {1, 2},
            {0, 2}, {-1, 2}, {-2, 2}, {-2, 1}, {-2, 0}, {-2, -1}, {-2, -2}, {-1, -2}
    };
    /**
     * The eight cells touching the center column, in walking order; centerColumnPath reads them
     * the same way centralPath reads CENTRAL_RING.
     */
    private static final int[][] CENTER_COLUMN_RING = {
            {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}
    };

    /**
     * Only static entry points exist; all per-tower state lives in a Builder.
     */
    private TowerGenerator() {
    }

    /**
     * Mixes the world seed, the tower center and a salt into one long with xor-shift and multiply
     * rounds, so neighbouring centers or different salts give unrelated seeds. The same inputs
     * give the same result, which lets generateFromSurface rebuild an identical tower at the same
     * column.
     */
    public static long seedFor(long worldSeed, int centerX, int centerZ, int salt) {
        long seed = worldSeed ^ (centerX * 341873128712L) ^ (centerZ * 132897987541L);
        seed ^= salt * -7046029254386353131L;
        seed ^= seed >>> 30;
        seed *= -4658895280553007687L;
        seed ^= seed >>> 27;
        seed *= -7723592293110705685L;
        return seed ^ (seed >>> 31);
    }

    public static BoundingBox calculateBounds(int centerX, int centerZ, int baseY, int floors, int width,
            int floorHeight) {
        // Integer halving: a width of 17 gives radius 8, and a width of 16 also gives 8.
        int radius = width / 2;
        // Example: centerX 100, centerZ 0, width 17, baseY 64, 5 floors of height 8 give roofY 104
        // and a box spanning x 88..112, y 56..111, z -12..12.
        int roofY = baseY + floors * floorHeight;
        // Extends 4 blocks past the walls, 8 below the base and 7 above the roof
        return new BoundingBox(
                centerX - radius - 4, baseY - FOUNDATION_DEPTH, centerZ - radius - 4,
                centerX + radius + 4, roofY + 7, centerZ + radius + 4);
    }

    /**
     * World-generation entry. It rebuilds the whole tower plan from the caller's parameters but
     * writes only inside chunkBounds, so each call over a different box adds that box's slice. The
     * BuildCounts returned by build() are discarded here.
     */
    public static void generateWorldgen(WorldGenLevel level, int centerX, int centerZ, int baseY, int worldSurfaceY,
            int floors, int floorHeight, int towerWidth, long towerSeed, TowerTheme theme,
            TraversalStyle style, int rotation, int spawnersPerFloor, double lootChestChance,
            int bossSpawners, int decorVersion, BoundingBox chunkBounds) {
        new Builder(level, chunkBounds, centerX, centerZ, baseY, worldSurfaceY, floors,
                floorHeight, towerWidth, towerSeed, theme, style, rotation,
                spawnersPerFloor, lootChestChance, bossSpawners, decorVersion).build();
    }

    /**
     * On-demand entry. It picks the base height, seed, floor count, theme, traversal and rotation
     * for the requested column, builds the tower with the full bounds as its clip, and returns the
     * chosen values and placement counts, or null when not even the minimum floor count fits under
     * the height cap.
     */
    public static GenerationResult generateFromSurface(ServerLevel level, int requestedX, int requestedZ,
            TowerTheme requestedTheme, TraversalStyle requestedTraversal) {
        // Every value below is read from this one config object during the call.
        BiomeTowersConfig config = BiomeTowersConfig.VALUES;
        // m_6325_ is called on the chunk holding the requested column, whose coordinates come from
        // shifting x and z right by 4, before the heightmaps at that column are read.
        level.m_6325_(requestedX >> 4, requestedZ >> 4);
        // OCEAN_FLOOR is the preferred base, so over water the tower stands on the bed. The
        // WORLD_SURFACE height is kept separately and passed to Builder.
        int baseY = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, requestedX, requestedZ);
        int worldSurfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, requestedX, requestedZ);
        // Falls back to the surface height when the bed reading is within FOUNDATION_DEPTH of
        // m_141937_(). For example, if m_141937_() returned 0, any OCEAN_FLOOR base of 8 or lower
        // would be replaced.
        if (baseY <= level.m_141937_() + FOUNDATION_DEPTH) {
            baseY = worldSurfaceY;
        }
        Holder<Biome> biome = level.m_204166_(new BlockPos(requestedX, baseY, requestedZ));
        // The seed depends only on the world seed, the requested column and the configured salt,
        // so repeating a request at the same spot repeats every later draw.
        long towerSeed = seedFor(level.m_7328_(), requestedX, requestedZ, config.generationSalt.get());
        // All remaining top-level draws come from this one source in a fixed order: floors, then
        // theme (only when none was requested, and only for a detected NETHER theme), then
        // whatever chooseTraversal draws (only when none was requested), then rotation. Supplying
        // a theme or traversal therefore shifts the draws after it.
        RandomSource random = RandomSource.m_216335_(towerSeed);
        int floors = config.randomFloors(random);
        int floorHeight = config.floorHeight.get();
        int minFloors = config.normalizedMinimumFloors();
        // Drops floors one at a time until roofY + 7, the top of calculateBounds, is no higher
        // than m_151558_(). Example: baseY 300, height 8, m_151558_() 320: 3 floors reach 331, 2
        // reach 323, 1 reaches 315 and stops, unless the minimum is above 1.
        while (floors > minFloors && baseY + floors * floorHeight > level.m_151558_() - 7) {
            floors--;
        }
        // Reached when the loop stopped at the minimum floor count and the tower still overflows;
        // nothing is written and null is returned.
        if (baseY + floors * floorHeight > level.m_151558_() - 7) {
            return null;
        }
        // A requested theme is used as given, so it never becomes NETHERRACK through
        // chooseThemeVariant.
        TowerTheme theme = requestedTheme == null ? chooseThemeVariant(TowerTheme.detect(biome), random) : requestedTheme;
        TraversalStyle traversal = requestedTraversal == null ? chooseTraversal(random) : requestedTraversal;
        // Quarter turns for the whole tower; Builder reduces it again with floorMod.
        int rotation = random.m_188503_(4);
        int towerWidth = config.normalizedTowerWidth();
        int spawnersPerFloor = config.spawnersPerFloor.get();
        double lootChestChance = config.lootChestChance.get();
        int bossSpawners = config.bossSpawners.get();
        // Bounds use the final, possibly reduced floor count. Because the clip is the full box,
        // this single pass writes the entire tower, and every chunk column it touches is visited
        // first.
        BoundingBox bounds = calculateBounds(requestedX, requestedZ, baseY, floors, towerWidth, floorHeight);
        preloadChunks(level, bounds);
        // This path always uses CURRENT_DECOR_VERSION, whereas generateWorldgen takes whatever
        // decorVersion its caller passes.
        Builder builder = new Builder(level, bounds, requestedX, requestedZ, baseY, worldSurfaceY, floors,
                floorHeight, towerWidth, towerSeed, theme, traversal, rotation, spawnersPerFloor,
                lootChestChance, bossSpawners, BiomeTowerPiece.CURRENT_DECOR_VERSION);
        BuildCounts counts = builder.build();
        // The reported entrance is at local x 0, y 1, one block outside the wall on the rotated +z
        // side, which is the first tile of the walkway buildEntrance lays.
        BlockPos entrance = builder.rotatedWorld(0, 1, builder.radius + 1, rotation);
        return new GenerationResult(theme, traversal, entrance, floors, counts.chests, counts.spawners);
    }

    /**
     * Falls back to EDGE_SWITCHBACK whenever the configured name does not map to a TraversalStyle.
     */
    static TraversalStyle chooseTraversal(RandomSource random) {
        TraversalStyle configured = TraversalStyle.byName(BiomeTowersConfig.VALUES.chooseTraversalStyle(random));
        return configured == null ? TraversalStyle.EDGE_SWITCHBACK : configured;
    }

    /**
     * Only a detected NETHER theme can change: it becomes NETHERRACK when m_188499_() returns
     * true. Every other theme is returned unchanged and consumes no draw, thanks to the
     * short-circuit.
     */
    static TowerTheme chooseThemeVariant(TowerTheme detectedTheme, RandomSource random) {
        return detectedTheme == TowerTheme.NETHER && random.m_188499_()
                ? TowerTheme.NETHERRACK : detectedTheme;
    }

    /**
     * Calls m_6325_ for every chunk coordinate from the mapped minimum to the mapped maximum on
     * both axes, using SectionPos.m_123171_ on the box edges, so the loop covers the full
     * rectangle of chunks under the bounds.
     */
    private static void preloadChunks(ServerLevel level, BoundingBox bounds) {
        int minChunkX = SectionPos.m_123171_(bounds.m_162395_());
        int maxChunkX = SectionPos.m_123171_(bounds.m_162399_());
        int minChunkZ = SectionPos.m_123171_(bounds.m_162398_());
        int maxChunkZ = SectionPos.m_123171_(bounds.m_162401_());
        for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                level.m_6325_(chunkX, chunkZ);
            }
        }
    }

    /**
     * Prefixes "chests/" under the mod id, so "tower_low" becomes the path chests/tower_low.
     */
    private static ResourceLocation loot(String path) {
        return new ResourceLocation(BiomeTowersMod.MOD_ID, "chests/" + path);
    }

    /**
     * Result of generateFromSurface. lootChests and spawners count only placements whose block
     * entity was found after a successful write.
     */
    public record GenerationResult(TowerTheme theme, TraversalStyle traversal, BlockPos entrance, int floors,
            int lootChests, int spawners) {
    }

    /**
     * Totals taken from Builder's chestCount and spawnerCount after build() finishes.
     */
    private record BuildCounts(int chests, int spawners) {
    }

    /**
     * One stair step: x and z are local offsets from the tower center, and rise is the number of
     * blocks above the base of the floor the flight belongs to.
     */
    private record Step(int x, int z, int rise) {
    }

    /**
     * A local column offset from the tower center, independent of floor.
     */
    private record Cell(int x, int z) {
    }

    /**
     * The dispenser's wall position and the direction it faces; the trigger column is one step
     * along that facing.
     */
    private record WallTrap(int x, int z, Direction facing) {
    }

    /**
     * Log and leaf states used by buildFallenTree for one theme.
     */
    private record TreeMaterial(BlockState log, BlockState leaves) {
    }

    /** One major/minor landmark pair for a floor. */
    private record ScenePlan(Cell major, Cell minor, int turns, int variant, boolean compact) {
        /**
         * A wide major reserves a 5x5 square and a compact major a 3x3; the minor always reserves
         * a 3x3. Example: a wide major at (3, -2) blocks x 1..5, z -4..0.
         */
        private boolean reserves(int x, int z) {
            return within(major, x, z, compact ? 1 : 2) || within(minor, x, z, 1);
        }

        /**
         * A null cell reserves nothing, so plans without a minor (or with no landmark at all)
         * still answer safely.
         */
        private static boolean within(Cell cell, int x, int z, int radius) {
            return cell != null && Math.abs(cell.x - x) <= radius && Math.abs(cell.z - z) <= radius;
        }
    }

    /**
     * One Builder handles one build pass. All coordinates inside it are local: x and z are offsets
     * from the center, and y is measured from baseY, with floor n's slab at y = n * floorHeight.
     * Its caches fill lazily on first use and assume the parameters never change afterwards.
     */
    private static final class Builder {
        private final ServerLevelAccessor level;
        private final BoundingBox clip;
        private final int centerX;
        private final int centerZ;
        private final int baseY;
        private final int worldSurfaceY;
        private final int floors;
        private final int floorHeight;
        private final int width;
        private final int radius;
        private final long seed;
        private final TowerTheme theme;
        private final TraversalStyle style;
        private final int rotation;
        private final int spawnersPerFloor;
        private final double lootChestChance;
        private final int bossSpawners;
        private final int decorVersion;
        /**
         * Per-floor stair paths, filled by pathsFor; a null slot means that floor has not been
         * computed yet.
         */
        private final List<List<List<Step>>> pathCache;
        /**
         * Per-floor ScenePlan slots, filled on first call to scenePlan.
         */
        private final List<ScenePlan> scenePlanCache;
        /**
         * Only lists built with FLOOR_CANDIDATE_SALT are stored here; summit candidates are
         * rebuilt on each call.
         */
        private final List<List<Cell>> floorEncounterCache;
        /**
         * Indexed [floor][x + radius][z + radius]. reservedColumnReady marks the floors whose
         * slice has been filled by buildReservedColumnCache.
         */
        private final boolean[][][] reservedColumnCache;
        private final boolean[] reservedColumnReady;
        /**
         * Reused by every setLocal call and overwritten each time, so no caller may hold on to it;
         * methods that need a stable position build their own with world().
         */
        private final BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        /**
         * Incremented only after a write succeeded and the expected block entity was found, so a
         * clipped pass counts only its own slice.
         */
        private int chestCount;
        private int spawnerCount;

        private Builder(ServerLevelAccessor level, BoundingBox clip, int centerX, int centerZ, int baseY,
                int worldSurfaceY, int floors, int floorHeight, int width, long seed, TowerTheme theme,
                TraversalStyle style, int rotation, int spawnersPerFloor, double lootChestChance,
                int bossSpawners, int decorVersion) {
            this.level = level;
            this.clip = clip;
            this.centerX = centerX;
            this.centerZ = centerZ;
            this.baseY = baseY;
            this.worldSurfaceY = worldSurfaceY;
            this.floors = floors;
            this.floorHeight = floorHeight;
            this.width = width;
            this.radius = width / 2;
            this.seed = seed;
            this.theme = theme;
            this.style = style;
            // Normalizes any integer to 0..3: -1 becomes 3, and 5 becomes 1.
            this.rotation = Math.floorMod(rotation, 4);
            // Spawner and boss counts are clamped to 0..8, and the chest chance to 0..1, so
            // out-of-range config values cannot produce negative loops or oversized lists.
            this.spawnersPerFloor = Math.max(0, Math.min(8, spawnersPerFloor));
            this.lootChestChance = Math.max(0.0D, Math.min(1.0D, lootChestChance));
            this.bossSpawners = Math.max(0, Math.min(8, bossSpawners));
            // Version gates throughout Builder compare against this value. A negative input is
            // treated as 0, the plainest layout, which skips biome floors, scenes and most
            // reservations.
            this.decorVersion = Math.max(0, decorVersion);
            this.pathCache = new ArrayList<>(floors);
            this.scenePlanCache = new ArrayList<>(floors);
            this.floorEncounterCache = new ArrayList<>(floors);
            // Fills every slot with null so the caches can later set(floor, ...); the constructor
            // capacity alone creates no slots.
            for (int floor = 0; floor < floors; floor++) {
                pathCache.add(null);
                scenePlanCache.add(null);
                floorEncounterCache.add(null);
            }
            // Sized width by width per floor, matching the x + radius and z + radius indexing used
            // by isReserved.
            this.reservedColumnCache = new boolean[floors][width][width];
            this.reservedColumnReady = new boolean[floors];
        }

        /**
         * Order matters here. Every floor's shell exists before any room, so rooms paint over
         * finished slabs. The entrance cuts the shell only after it is built. Spawners and chests
         * come after a floor's decor, so they overwrite it. Traversal comes after the floors
         * because each flight climbs into and carves the slab of the floor above, which must
         * already be in place. The summit comes last, because a top-floor flight clears up to
         * the roof and would carve away the summit chest.
         */
        private BuildCounts build() {
            // Piers go in before any floor, and they only ever extend below y 0, so later steps
            // never overwrite them.
            buildFoundation();
            for (int floor = 0; floor < floors; floor++) {
                buildShell(floor);
            }
            buildRoof();
            buildEntrance();
            for (int floor = 0; floor < floors; floor++) {
                // Each floor gets its own seed, so floors do not share a stream. The same
                // floorRandom is used first by buildRoom's pattern draw and then by
                // placeFloorEncounters, so adding a draw in buildRoom would change that floor's
                // mobs, chest and loot seed.
                RandomSource floorRandom = RandomSource.m_216335_(seed ^ (7640891576956012809L * (floor + 1L)));
                buildRoom(floor, floorRandom);
                // These decorators run after buildRoom, so the scene plan and landmarks exist
                // first; the vine and icicle code also only fill air, which keeps them from
                // replacing props.
                if (decorVersion >= 4 && theme == TowerTheme.LUSH_CAVE) {
                    buildLushInteriorGlowVines(floor);
                }
                if (decorVersion >= 5 && theme == TowerTheme.FROZEN) {
                    buildFrozenIcicles(floor);
                }
                if (decorVersion >= 7 && theme == TowerTheme.JUNGLE) {
                    buildJungleArrowTrap(floor);
                }
                // This runs after the room and theme decor for the same floor, so a spawner, its
                // supports or a chest replace any block already placed in their cells.
                placeFloorEncounters(floor, floorRandom);
            }
            for (int floor = 0; floor < floors; floor++) {
                buildTraversal(floor);
            }
            // The summit uses its own fixed seed mix rather than a floor's stream, so the number
            // of floors does not shift its draws.
            placeSummitEncounter(RandomSource.m_216335_(seed ^ 0x510E527FADE682D1L));
            return new BuildCounts(chestCount, spawnerCount);
        }

        /**
         * Digs under the footprint only at perimeter cells (4 deep) and at interior piers on every
         * fourth x and z (FOUNDATION_DEPTH deep). With radius 8, piers sit where x and z are both
         * among -8, -4, 0, 4, 8 and the cell is inside but not on the boundary.
         */
        private void buildFoundation() {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (!inside(x, z)) {
                        continue;
                    }
                    boolean perimeter = boundary(x, z);
                    boolean pier = Math.floorMod(x, 4) == 0 && Math.floorMod(z, 4) == 0;
                    if (!perimeter && !pier) {
                        continue;
                    }
                    int depth = perimeter ? 4 : FOUNDATION_DEPTH;
                    for (int dy = 1; dy <= depth; dy++) {
                        setLocal(x, -dy, z, theme.foundation());
                    }
                }
            }
        }

        /**
         * Writes one floor's slab, perimeter walls and cleared interior, then that floor's
         * openings, eaves, exterior vines, lanterns and four lights. It is run for every floor
         * before any room, so rooms later paint over finished slabs.
         */
        private void buildShell(int floor) {
            int floorBase = floor * floorHeight;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (!inside(x, z)) {
                        continue;
                    }
                    boolean perimeter = boundary(x, z);
                    // From decorVersion 2, boundary cells of the slab take structuralWall() so the
                    // slab edge matches the wall; below 2 the whole slab, edge included, uses
                    // interiorFloorState. The condition groups as (decorVersion >= 2 &&
                    // perimeter).
                    setLocal(x, floorBase, z, decorVersion >= 2
                            && perimeter ? structuralWall() : interiorFloorState(floor, x, z));
                    if (perimeter) {
                        // Wall columns fill y 1 to floorHeight - 1, leaving y 0 as slab and y
                        // floorHeight for the next floor's slab or the roof. Interior columns are
                        // cleared, which also removes terrain inside the footprint.
                        for (int y = 1; y < floorHeight; y++) {
                            setLocal(x, floorBase + y, z, wallState(floor, x, y, z));
                        }
                    } else {
                        for (int y = 1; y < floorHeight; y++) {
                            clearLocal(x, floorBase + y, z);
                        }
                    }
                }
            }
            // Openings are cut here, after the same call finished the walls, so the walls are
            // already present to be cut.
            if (decorVersion >= 3) {
                buildFloorOpenings(floor);
                if (theme == TowerTheme.CHERRY_BLOSSOM) {
                    buildCherryFloorEaves(floor);
                }
                if (decorVersion >= 4 && theme == TowerTheme.LUSH_CAVE) {
                    buildLushExteriorGlowVines(floor);
                }
                buildOccasionalExteriorLanterns(floor);
            }
            // With decor the lights hang at the top layer of the room (y floorHeight - 1 above the
            // slab); without decor they sit one block above the slab.
            int lightY = floorBase + (decorVersion > 0 ? floorHeight - 1 : 1);
            // Lights go two cells in from the wall on each of the four axes, for example (0, -6)
            // with radius 8. placeFloorLight skips any that land on a reserved column.
            placeFloorLight(floor, 0, lightY, -radius + 2);
            placeFloorLight(floor, radius - 2, lightY, 0);
            placeFloorLight(floor, 0, lightY, radius - 2);
            placeFloorLight(floor, -radius + 2, lightY, 0);
        }

        /**
         * Chooses a wall block per position. LUSH_CAVE (v4), FROZEN (v5) and NETHERRACK (v8)
         * replace the whole pattern, and DEEP_DARK (v4) replaces only some hash values. Everything
         * else gets window bands, then the cherry pattern, then the default beams and bands.
         */
        private BlockState wallState(int floor, int x, int y, int z) {
            // Cardinal cells lie on the straight faces; the chamfered diagonal cells do not. With
            // radius 8, (8, 3) is cardinal but (7, 6) is not, so the diagonals never get windows
            // or beams.
            boolean cardinalWall = Math.abs(x) == radius || Math.abs(z) == radius;
            // Position along the face: z on the x = ±radius walls and x on the z = ±radius walls.
            int along = Math.abs(x) == radius ? z : x;
            if (decorVersion >= 4 && theme == TowerTheme.LUSH_CAVE) {
                return lushExteriorState(floor, x, y, z);
            }
            if (decorVersion >= 4 && theme == TowerTheme.DEEP_DARK) {
                // Hash values 0..4 (five of twenty) give one block and 5 gives another; values
                // 6..19 fall through to the regular window and beam logic below.
                int variant = sceneHash(floor * 41 + y * 13, x, z, 20);
                if (variant <= 4) {
                    return Blocks.f_152555_.m_49966_();
                }
                if (variant == 5) {
                    return Blocks.f_220863_.m_49966_();
                }
            }
            if (decorVersion >= 5 && theme == TowerTheme.FROZEN) {
                return frozenExteriorState(floor, x, y, z);
            }
            if (decorVersion >= 8 && theme == TowerTheme.NETHERRACK) {
                return netherrackExteriorState(floor, x, y, z);
            }
            // Windows occupy rows 3 and 4, in two of every five columns, shifted by 2 per floor.
            // On floor 0 with radius 8 that is along -5, -4, 0, 1, 5; on floor 1 it is along -2,
            // -1, 3, 4.
            boolean windowBand = cardinalWall && (y == 3 || y == 4) && Math.floorMod(along + floor * 2, 5) <= 1;
            if (windowBand) {
                BlockState window = theme.window();
                // Using the mapping in chorusConnections (f_61368_ north, f_61370_ south, f_61369_
                // east, f_61371_ west), panes on the x = ±radius walls connect north and south and
                // those on the z walls connect east and west, so each pane links along its own
                // wall. Properties the window lacks are left alone.
                boolean northSouth = Math.abs(x) == radius;
                if (window.m_61138_(BlockStateProperties.f_61368_)) {
                    window = window.m_61124_(BlockStateProperties.f_61368_, northSouth);
                }
                if (window.m_61138_(BlockStateProperties.f_61370_)) {
                    window = window.m_61124_(BlockStateProperties.f_61370_, northSouth);
                }
                if (window.m_61138_(BlockStateProperties.f_61369_)) {
                    window = window.m_61124_(BlockStateProperties.f_61369_, !northSouth);
                }
                if (window.m_61138_(BlockStateProperties.f_61371_)) {
                    window = window.m_61124_(BlockStateProperties.f_61371_, !northSouth);
                }
                return window;
            }
            // A beam every five cells along a face (along -5, 0, 5 for radius 8). Because windows
            // are checked first, a window cell takes priority over a beam.
            boolean verticalBeam = cardinalWall && Math.floorMod(along, 5) == 0;
            // The lowest and highest wall rows form horizontal bands.
            boolean horizontalBand = y == 1 || y == floorHeight - 1;
            if (decorVersion >= 3 && theme == TowerTheme.CHERRY_BLOSSOM) {
                // Marks boundary cells near the chamfer. With radius 8 the sum must be at least
                // 12, so (8, 4), (8, 5), (7, 6), (6, 7), (5, 8) and (4, 8) in that corner qualify,
                // forming a stone pillar around each diagonal.
                boolean stonePillar = boundary(x, z) && Math.abs(x) + Math.abs(z) >= radius * 2 - 4;
                if (stonePillar) {
                    return Blocks.f_50387_.m_49966_();
                }
                if (verticalBeam) {
                    return Blocks.f_50009_.m_49966_();
                }
                if (horizontalBand) {
                    return Blocks.f_50225_.m_49966_();
                }
                // The remaining cherry wall cells mix three blocks: hash values 0..3 (4 of 10), 4
                // (1 of 10) and 5..9 (5 of 10).
                return switch (sceneHash(floor + y * 31, x, z, 10)) {
                    case 0, 1, 2, 3 -> Blocks.f_50224_.m_49966_();
                    case 4 -> Blocks.f_50223_.m_49966_();
                    default -> Blocks.f_50222_.m_49966_();
                };
            }
            return verticalBeam || horizontalBand ? exteriorAccent() : structuralWall();
        }

        /**
         * Cherry walls depend on version: below 2 they use f_271304_, at exactly 2 they fall
         * through to theme.wall(), and from 3 they use f_50224_. The lush and frozen overrides
         * apply only at and above their own versions.
         */
        private BlockState structuralWall() {
            if (decorVersion < 2 && theme == TowerTheme.CHERRY_BLOSSOM) {
                return Blocks.f_271304_.m_49966_();
            }
            if (decorVersion >= 3 && theme == TowerTheme.CHERRY_BLOSSOM) {
                return Blocks.f_50224_.m_49966_();
            }
            if (decorVersion >= 4 && theme == TowerTheme.LUSH_CAVE) {
                return Blocks.f_50129_.m_49966_();
            }
            if (decorVersion >= 5 && theme == TowerTheme.FROZEN) {
                return Blocks.f_50127_.m_49966_();
            }
            return theme.wall();
        }

        /**
         * From version 6 jungle slabs mix three blocks by hash: value 0 (1 of 10), values 1..3 (3
         * of 10), and the rest (6 of 10). Other themes use the theme floor.
         */
        private BlockState interiorFloorState(int floor, int x, int z) {
            if (decorVersion >= 6 && theme == TowerTheme.JUNGLE) {
                int variant = sceneHash(floor * 47, x, z, 10);
                return switch (variant) {
                    case 0 -> Blocks.f_50743_.m_49966_();
                    case 1, 2, 3 -> Blocks.f_220864_.m_49966_();
                    default -> Blocks.f_50440_.m_49966_();
                };
            }
            return theme.floor();
        }

        /**
         * Twenty-way hash split for lush walls: 7, 5 and 5 parts for the three main blocks and 1
         * part each for the last three, with floor and height mixed into the hash so rows differ.
         */
        private BlockState lushExteriorState(int floor, int x, int y, int z) {
            int variant = sceneHash(floor * 37 + y * 11, x, z, 20);
            return switch (variant) {
                case 0, 1, 2, 3, 4, 5, 6 -> Blocks.f_50129_.m_49966_();
                case 7, 8, 9, 10, 11 -> Blocks.f_152544_.m_49966_();
                case 12, 13, 14, 15, 16 -> Blocks.f_50652_.m_49966_();
                case 17 -> Blocks.f_49997_.m_49966_();
                case 18 -> Blocks.f_152505_.m_49966_();
                default -> Blocks.f_49996_.m_49966_();
            };
        }

        /**
         * Frozen walls split twenty ways into 8, 6, 4 and 2 parts across four blocks.
         */
        private BlockState frozenExteriorState(int floor, int x, int y, int z) {
            int variant = sceneHash(floor * 43 + y * 17, x, z, 20);
            return switch (variant) {
                case 0, 1, 2, 3, 4, 5, 6, 7 -> Blocks.f_50127_.m_49966_();
                case 8, 9, 10, 11, 12, 13 -> Blocks.f_50354_.m_49966_();
                case 14, 15, 16, 17 -> Blocks.f_50126_.m_49966_();
                default -> Blocks.f_50568_.m_49966_();
            };
        }

        /**
         * Netherrack walls are mostly one block (17 of 20), with three accent blocks at 1 of 20
         * each.
         */
        private BlockState netherrackExteriorState(int floor, int x, int y, int z) {
            int variant = sceneHash(floor * 53 + y * 19, x, z, 20);
            return switch (variant) {
                case 0 -> Blocks.f_50450_.m_49966_();
                case 1 -> Blocks.f_49998_.m_49966_();
                case 2 -> Blocks.f_50331_.m_49966_();
                default -> Blocks.f_50134_.m_49966_();
            };
        }

        /**
         * Below version 3 this is the theme's own accent. From 3 the switch names every theme and
         * has no default, so adding a TowerTheme constant fails to compile until a case is added
         * here.
         */
        private BlockState exteriorAccent() {
            if (decorVersion < 3) {
                return theme.accent();
            }
            return switch (theme) {
                case STONE -> Blocks.f_50225_.m_49966_();
                case PLAINS -> Blocks.f_50223_.m_49966_();
                case FOREST -> Blocks.f_152555_.m_49966_();
                case CHERRY_BLOSSOM -> Blocks.f_50009_.m_49966_();
                case JUNGLE -> Blocks.f_50225_.m_49966_();
                case LUSH_CAVE -> Blocks.f_50652_.m_49966_();
                case DEEP_DARK -> Blocks.f_152593_.m_49966_();
                case SWAMP -> Blocks.f_220843_.m_49966_();
                case DESERT -> Blocks.f_50063_.m_49966_();
                case BADLANDS -> Blocks.f_50395_.m_49966_();
                // FROZEN alone changes again at version 5.
                case FROZEN -> decorVersion >= 5
                        ? Blocks.f_50568_.m_49966_() : Blocks.f_50281_.m_49966_();
                case OCEAN -> Blocks.f_50377_.m_49966_();
                case MOUNTAIN -> Blocks.f_50387_.m_49966_();
                case SAVANNA -> Blocks.f_220844_.m_49966_();
                case MUSHROOM -> Blocks.f_50222_.m_49966_();
                case NETHER -> Blocks.f_50737_.m_49966_();
                case NETHERRACK -> Blocks.f_50713_.m_49966_();
                case END -> Blocks.f_50441_.m_49966_();
            };
        }

        /**
         * Cherry (v3) and lush (v4) roofs use fixed blocks; every other theme uses theme.roof().
         */
        private BlockState exteriorRoof() {
            if (decorVersion >= 3 && theme == TowerTheme.CHERRY_BLOSSOM) {
                return Blocks.f_152559_.m_49966_();
            }
            if (decorVersion >= 4 && theme == TowerTheme.LUSH_CAVE) {
                return Blocks.f_50652_.m_49966_();
            }
            return theme.roof();
        }

        /**
         * The entrance walkway uses the foundation block from version 3 and the floor block before
         * that.
         */
        private BlockState exteriorWalkway() {
            return decorVersion >= 3 ? theme.foundation() : theme.floor();
        }

        /**
         * Cuts a two-wide, three-high doorway through both the rotated -z and +z walls of every
         * floor, clearing the wall cell and the cell just outside. Accent posts stand at x -1 and
         * 2 (rows 1..4), and a lintel spans row 4.
         */
        private void buildFloorOpenings(int floor) {
            int floorBase = floor * floorHeight;
            BlockState frame = exteriorAccent();
            for (int z : new int[]{-radius, radius}) {
                for (int x = 0; x <= 1; x++) {
                    for (int y = 1; y <= 3; y++) {
                        // z + signum(z) is one cell further out: with radius 8 this clears z 8 and
                        // 9 on one side and -8 and -9 on the other.
                        clearRotated(x, floorBase + y, z);
                        clearRotated(x, floorBase + y, z + Integer.signum(z));
                    }
                }
                for (int y = 1; y <= 4; y++) {
                    setRotated(-1, floorBase + y, z, frame);
                    setRotated(2, floorBase + y, z, frame);
                }
                // The lintel row overwrites the top of both posts with the same block, so the
                // frame is closed at y 4.
                for (int x = -1; x <= 2; x++) {
                    setRotated(x, floorBase + 4, z, frame);
                }
            }
        }

        /**
         * Rings each floor's top row with outward-facing stairs one block outside the walls.
         */
        private void buildCherryFloorEaves(int floor) {
            int eaveY = floor * floorHeight + floorHeight - 1;
            BlockState north = Blocks.f_152560_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH);
            BlockState south = Blocks.f_152560_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.SOUTH);
            BlockState west = Blocks.f_152560_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.WEST);
            BlockState east = Blocks.f_152560_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.EAST);
            // The range stops three cells short of each corner so eaves stay on the straight
            // faces: with radius 8 it covers along -5..5, eleven stairs per side, since (6, 8) is
            // already outside the chamfer.
            for (int along = -radius + 3; along <= radius - 3; along++) {
                setLocal(along, eaveY, -radius - 1, north);
                setLocal(along, eaveY, radius + 1, south);
                setLocal(-radius - 1, eaveY, along, west);
                setLocal(radius + 1, eaveY, along, east);
            }
        }

        /**
         * Each floor has its own lantern stream. The pair appears only when m_188503_(3) returns
         * 0, hanging at x -2 just outside the rotated -z and +z walls.
         */
        private void buildOccasionalExteriorLanterns(int floor) {
            RandomSource random = placementRandom(0, floor, 0, EXTERIOR_LANTERN_SALT);
            if (random.m_188503_(3) != 0) {
                return;
            }
            // The accent block sits in the top row, a support block hangs below it, and the
            // lantern sits below that, two rows under the support.
            int supportY = floor * floorHeight + floorHeight - 1;
            int lanternY = supportY - 2;
            BlockState lantern = theme.light();
            // Theme lights other than the two accepted blocks are replaced so the hanging setup
            // always uses one of them.
            if (lantern.m_60734_() != Blocks.f_50681_ && lantern.m_60734_() != Blocks.f_50682_) {
                lantern = Blocks.f_50681_.m_49966_();
            }
            if (lantern.m_61138_(BlockStateProperties.f_61435_)) {
                lantern = lantern.m_61124_(BlockStateProperties.f_61435_, true);
            }
            for (int z : new int[]{-radius - 1, radius + 1}) {
                setRotated(-2, supportY, z, exteriorAccent());
                setRotated(-2, supportY - 1, z, Blocks.f_50184_.m_49966_());
                setRotated(-2, lanternY, z, lantern);
            }
        }

        /**
         * Hangs glow vines outside all four faces just below each floor's top row, every other
         * cell along the face, skipping the middle where the doorways are.
         */
        private void buildLushExteriorGlowVines(int floor) {
            int anchorY = floor * floorHeight + floorHeight - 1;
            // Vine length is floorHeight - 3 clamped to 2..5: height 8 gives up to 5 blocks,
            // height 4 gives up to 2.
            int maximumLength = Math.max(2, Math.min(5, floorHeight - 3));
            for (int along = -radius + 3; along <= radius - 3; along += 2) {
                // Skip the middle of each side, where the floor openings are.
                if (Math.abs(along) <= 2) {
                    continue;
                }
                for (int side = 0; side < 4; side++) {
                    // side 0 and 1 put the vine beyond the -z and +z faces at x = along; side 2
                    // and 3 put it beyond the -x and +x faces at z = along.
                    int x = side < 2 ? along : (side == 2 ? -radius - 1 : radius + 1);
                    int z = side < 2 ? (side == 0 ? -radius - 1 : radius + 1) : along;
                    // Seeded by the cell, and by floor and side through the y argument, so each
                    // vine is decided independently of the others and of the clip.
                    RandomSource random = placementRandom(x, floor * 17 + side,
                            z, LUSH_EXTERIOR_VINE_SALT);
                    if (random.m_188503_(3) == 0) {
                        continue;
                    }
                    // The anchor block replaces the eave-level cell outside the wall before the
                    // vine hangs beneath it.
                    setLocal(x, anchorY, z, random.m_188503_(3) == 0
                            ? Blocks.f_50652_.m_49966_() : Blocks.f_152544_.m_49966_());
                    placeGlowVine(x, anchorY - 1, z,
                            1 + random.m_188503_(maximumLength), random);
                }
            }
        }

        /**
         * Hangs vines from the ceiling of every other interior cell, avoiding reserved columns,
         * the scene landmarks and the first three encounter cells.
         */
        private void buildLushInteriorGlowVines(int floor) {
            // With radius 8 the grid runs -6..6 in steps of 2; the floor of 3 keeps small towers
            // with at least a few columns.
            int limit = Math.max(3, radius - 2);
            int topY = floor * floorHeight + floorHeight - 1;
            int maximumLength = Math.max(2, Math.min(5, floorHeight - 3));
            ScenePlan scene = scenePlan(floor);
            List<Cell> encounters = encounterCandidates(floor, FLOOR_CANDIDATE_SALT);
            // Three protected cells match the two spawners and one chest that placeFloorEncounters
            // takes from the front of the same list at version 4 and above, the only versions in
            // which this runs.
            int protectedEncounters = Math.min(3, encounters.size());
            for (int x = -limit; x <= limit; x += 2) {
                for (int z = -limit; z <= limit; z += 2) {
                    if (!canDecorateColumn(floor, x, z)
                            || scene.reserves(x, z)
                            || nearEncounter(encounters, protectedEncounters, x, z)) {
                        continue;
                    }
                    RandomSource random = placementRandom(x, floor,
                            z, LUSH_INTERIOR_VINE_SALT);
                    if (random.m_188503_(3) == 0) {
                        continue;
                    }
                    placeGlowVine(x, topY, z, 1 + random.m_188503_(maximumLength), random);
                }
            }
        }

        /**
         * Measures the run of air below topY first, then writes exactly that many vine blocks, so
         * a vine never replaces anything solid and its tip sits on the lowest air cell. Example:
         * requested 4 with two air cells and then a solid block gives a body at topY and a tip at
         * topY - 1. If topY is not air, nothing is placed.
         */
        private void placeGlowVine(int x, int topY, int z, int requestedLength,
                RandomSource random) {
            int length = 0;
            for (int offset = 0; offset < requestedLength; offset++) {
                if (!isLocalAir(x, topY - offset, z)) {
                    break;
                }
                length++;
            }
            for (int offset = 0; offset < length; offset++) {
                boolean tip = offset == length - 1;
                BlockState vine = (tip ? Blocks.f_152538_ : Blocks.f_152539_).m_49966_();
                // The tip always gets this property set true; each body block gets it only when
                // m_188503_(4) returns 0.
                if (vine.m_61138_(CaveVines.f_152949_)) {
                    vine = vine.m_61124_(CaveVines.f_152949_,
                            tip || random.m_188503_(4) == 0);
                }
                setLocal(x, topY - offset, z, vine);
            }
        }

        /**
         * Places three to five ceiling icicles and one or two floor icicles in shuffled free
         * columns, all from one per-floor stream, so the choice of cells and lengths does not
         * depend on which part is inside the clip.
         */
        private void buildFrozenIcicles(int floor) {
            Optional<BlockState> optionalIcicle = BuiltInRegistries.f_256975_
                    .m_6612_(CATACLYSM_POINTED_ICICLE)
                    .map(block -> block.m_49966_());
            if (optionalIcicle.isEmpty()) {
                return;
            }
            RandomSource random = placementRandom(0, floor, 0, FROZEN_ICICLE_SALT);
            int limit = Math.max(3, radius - 2);
            ScenePlan scene = scenePlan(floor);
            List<Cell> encounters = encounterCandidates(floor, FLOOR_CANDIDATE_SALT);
            int protectedEncounters = Math.min(3, encounters.size());
            List<Cell> candidates = new ArrayList<>();
            // Candidates cover every decoratable cell in the square (not every other one), minus
            // landmark and encounter protection.
            for (int x = -limit; x <= limit; x++) {
                for (int z = -limit; z <= limit; z++) {
                    if (canDecorateColumn(floor, x, z) && !scene.reserves(x, z)
                            && !nearEncounter(encounters, protectedEncounters, x, z)) {
                        candidates.add(new Cell(x, z));
                    }
                }
            }
            // Backward shuffle: each position is swapped with one picked by m_188503_(index + 1).
            for (int index = candidates.size() - 1; index > 0; index--) {
                int swapIndex = random.m_188503_(index + 1);
                Cell held = candidates.get(index);
                candidates.set(index, candidates.get(swapIndex));
                candidates.set(swapIndex, held);
            }
            // 3 + m_188503_(3) ceiling icicles, capped by the candidates; floor icicles take the
            // next 1 + m_188503_(2) cells from whatever remains, so the two groups never share a
            // column.
            int ceilingCount = Math.min(candidates.size(), 3 + random.m_188503_(3));
            // Most icicles hang from the ceiling; one or two short ones stand
            // on the floor in other columns.
            int floorCount = Math.min(candidates.size() - ceilingCount, 1 + random.m_188503_(2));
            int floorBase = floor * floorHeight;
            BlockState icicle = optionalIcicle.get();
            for (int index = 0; index < ceilingCount; index++) {
                Cell cell = candidates.get(index);
                // Ceiling icicles may be up to floorHeight - 4 long, capped at 4 and at least 1:
                // height 8 allows 1..4.
                int length = 1 + random.m_188503_(Math.max(1, Math.min(4, floorHeight - 4)));
                placeIcicle(cell.x, floorBase + floorHeight - 1, cell.z, length, Direction.DOWN, icicle);
            }
            for (int index = ceilingCount; index < ceilingCount + floorCount; index++) {
                Cell cell = candidates.get(index);
                // Floor icicles stay short: up to floorHeight - 5, capped at 2, so height 8 allows
                // 1..2.
                int length = 1 + random.m_188503_(Math.max(1, Math.min(2, floorHeight - 5)));
                placeIcicle(cell.x, floorBase + 1, cell.z, length, Direction.UP, icicle);
            }
        }

        /**
         * Grows from startY in the given direction while cells are air, then sets thickness so the
         * free end is the tip. Example: length 4 gives BASE, MIDDLE, FRUSTUM, TIP from the
         * anchored end; length 3 gives BASE, FRUSTUM, TIP; length 2 gives FRUSTUM, TIP; length 1
         * gives TIP.
         */
        private void placeIcicle(int x, int startY, int z, int requestedLength, Direction direction,
                BlockState baseState) {
            int step = direction == Direction.DOWN ? -1 : 1;
            int length = 0;
            for (int offset = 0; offset < requestedLength; offset++) {
                if (!isLocalAir(x, startY + step * offset, z)) {
                    break;
                }
                length++;
            }
            for (int offset = 0; offset < length; offset++) {
                DripstoneThickness thickness;
                if (length == 1 || offset == length - 1) {
                    thickness = DripstoneThickness.TIP;
                } else if (length == 2 || offset == length - 2) {
                    thickness = DripstoneThickness.FRUSTUM;
                } else if (offset == 0) {
                    thickness = DripstoneThickness.BASE;
                } else {
                    thickness = DripstoneThickness.MIDDLE;
                }
                // The block comes from the registry at runtime, so its properties are set by name;
                // a missing property or an unparseable value leaves the state unchanged.
                BlockState state = setNamedProperty(baseState,
                        "vertical_direction", direction.m_7912_());
                state = setNamedProperty(state, "thickness", thickness.m_7912_());
                setLocal(x, startY + step * offset, z, state);
            }
        }

        /**
         * Finds the property whose m_61708_() equals the requested name and delegates; if none
         * matches, the state comes back as is.
         */
        private static BlockState setNamedProperty(BlockState state, String propertyName,
                String valueName) {
            for (Property<?> property : state.m_61147_()) {
                if (property.m_61708_().equals(propertyName)) {
                    return setNamedPropertyValue(state, property, valueName);
                }
            }
            return state;
        }

        /**
         * The type parameter ties the parsed value to the property's own value type so it can be
         * applied without an unchecked cast; when m_6215_ yields nothing, the original state is
         * returned.
         */
        private static <T extends Comparable<T>> BlockState setNamedPropertyValue(
                BlockState state, Property<T> property, String valueName) {
            return property.m_6215_(valueName)
                    .map(selected -> state.m_61124_(property, selected))
                    .orElse(state);
        }

        /**
         * Puts at most one wall dispenser with a trigger in front of it on every second floor,
         * choosing a wall cell whose inner neighbour is free.
         */
        private void buildJungleArrowTrap(int floor) {
            RandomSource random = placementRandom(
                    0, floor, 0, JUNGLE_ARROW_TRAP_SALT);
            // One phase per tower taken from the seed, so towers differ in whether even or odd
            // floors get traps, while a floor's eligibility does not depend on the clip.
            int towerPhase = (int) Math.floorMod(seed ^ 0x4A554E474C455452L, 2L);
            if (Math.floorMod(floor + towerPhase, 2) != 0) {
                return;
            }
            ScenePlan scene = scenePlan(floor);
            List<Cell> encounters = encounterCandidates(floor, FLOOR_CANDIDATE_SALT);
            int protectedEncounters = Math.min(3, encounters.size());
            List<WallTrap> candidates = new ArrayList<>();
            // Wall positions run along each straight face, skipping the doorway middle (|along| <=
            // 2) and the three cells nearest each corner.
            for (int along = -radius + 3; along <= radius - 3; along++) {
                if (Math.abs(along) <= 2) {
                    continue;
                }
                // The trigger is the interior column just inside each wall;
                // the dispenser sits in the wall block facing it.
                addWallTrapCandidate(candidates, floor, scene, encounters, protectedEncounters,
                        along, -radius, Direction.SOUTH);
                addWallTrapCandidate(candidates, floor, scene, encounters, protectedEncounters,
                        along, radius, Direction.NORTH);
                addWallTrapCandidate(candidates, floor, scene, encounters, protectedEncounters,
                        -radius, along, Direction.EAST);
                addWallTrapCandidate(candidates, floor, scene, encounters, protectedEncounters,
                        radius, along, Direction.WEST);
            }
            if (candidates.isEmpty()) {
                return;
            }
            // One draw picks the trap from all candidates on all four faces.
            WallTrap trap = candidates.get(random.m_188503_(candidates.size()));
            // The dispenser and its trigger both sit one row above the slab.
            int y = floor * floorHeight + 1;
            placePoisonArrowDispenser(trap.x, y, trap.z, trap.facing);
            // The trigger goes on the column that addWallTrapCandidate checked, offset from the
            // dispenser by facing's m_122429_() and m_122431_().
            setLocal(trap.x + trap.facing.m_122429_(), y, trap.z + trap.facing.m_122431_(),
                    Blocks.f_50165_.m_49966_());
        }

        /**
         * Accepts a wall cell only when the cell one step inside, along facing, is decoratable and
         * clear of the landmarks and the first protectedEncounters encounter cells.
         */
        private void addWallTrapCandidate(List<WallTrap> candidates, int floor, ScenePlan scene,
                List<Cell> encounters, int protectedEncounters, int wallX, int wallZ,
                Direction facing) {
            int triggerX = wallX + facing.m_122429_();
            int triggerZ = wallZ + facing.m_122431_();
            if (canDecorateColumn(floor, triggerX, triggerZ)
                    && !scene.reserves(triggerX, triggerZ)
                    && !nearEncounter(encounters, protectedEncounters, triggerX, triggerZ)) {
                candidates.add(new WallTrap(wallX, wallZ, facing));
            }
        }

        /**
         * Writes the facing dispenser directly rather than through setLocal, because its block
         * entity must be filled right after the write; outside the clip, or when the write call
         * returns false, nothing happens.
         */
        private void placePoisonArrowDispenser(int x, int localY, int z, Direction facing) {
            BlockPos pos = world(x, localY, z);
            if (!clip.m_71051_(pos)) {
                return;
            }
            BlockState state = Blocks.f_50061_.m_49966_()
                    .m_61124_(DispenserBlock.f_52659_, facing);
            if (!level.m_7731_(pos, state, 2)) {
                return;
            }
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof DispenserBlockEntity dispenser) {
                ItemStack arrows = PotionUtils.m_43549_(
                        new ItemStack(Items.f_42738_, 8), Potions.f_43584_);
                // Eight arrows made with PotionUtils go into container slot 4, and m_6596_() is
                // called on the dispenser afterwards.
                dispenser.m_6836_(4, arrows);
                dispenser.m_6596_();
            }
        }

        /**
         * Skips reserved columns so lights never block a stair path, then adjusts the theme
         * light's properties when the decor version allows.
         */
        private void placeFloorLight(int floor, int x, int y, int z) {
            if (isReserved(floor, x, z)) {
                return;
            }
            BlockState light = theme.light();
            if (decorVersion > 0 && light.m_61138_(BlockStateProperties.f_61435_)) {
                light = light.m_61124_(BlockStateProperties.f_61435_, true);
            }
            // Only the f_50489_ block with property f_61372_ has it set to DOWN, and only with
            // decor enabled.
            if (decorVersion > 0 && light.m_60734_() == Blocks.f_50489_
                    && light.m_61138_(BlockStateProperties.f_61372_)) {
                light = light.m_61124_(BlockStateProperties.f_61372_, Direction.DOWN);
            }
            setLocal(x, y, z, light);
        }

        /**
         * Lays the roof slab across the footprint at y floors * floorHeight, then adds battlements
         * and four corner lamp posts above it.
         */
        private void buildRoof() {
            int roofY = floors * floorHeight;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (!inside(x, z)) {
                        continue;
                    }
                    setLocal(x, roofY, z, exteriorRoof());
                    // Only boundary cells whose |x| + |z| is even get a two-high battlement, so
                    // merlons alternate with gaps: with radius 8, (8, 0) and (8, 2) rise and (8,
                    // 1) does not.
                    if (boundary(x, z) && (Math.abs(x) + Math.abs(z) & 1) == 0) {
                        setLocal(x, roofY + 1, z, exteriorAccent());
                        setLocal(x, roofY + 2, z, exteriorAccent());
                    }
                }
            }
            // Corner posts stand two cells in from each corner, for example (6, 6) with radius 8,
            // which still satisfies inside() since 12 <= 13; each is four accent blocks topped by
            // the theme light at roofY + 5.
            for (int[] corner : new int[][]{
                    {-radius + 2, -radius + 2}, {radius - 2, -radius + 2},
                    {radius - 2, radius - 2}, {-radius + 2, radius - 2}
            }) {
                for (int y = 1; y <= 4; y++) {
                    setLocal(corner[0], roofY + y, corner[1], exteriorAccent());
                }
                setLocal(corner[0], roofY + 5, corner[1], theme.light());
            }
        }

        /**
         * Cuts the ground-floor doorway on the rotated +z wall and lays a four-block walkway
         * outward. It runs after every shell and the roof, so nothing later rebuilds the wall
         * here; the floor 0 approach is also reserved against decor.
         */
        private void buildEntrance() {
            for (int x = 0; x <= 1; x++) {
                for (int y = 1; y <= 4; y++) {
                    clearRotated(x, y, radius);
                }
            }
            // The walkway sits at y 0, level with the ground floor slab, and clears three blocks
            // above it so terrain cannot block the path.
            for (int outward = 1; outward <= 4; outward++) {
                for (int x = 0; x <= 1; x++) {
                    setRotated(x, 0, radius + outward, exteriorWalkway());
                    clearRotated(x, 1, radius + outward);
                    clearRotated(x, 2, radius + outward);
                    clearRotated(x, 3, radius + outward);
                }
            }
            // A lintel of four accent blocks at y 4 just outside the wall frames the doorway.
            setRotated(-1, 4, radius + 1, exteriorAccent());
            setRotated(0, 4, radius + 1, exteriorAccent());
            setRotated(1, 4, radius + 1, exteriorAccent());
            setRotated(2, 4, radius + 1, exteriorAccent());
        }

        /**
         * Paints the slab, builds one of five room layouts, then scatters props, builds the scene
         * landmarks and, from version 9, maybe a fallen tree; each later step overwrites the
         * earlier ones where they overlap.
         */
        private void buildRoom(int floor, RandomSource random) {
            if (decorVersion > 0) {
                paintBiomeFloor(floor);
            }
            // The only draw buildRoom takes from floorRandom; the other steps use their own seeded
            // sources.
            int pattern = random.m_188503_(5);
            switch (pattern) {
                case 0 -> buildArenaFloor(floor);
                case 1 -> buildPillarFloor(floor);
                case 2 -> buildCrossFloor(floor);
                case 3 -> buildAlcoveFloor(floor);
                default -> buildShrineFloor(floor);
            }
            if (decorVersion > 0) {
                scatterBiomeDetails(floor);
                buildBiomeScene(floor, scenePlan(floor));
                if (decorVersion >= 9) {
                    buildOccasionalFallenTree(floor);
                }
            }
        }

        /**
         * Repaints only decoratable columns, so reserved stair paths and approaches keep the slab
         * buildShell laid; each cell's block comes from a position hash, not a random stream.
         */
        private void paintBiomeFloor(int floor) {
            int floorBase = floor * floorHeight;
            for (int x = -radius + 1; x <= radius - 1; x++) {
                for (int z = -radius + 1; z <= radius - 1; z++) {
                    if (canDecorateColumn(floor, x, z)) {
                        setLocal(x, floorBase, z,
                                biomeGroundState(sceneHash(floor, x, z, 17)));
                    }
                }
            }
        }

        /**
         * variant lies in 0..16 because sceneHash is called with bound 17. Example for PLAINS:
         * variant % 8 == 0 holds for 0, 8 and 16, so 3 of 17 cells get the first block. For the
         * version-6 JUNGLE case, variants 0..5 (6 of 17) pick the first block.
         */
        private BlockState biomeGroundState(int variant) {
            return switch (theme) {
                case STONE -> switch (variant % 5) {
                    case 0 ->  Blocks.f_152496_.m_49966_();
                    case 1 ->  Blocks.f_50334_.m_49966_();
                    case 2 -> Blocks.f_50652_.m_49966_();
                    default -> Blocks.f_50069_.m_49966_();
                };
                case PLAINS ->  variant % 8 == 0
                        ? Blocks.f_50546_.m_49966_() : Blocks.f_50440_.m_49966_();
                case FOREST -> switch (variant % 8) {
                    case 0, 1 -> Blocks.f_50599_.m_49966_();
                    case 2 ->  Blocks.f_152544_.m_49966_();
                    default -> Blocks.f_50440_.m_49966_();
                };
                case CHERRY_BLOSSOM ->  variant % 7 == 0
                        ? Blocks.f_50599_.m_49966_() : Blocks.f_50440_.m_49966_();
                case JUNGLE -> decorVersion >= 6
                        ? switch (variant % 20) {
                    case 0, 1, 2, 3, 4, 5 ->  Blocks.f_220864_.m_49966_();
                    case 6 -> Blocks.f_152544_.m_49966_();
                    default -> Blocks.f_50440_.m_49966_();
                        }
                        : switch (variant % 8) {
                    case 0 -> Blocks.f_220864_.m_49966_();
                    case 1 -> Blocks.f_152544_.m_49966_();
                    default -> Blocks.f_50440_.m_49966_();
                        };
                case LUSH_CAVE -> switch (variant % 7) {
                    case 0 -> Blocks.f_50129_.m_49966_();
                    case 1 -> Blocks.f_152549_.m_49966_();
                    default -> Blocks.f_152544_.m_49966_();
                };
                case DEEP_DARK -> switch (variant % 6) {
                    case 0, 1 -> Blocks.f_220855_.m_49966_();
                    case 2 -> Blocks.f_152559_.m_49966_();
                    default -> Blocks.f_152551_.m_49966_();
                };
                case SWAMP -> switch (variant % 7) {
                    case 0, 1 -> Blocks.f_220864_.m_49966_();
                    case 2 -> Blocks.f_220834_.m_49966_();
                    default -> Blocks.f_50440_.m_49966_();
                };
                case DESERT ->  switch (variant % 6) {
                    case 0 ->  Blocks.f_50064_.m_49966_();
                    case 1 -> Blocks.f_50471_.m_49966_();
                    default ->  Blocks.f_50062_.m_49966_();
                };
                case BADLANDS ->  switch (variant % 6) {
                    case 0 -> Blocks.f_50394_.m_49966_();
                    case 1 ->  Blocks.f_50288_.m_49966_();
                    case 2 ->  Blocks.f_50301_.m_49966_();
                    case 3 -> Blocks.f_50291_.m_49966_();
                    default -> Blocks.f_50352_.m_49966_();
                };
                case FROZEN ->  switch (variant % 8) {
                    case 0 ->  Blocks.f_50354_.m_49966_();
                    case 1 ->  Blocks.f_50568_.m_49966_();
                    default ->  Blocks.f_50127_.m_49966_();
                };
                case OCEAN ->  switch (variant % 7) {
                    case 0 ->  Blocks.f_50377_.m_49966_();
                    case 1 -> Blocks.f_50379_.m_49966_();
                    default ->  Blocks.f_50062_.m_49966_();
                };
                case MOUNTAIN -> switch (variant % 7) {
                    case 0 ->  Blocks.f_152497_.m_49966_();
                    case 1 -> Blocks.f_50334_.m_49966_();
                    case 2 -> Blocks.f_50652_.m_49966_();
                    default -> Blocks.f_50069_.m_49966_();
                };
                case SAVANNA -> switch (variant % 8) {
                    case 0, 1 ->  Blocks.f_50546_.m_49966_();
                    case 2 -> Blocks.f_50288_.m_49966_();
                    default -> Blocks.f_50440_.m_49966_();
                };
                case MUSHROOM ->  variant % 8 == 0
                        ? Blocks.f_50599_.m_49966_() : Blocks.f_50195_.m_49966_();
                case NETHER -> switch (variant % 8) {
                    case 0 ->  Blocks.f_50699_.m_49966_();
                    case 1 -> Blocks.f_50690_.m_49966_();
                    case 2 -> Blocks.f_50730_.m_49966_();
                    case 3 -> Blocks.f_50137_.m_49966_();
                    default ->  Blocks.f_50134_.m_49966_();
                };
                case NETHERRACK ->  switch (variant % 20) {
                    case 0, 1 -> Blocks.f_50450_.m_49966_();
                    case 2 ->  Blocks.f_50135_.m_49966_();
                    case 3 ->  Blocks.f_50699_.m_49966_();
                    default ->  Blocks.f_50134_.m_49966_();
                };
                case END -> switch (variant % 8) {
                    case 0 ->  Blocks.f_50443_.m_49966_();
                    case 1 ->  Blocks.f_50492_.m_49966_();
                    default ->  Blocks.f_50259_.m_49966_();
                };
            };
        }

        /**
         * A stateless hash of seed, floor argument and column, reduced to 0..bound - 1. Callers
         * fold height into the floor argument (for example floor * 41 + y * 13) so rows differ,
         * and since no random stream is consumed, a clipped pass gets the same value for a cell.
         */
        private int sceneHash(int floor, int x, int z, int bound) {
            long mixed = seed ^ 0x5343454E45534341L ^ (floor * -7046029254386353131L)
                    ^ (x * 341873128712L) ^ (z * 132897987541L);
            mixed ^= mixed >>> 30;
            mixed *= -4658895280553007687L;
            mixed ^= mixed >>> 27;
            // floorMod keeps the result non-negative even when the folded int is negative, which a
            // plain % would not.
            return Math.floorMod((int) (mixed ^ (mixed >>> 32)), bound);
        }

        /** One major/minor landmark pair per floor (seeded, derived lazily + cached). */
        private ScenePlan scenePlan(int floor) {
            // Plans are built once per floor per Builder; later callers on the same floor get the
            // same object, so all decorators see the same landmark cells.
            ScenePlan cached = scenePlanCache.get(floor);
            if (cached != null) {
                return cached;
            }
            // This stream is used only for the two shuffles and the turns draw below, so a plan
            // does not depend on which other decorators ran first.
            RandomSource random = placementRandom(0, floor, 0, SCENE_PLAN_SALT);
            List<Cell> compactCandidates = new ArrayList<>();
            List<Cell> wideCandidates = new ArrayList<>();
            // Anchors stay at least three cells inside the radius: radius 8 gives -5..5; small
            // towers still search -2..2.
            int limit = Math.max(2, radius - 3);
            for (int z = -limit; z <= limit; z++) {
                for (int x = -limit; x <= limit; x++) {
                    // Compact anchors need their whole 3x3 decoratable; wide anchors need the
                    // whole 5x5. Every wide candidate is therefore also a compact candidate.
                    if (sceneAnchorClear(floor, x, z, 1)) {
                        Cell cell = new Cell(x, z);
                        compactCandidates.add(cell);
                        if (sceneAnchorClear(floor, x, z, 2)) {
                            wideCandidates.add(cell);
                        }
                    }
                }
            }
            // Both lists are shuffled with the same stream, compact first, so the choices below
            // depend on both orders.
            for (int index = compactCandidates.size() - 1; index > 0; index--) {
                int swap = random.m_188503_(index + 1);
                Cell held = compactCandidates.get(index);
                compactCandidates.set(index, compactCandidates.get(swap));
                compactCandidates.set(swap, held);
            }
            for (int index = wideCandidates.size() - 1; index > 0; index--) {
                int swap = random.m_188503_(index + 1);
                Cell held = wideCandidates.get(index);
                wideCandidates.set(index, wideCandidates.get(swap));
                wideCandidates.set(swap, held);
            }
            Cell major = null;
            Cell minor = null;
            boolean compact = true;
            // Preferred layout: the first wide major, in shuffled order, with any compact minor at
            // least 4 cells away on one axis (Chebyshev distance), so the 5x5 and 3x3 reservations
            // cannot overlap.
            for (Cell wide : wideCandidates) {
                for (Cell candidate : compactCandidates) {
                    if (Math.max(Math.abs(candidate.x - wide.x),
                            Math.abs(candidate.z - wide.z)) >= 4) {
                        major = wide;
                        minor = candidate;
                        compact = false;
                        break;
                    }
                }
                if (major != null) {
                    break;
                }
            }
            // Fallback when no wide pair fits: two distinct compact anchors at least 3 apart, and
            // compact stays true so both use compact builders.
            if (major == null) {
                for (Cell compactMajor : compactCandidates) {
                    for (Cell candidate : compactCandidates) {
                        if (!candidate.equals(compactMajor)
                                && Math.max(Math.abs(candidate.x - compactMajor.x),
                                Math.abs(candidate.z - compactMajor.z)) >= 3) {
                            major = compactMajor;
                            minor = candidate;
                            break;
                        }
                    }
                    if (major != null) {
                        break;
                    }
                }
            }
            if (major == null) {
                // No separated pair fits; fall back to a single wide landmark
                // if one fits.
                major = !wideCandidates.isEmpty() ? wideCandidates.get(0) : null;
                // compact ends true when no landmark fits at all (major null) and false when a
                // lone wide major was found.
                compact = major == null;
            }
            // turns is a random quarter rotation for the landmarks; variant is picked from three
            // choices without consuming the stream.
            ScenePlan plan = new ScenePlan(major, minor, random.m_188503_(4),
                    Math.floorMod(floor + (int) (seed ^ (seed >>> 32)), 3), compact);
            scenePlanCache.set(floor, plan);
            return plan;
        }

        /**
         * True only when every cell of the (2r + 1) square around (x, z) passes canDecorateColumn;
         * any boundary, outside or reserved cell rejects the anchor.
         */
        private boolean sceneAnchorClear(int floor, int x, int z, int footprintRadius) {
            for (int dx = -footprintRadius; dx <= footprintRadius; dx++) {
                for (int dz = -footprintRadius; dz <= footprintRadius; dz++) {
                    if (!canDecorateColumn(floor, x + dx, z + dz)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * A column is decoratable only if it is inside the footprint, not on the wall ring, and
         * not reserved for traversal or approaches on this floor.
         */
        private boolean canDecorateColumn(int floor, int x, int z) {
            return inside(x, z) && !boundary(x, z) && !isReserved(floor, x, z);
        }

        /**
         * Tries a fixed number of random cells and places one biome prop at each acceptable one.
         * Landmarks built later in buildRoom overwrite any that fall in their footprint.
         */
        private void scatterBiomeDetails(int floor) {
            RandomSource random = placementRandom(0, floor, 0, SCENE_SCATTER_SALT);
            List<Cell> encounters = encounterCandidates(floor, FLOOR_CANDIDATE_SALT);
            // Protects the first spawnersPerFloor + 1 encounter cells, capped by the list size,
            // the same count roomCellBlocked uses.
            int reservedEncounterCount = Math.min(encounters.size(), spawnersPerFloor + 1);
            // At least 14 attempts, or twice the radius: radius 8 gives 16 attempts at offsets
            // from m_188503_(13) - 6, covering -6..6.
            int attempts = Math.max(14, radius * 2);
            int limit = Math.max(2, radius - 2);
            for (int attempt = 0; attempt < attempts; attempt++) {
                int x = random.m_188503_(limit * 2 + 1) - limit;
                int z = random.m_188503_(limit * 2 + 1) - limit;
                if (!canDecorateColumn(floor, x, z)
                        || nearEncounter(encounters, reservedEncounterCount, x, z)) {
                    continue;
                }
                // A cell drawn twice is simply written again with the later prop.
                placeBiomeDetail(floor, x, z, random);
            }
        }

        /**
         * True when (x, z) is within one cell on both axes of any of the first count entries;
         * count must not exceed the list size.
         */
        private boolean nearEncounter(List<Cell> encounters, int count, int x, int z) {
            for (int index = 0; index < count; index++) {
                Cell cell = encounters.get(index);
                if (Math.abs(cell.x - x) <= 1 && Math.abs(cell.z - z) <= 1) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Room layouts avoid reserved columns and, with decor on, the 3x3 around the first
         * spawnersPerFloor + 1 encounter cells, so pillars and posts do not bury spawners or
         * chests.
         */
        private boolean roomCellBlocked(int floor, int x, int z) {
            if (isReserved(floor, x, z)) {
                return true;
            }
            if (decorVersion <= 0) {
                return false;
            }
            List<Cell> encounters = encounterCandidates(floor, FLOOR_CANDIDATE_SALT);
            return nearEncounter(encounters, Math.min(encounters.size(), spawnersPerFloor + 1), x, z);
        }

        /** Small biome-specific surface props scattered over the floor. */
        private void placeBiomeDetail(int floor, int x, int z, RandomSource random) {
            // Each theme picks a ground block for the slab (height 0) and a detail one block
            // above; DESERT and BADLANDS instead write their own short column and return early.
            BlockState ground;
            BlockState detail;
            switch (theme) {
                case STONE -> {
                    ground = random.m_188499_() ? Blocks.f_50069_.m_49966_() : Blocks.f_152496_.m_49966_();
                    detail = random.m_188503_(4) == 0
                            ? Blocks.f_50033_.m_49966_() : Blocks.f_152543_.m_49966_();
                }
                case PLAINS -> {
                    ground = Blocks.f_50440_.m_49966_();
                    detail = switch (random.m_188503_(4)) {
                        case 0 -> Blocks.f_50111_.m_49966_();
                        case 1 ->  Blocks.f_50112_.m_49966_();
                        case 2 ->  Blocks.f_50121_.m_49966_();
                        default -> Blocks.f_50034_.m_49966_();
                    };
                }
                case FOREST -> {
                    ground = random.m_188503_(4) == 0
                            ? Blocks.f_50599_.m_49966_() : Blocks.f_50440_.m_49966_();
                    detail =  random.m_188499_()
                            ? Blocks.f_50035_.m_49966_() : Blocks.f_152543_.m_49966_();
                }
                case CHERRY_BLOSSOM -> {
                    ground = Blocks.f_50440_.m_49966_();
                    detail = decorVersion >= 6
                            ? switch (random.m_188503_(8)) {
                        case 0 -> Blocks.f_50571_.m_49966_();
                        case 1, 2, 3, 4 -> Blocks.f_271445_.m_49966_();
                        case 5, 6 ->  Blocks.f_50119_.m_49966_();
                        default ->  Blocks.f_50114_.m_49966_();
                            }
                            : switch (random.m_188503_(4)) {
                        case 0, 1 ->  Blocks.f_271445_.m_49966_();
                        case 2 ->  Blocks.f_50119_.m_49966_();
                        default ->  Blocks.f_50114_.m_49966_();
                            };
                }
                case JUNGLE -> {
                    ground = random.m_188503_(3) == 0
                            ? Blocks.f_220864_.m_49966_() : Blocks.f_50440_.m_49966_();
                    detail = decorVersion >= 6
                            ? switch (random.m_188503_(8)) {
                        case 0, 1 -> Blocks.f_50571_.m_49966_();
                        case 2 -> Blocks.f_50186_.m_49966_();
                        default -> Blocks.f_50035_.m_49966_();
                            }
                            : random.m_188503_(5) == 0
                            ? Blocks.f_50186_.m_49966_() : Blocks.f_50035_.m_49966_();
                }
                case LUSH_CAVE -> {
                    ground = Blocks.f_152544_.m_49966_();
                    detail = switch (random.m_188503_(4)) {
                        case 0 ->  Blocks.f_152542_.m_49966_();
                        case 1 -> Blocks.f_152541_.m_49966_();
                        default ->  Blocks.f_152543_.m_49966_();
                    };
                }
                case DEEP_DARK -> {
                    ground = Blocks.f_220855_.m_49966_();
                    detail = random.m_188503_(8) == 0
                            ? Blocks.f_152500_.m_49966_()
                            : random.m_188499_()
                            ? Blocks.f_50345_.m_49966_() : Blocks.f_50343_.m_49966_();
                }
                case SWAMP -> {
                    ground = random.m_188499_() ? Blocks.f_220864_.m_49966_() : Blocks.f_50440_.m_49966_();
                    detail =  random.m_188499_()
                            ? Blocks.f_50072_.m_49966_() : Blocks.f_50035_.m_49966_();
                }
                // A sand-based column: the slab cell, one block above it, and when m_188499_() is
                // true a third block on top.
                case DESERT -> {
                    setScene(floor, x, 0, z, Blocks.f_50062_.m_49966_());
                    setScene(floor, x, 1, z, Blocks.f_49992_.m_49966_());
                    if (random.m_188499_()) {
                        setScene(floor, x, 2, z, Blocks.f_50036_.m_49966_());
                    }
                    return;
                }
                case BADLANDS -> {
                    setScene(floor, x, 0, z, Blocks.f_50352_.m_49966_());
                    setScene(floor, x, 1, z, Blocks.f_49993_.m_49966_());
                    if (random.m_188499_()) {
                        setScene(floor, x, 2, z, Blocks.f_50036_.m_49966_());
                    }
                    return;
                }
                case FROZEN -> {
                    ground = Blocks.f_50127_.m_49966_();
                    detail = Blocks.f_50125_.m_49966_();
                }
                case OCEAN -> {
                    ground = Blocks.f_50062_.m_49966_();
                    detail = random.m_188499_()
                            ? Blocks.f_50590_.m_49966_() : Blocks.f_50593_.m_49966_();
                }
                case MOUNTAIN -> {
                    ground = random.m_188499_()
                            ? Blocks.f_50069_.m_49966_() : Blocks.f_152497_.m_49966_();
                    detail = random.m_188499_()
                            ? Blocks.f_50125_.m_49966_() : Blocks.f_152543_.m_49966_();
                }
                case SAVANNA -> {
                    ground = random.m_188503_(3) == 0
                            ? Blocks.f_50546_.m_49966_() : Blocks.f_50440_.m_49966_();
                    detail = random.m_188503_(4) == 0
                            ? Blocks.f_50036_.m_49966_() : Blocks.f_50034_.m_49966_();
                }
                case MUSHROOM -> {
                    ground = Blocks.f_50195_.m_49966_();
                    detail =  random.m_188499_()
                            ? Blocks.f_50073_.m_49966_() : Blocks.f_50072_.m_49966_();
                }
                case NETHER -> {
                    boolean crimson = random.m_188499_();
                    ground = crimson ? Blocks.f_50699_.m_49966_() : Blocks.f_50690_.m_49966_();
                    detail = crimson
                            ? random.m_188499_() ? Blocks.f_50654_.m_49966_() : Blocks.f_50700_.m_49966_()
                            : random.m_188499_() ? Blocks.f_50693_.m_49966_() : Blocks.f_50691_.m_49966_();
                }
                case NETHERRACK -> {
                    ground = random.m_188503_(6) == 0
                            ? Blocks.f_50450_.m_49966_() : Blocks.f_50134_.m_49966_();
                    detail = switch (random.m_188503_(6)) {
                        case 0 -> Blocks.f_50083_.m_49966_();
                        case 1 -> Blocks.f_50654_.m_49966_();
                        default -> Blocks.f_50694_.m_49966_();
                    };
                }
                case END -> {
                    ground = Blocks.f_50259_.m_49966_();
                    detail = random.m_188503_(5) == 0
                            ? Blocks.f_50489_.m_49966_()
                            : Blocks.f_50491_.m_49966_()
                            .m_61124_(ChorusFlowerBlock.f_51647_, 5);
                }
                // Reached only for a theme without a case here, which turns a missing mapping into
                // an immediate failure rather than a silent gap.
                default -> throw new IllegalStateException("Unhandled tower theme " + theme);
            }
            // Both writes go through setScene, so a cell on a reserved column is dropped silently.
            setScene(floor, x, 0, z, ground);
            setScene(floor, x, 1, z, detail);
        }

        /**
         * Builds the floor's landmarks from its plan: nothing when no major fits, the compact pair
         * when the plan is compact, and otherwise a theme landmark chosen by variant plus the
         * theme's minor prop.
         */
        private void buildBiomeScene(int floor, ScenePlan plan) {
            Cell major = plan.major;
            Cell minor = plan.minor;
            if (major == null) {
                return;
            }
            int turns = plan.turns;
            int variant = plan.variant;
            // Compact plans skip the variant switch; variant is used only by the STONE and NETHER
            // compact builders.
            if (plan.compact) {
                buildCompactBiomeScene(floor, major, turns, variant);
                buildCompactBiomeProp(floor, minor, turns);
                return;
            }
            // Each theme maps variant 0, 1 and 2 to three landmarks sharing the plan's turns, then
            // always adds its own minor prop at the minor cell, which may be null.
            switch (theme) {
                case STONE -> {
                    if (variant == 0) {
                        buildMiniMineshaft(floor, major, turns,
                                Blocks.f_50010_.m_49966_(), Blocks.f_50705_.m_49966_());
                    } else if (variant == 1) {
                        buildDripstoneCluster(floor, major, turns);
                    } else {
                        buildRuinArch(floor, major, turns, Blocks.f_50652_.m_49966_(),
                                Blocks.f_50079_.m_49966_());
                    }
                    buildOreOutcrop(floor, minor, Blocks.f_50069_.m_49966_(), Blocks.f_49996_.m_49966_());
                }
                case PLAINS -> {
                    if (variant == 0) {
                        buildCompactTree(floor, major, Blocks.f_49999_.m_49966_(),
                                Blocks.f_50050_.m_49966_(), true);
                    } else if (variant == 1) {
                        buildMiniWell(floor, major, turns, Blocks.f_50652_.m_49966_(),
                                Blocks.f_50132_.m_49966_(), Blocks.f_50398_.m_49966_());
                    } else {
                        buildOpenShelter(floor, major, turns,
                                Blocks.f_50010_.m_49966_(), Blocks.f_50398_.m_49966_(), Blocks.f_50652_.m_49966_());
                    }
                    buildHayPile(floor, minor, turns);
                }
                case FOREST -> {
                    if (variant == 0) {
                        buildConifer(floor, major);
                    } else if (variant == 1) {
                        buildOpenShelter(floor, major, turns,
                                Blocks.f_50000_.m_49966_(), Blocks.f_50399_.m_49966_(), Blocks.f_50079_.m_49966_());
                    } else {
                        buildRuinArch(floor, major, turns, Blocks.f_50223_.m_49966_(),
                                Blocks.f_50652_.m_49966_());
                    }
                    buildFallenLog(floor, minor, turns, Blocks.f_49999_.m_49966_());
                }
                case CHERRY_BLOSSOM -> {
                    if (variant == 0) {
                        buildCompactTree(floor, major, Blocks.f_271170_.m_49966_(),
                                Blocks.f_271115_.m_49966_(), true);
                    } else if (variant == 1) {
                        buildOpenPavilion(floor, major, turns, Blocks.f_271170_.m_49966_(),
                                Blocks.f_271301_.m_49966_(), Blocks.f_50281_.m_49966_());
                    } else {
                        buildContainedPool(floor, major, turns, Blocks.f_49990_.m_49966_(),
                                Blocks.f_50079_.m_49966_(), true);
                    }
                    buildStoneCircle(floor, minor, Blocks.f_50223_.m_49966_());
                }
                case JUNGLE -> {
                    if (variant == 0) {
                        buildCompactTree(floor, major, Blocks.f_50002_.m_49966_(),
                                Blocks.f_50053_.m_49966_(), true);
                    } else if (variant == 1) {
                        buildMiniPyramid(floor, major, turns, Blocks.f_50079_.m_49966_(),
                                Blocks.f_50223_.m_49966_(), Blocks.f_50225_.m_49966_());
                    } else {
                        buildContainedPool(floor, major, turns, Blocks.f_49990_.m_49966_(),
                                Blocks.f_220864_.m_49966_(), false);
                    }
                    buildBambooCluster(floor, minor, turns);
                }
                case LUSH_CAVE -> {
                    if (variant == 0) {
                        buildCompactTree(floor, major, Blocks.f_49999_.m_49966_(),
                                Blocks.f_152471_.m_49966_(), false);
                    } else if (variant == 1) {
                        buildRuinArch(floor, major, turns, Blocks.f_152544_.m_49966_(),
                                Blocks.f_152497_.m_49966_());
                    } else {
                        buildContainedPool(floor, major, turns, Blocks.f_49990_.m_49966_(),
                                Blocks.f_50129_.m_49966_(), false);
                    }
                    buildLushGrotto(floor, minor);
                }
                case DEEP_DARK -> {
                    if (variant == 0) {
                        buildAncientCityArch(floor, major, turns);
                    } else if (variant == 1) {
                        buildRuinArch(floor, major, turns, Blocks.f_152555_.m_49966_(),
                                Blocks.f_152559_.m_49966_());
                    } else {
                        buildSculkRib(floor, major, turns);
                    }
                    buildSculkNode(floor, minor);
                }
                case SWAMP -> {
                    if (variant == 0) {
                        buildMangroveTree(floor, major);
                    } else if (variant == 1) {
                        buildOpenShelter(floor, major, turns, Blocks.f_220832_.m_49966_(),
                                Blocks.f_220851_.m_49966_(), Blocks.f_220843_.m_49966_());
                    } else {
                        buildContainedPool(floor, major, turns, Blocks.f_49990_.m_49966_(),
                                Blocks.f_220864_.m_49966_(), false);
                    }
                    buildSwampRoots(floor, minor);
                }
                case DESERT -> {
                    if (variant == 0) {
                        buildCactusDune(floor, major, turns);
                    } else if (variant == 1) {
                        buildMiniPyramid(floor, major, turns, Blocks.f_50062_.m_49966_(),
                                Blocks.f_50064_.m_49966_(), Blocks.f_50063_.m_49966_());
                    } else {
                        buildMiniWell(floor, major, turns, Blocks.f_50062_.m_49966_(),
                                Blocks.f_50613_.m_49966_(), Blocks.f_50649_.m_49966_());
                    }
                    buildTinyFossil(floor, minor, turns);
                }
                case BADLANDS -> {
                    if (variant == 0) {
                        buildBadlandsSpire(floor, major);
                    } else if (variant == 1) {
                        buildMiniMineshaft(floor, major, turns, Blocks.f_50004_.m_49966_(),
                                Blocks.f_50745_.m_49966_());
                    } else {
                        buildRuinArch(floor, major, turns, Blocks.f_50394_.m_49966_(),
                                Blocks.f_50288_.m_49966_());
                    }
                    buildBadlandsSpire(floor, minor);
                }
                case FROZEN -> {
                    if (variant == 0) {
                        buildConifer(floor, major);
                    } else if (variant == 1) {
                        buildMiniIgloo(floor, major, turns);
                    } else {
                        buildFrozenPond(floor, major, turns);
                    }
                    buildIceSpike(floor, minor);
                }
                case OCEAN -> {
                    if (variant == 0) {
                        buildContainedPool(floor, major, turns, Blocks.f_49990_.m_49966_(),
                                Blocks.f_50377_.m_49966_(), false);
                    } else if (variant == 1) {
                        buildMiniShipwreck(floor, major, turns);
                    } else {
                        buildRuinArch(floor, major, turns, Blocks.f_50378_.m_49966_(),
                                Blocks.f_50379_.m_49966_());
                    }
                    buildCoralBommie(floor, minor);
                }
                case MOUNTAIN -> {
                    if (variant == 0) {
                        buildConifer(floor, major);
                    } else if (variant == 1) {
                        buildMiniMineshaft(floor, major, turns, Blocks.f_50000_.m_49966_(),
                                Blocks.f_50741_.m_49966_());
                    } else {
                        buildRuinArch(floor, major, turns, Blocks.f_50334_.m_49966_(),
                                Blocks.f_152497_.m_49966_());
                    }
                    buildCairn(floor, minor);
                }
                case SAVANNA -> {
                    if (variant == 0) {
                        buildAcaciaTree(floor, major, turns);
                    } else if (variant == 1) {
                        buildOpenShelter(floor, major, turns, Blocks.f_50003_.m_49966_(),
                                Blocks.f_50402_.m_49966_(), Blocks.f_220844_.m_49966_());
                    } else {
                        buildRuinArch(floor, major, turns, Blocks.f_220844_.m_49966_(),
                                Blocks.f_50288_.m_49966_());
                    }
                    buildHayPile(floor, minor, turns);
                }
                case MUSHROOM -> {
                    if (variant == 0) {
                        buildGiantMushroom(floor, major, Blocks.f_50181_.m_49966_());
                    } else if (variant == 1) {
                        buildGiantMushroom(floor, major, Blocks.f_50180_.m_49966_());
                    } else {
                        buildRuinArch(floor, major, turns, Blocks.f_50182_.m_49966_(),
                                Blocks.f_50181_.m_49966_());
                    }
                    buildMushroomCluster(floor, minor);
                }
                case NETHER -> {
                    if (variant == 0) {
                        buildNetherFungus(floor, major, turns);
                    } else if (variant == 1) {
                        buildRuinedPortal(floor, major, turns);
                    } else {
                        buildContainedPool(floor, major, turns, Blocks.f_49991_.m_49966_(),
                                Blocks.f_50450_.m_49966_(), false);
                    }
                    buildBasaltCluster(floor, minor);
                }
                case NETHERRACK -> {
                    if (variant == 0) {
                        buildNetherrackSpire(floor, major, turns);
                    } else if (variant == 1) {
                        buildRuinArch(floor, major, turns, Blocks.f_50134_.m_49966_(),
                                Blocks.f_50713_.m_49966_());
                    } else {
                        buildContainedPool(floor, major, turns, Blocks.f_49991_.m_49966_(),
                                Blocks.f_50134_.m_49966_(), false);
                    }
                    buildNetherrackCluster(floor, minor);
                }
                case END -> {
                    if (variant == 0) {
                        buildMiniChorus(floor, major, turns);
                    } else if (variant == 1) {
                        buildEndGate(floor, major, turns);
                    } else {
                        buildMiniEndShip(floor, major, turns);
                    }
                    buildEndMound(floor, minor);
                }
            }
        }

        /** Smaller landmark used when the scene plan is compact. */
        private void buildCompactBiomeScene(int floor, Cell anchor, int turns, int variant) {
            // Each theme has one small landmark that fits the 3x3 a compact major reserves; some
            // also repaint the anchor's slab cell after the tree.
            switch (theme) {
                case STONE -> buildOreOutcrop(floor, anchor, Blocks.f_50069_.m_49966_(),
                        variant == 0 ? Blocks.f_49997_.m_49966_() : Blocks.f_49996_.m_49966_());
                case PLAINS -> buildCompactTree(floor, anchor, Blocks.f_49999_.m_49966_(),
                        Blocks.f_50050_.m_49966_(), false);
                case FOREST -> buildCompactTree(floor, anchor, Blocks.f_50000_.m_49966_(),
                        Blocks.f_50051_.m_49966_(), false);
                case CHERRY_BLOSSOM -> buildCompactTree(floor, anchor, Blocks.f_271170_.m_49966_(),
                        Blocks.f_271115_.m_49966_(), false);
                case JUNGLE -> buildCompactTree(floor, anchor, Blocks.f_50002_.m_49966_(),
                        Blocks.f_50053_.m_49966_(), false);
                case LUSH_CAVE -> buildCompactTree(floor, anchor, Blocks.f_49999_.m_49966_(),
                        Blocks.f_152471_.m_49966_(), false);
                case DEEP_DARK -> buildSculkNode(floor, anchor);
                case SWAMP -> {
                    buildCompactTree(floor, anchor, Blocks.f_220832_.m_49966_(),
                            Blocks.f_220838_.m_49966_(), false);
                    setScene(floor, anchor.x, 0, anchor.z, Blocks.f_220864_.m_49966_());
                }
                case DESERT -> {
                    setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50062_.m_49966_());
                    setScene(floor, anchor.x, 1, anchor.z, Blocks.f_49992_.m_49966_());
                    setScene(floor, anchor.x, 2, anchor.z, Blocks.f_50128_.m_49966_());
                    setScene(floor, anchor.x, 3, anchor.z, Blocks.f_50128_.m_49966_());
                }
                case BADLANDS -> buildBadlandsSpire(floor, anchor);
                case FROZEN -> buildIceSpike(floor, anchor);
                case OCEAN -> buildCoralBommie(floor, anchor);
                case MOUNTAIN -> buildCairn(floor, anchor);
                case SAVANNA -> {
                    buildCompactTree(floor, anchor, Blocks.f_50003_.m_49966_(),
                            Blocks.f_50054_.m_49966_(), false);
                    setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50546_.m_49966_());
                }
                case MUSHROOM -> buildMushroomCluster(floor, anchor);
                case NETHER -> {
                    // Crimson or warped is picked from the parity of turns + variant, so it varies
                    // by floor without a random draw.
                    boolean crimson = Math.floorMod(turns + variant, 2) == 0;
                    buildCompactTree(floor, anchor, crimson ? Blocks.f_50695_.m_49966_() : Blocks.f_50686_.m_49966_(),
                            crimson ? Blocks.f_50451_.m_49966_() : Blocks.f_50692_.m_49966_(), false);
                    setScene(floor, anchor.x, 0, anchor.z,
                            crimson ? Blocks.f_50699_.m_49966_() : Blocks.f_50690_.m_49966_());
                }
                case NETHERRACK -> buildNetherrackCluster(floor, anchor);
                case END -> buildEndMound(floor, anchor);
            }
        }

        /**
         * The minor prop for each theme; a null minor does nothing, which happens for
         * single-landmark plans.
         */
        private void buildCompactBiomeProp(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            switch (theme) {
                case STONE -> buildOreOutcrop(floor, anchor, Blocks.f_152496_.m_49966_(), Blocks.f_49997_.m_49966_());
                case PLAINS, SAVANNA -> buildHayPile(floor, anchor, turns);
                case FOREST -> buildFallenLog(floor, anchor, turns, Blocks.f_49999_.m_49966_());
                case CHERRY_BLOSSOM -> buildStoneCircle(floor, anchor, Blocks.f_50223_.m_49966_());
                case JUNGLE -> buildBambooCluster(floor, anchor, turns);
                case LUSH_CAVE -> buildLushGrotto(floor, anchor);
                case DEEP_DARK -> buildSculkNode(floor, anchor);
                case SWAMP -> buildSwampRoots(floor, anchor);
                case DESERT -> buildTinyFossil(floor, anchor, turns);
                case BADLANDS -> buildBadlandsSpire(floor, anchor);
                case FROZEN -> buildIceSpike(floor, anchor);
                case OCEAN -> buildCoralBommie(floor, anchor);
                case MOUNTAIN -> buildCairn(floor, anchor);
                case MUSHROOM -> buildMushroomCluster(floor, anchor);
                case NETHER -> buildBasaltCluster(floor, anchor);
                case NETHERRACK -> buildNetherrackCluster(floor, anchor);
                case END -> buildEndMound(floor, anchor);
            }
        }

        /**
         * The common guard for scene blocks: heights -1..floorHeight - 1 relative to the floor's
         * slab, and only on decoratable columns. Height -1 reaches one block under the slab. With
         * height 8, heights -1..7 pass, and a prop partly over a reserved column keeps only its
         * other cells.
         */
        private void setScene(int floor, int x, int height, int z, BlockState state) {
            if (height < -1 || height >= floorHeight || !canDecorateColumn(floor, x, z)) {
                return;
            }
            setLocal(x, floor * floorHeight + height, z, state);
        }

        /**
         * Rotates the (dx, dz) offset by turns around the anchor before setScene's checks, so one
         * layout serves all four orientations.
         */
        private void setSceneRotated(int floor, Cell anchor, int dx, int height, int dz,
                BlockState state, int turns) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x + rotateX(dx, dz, turns), height,
                    anchor.z + rotateZ(dx, dz, turns), state);
        }

        /**
         * Clears a cell of an already-placed scene, for example a doorway, through the same guards
         * as setSceneRotated.
         */
        private void clearSceneRotated(int floor, Cell anchor, int dx, int height, int dz, int turns) {
            setSceneRotated(floor, anchor, dx, height, dz, Blocks.f_50016_.m_49966_(), turns);
        }

        /**
         * Sets LeavesBlock.f_54419_ to true when the leaves have it; states without that property
         * pass through unchanged.
         */
        private BlockState persistentLeaves(BlockState leaves) {
            return leaves.m_61138_(LeavesBlock.f_54419_)
                    ? leaves.m_61124_(LeavesBlock.f_54419_, true) : leaves;
        }

        /**
         * Axis X for even turns and Z for odd ones, matching rotateX and rotateZ, which send an
         * offset along dx to the z axis on odd turns, so a log follows the line it is laid along.
         */
        private BlockState horizontalLog(BlockState state, int turns) {
            if (!state.m_61138_(RotatedPillarBlock.f_55923_)) {
                return state;
            }
            return state.m_61124_(RotatedPillarBlock.f_55923_,
                    Math.floorMod(turns, 2) == 0 ? Direction.Axis.X : Direction.Axis.Z);
        }

        /**
         * A trunk on a base block with a canopy ring at trunk height and a plus-shaped cap above.
         * Broad canopies cover the 5x5 minus its four corners and the trunk (20 cells); narrow
         * ones cover the 3x3 minus the trunk (8 cells).
         */
        private void buildCompactTree(int floor, Cell anchor, BlockState log, BlockState leaves,
                boolean broadCanopy) {
            if (anchor == null) {
                return;
            }
            // Trunk height is floorHeight - 3 clamped to 2..4: height 8 gives 4, height 5 gives 2,
            // so the cap at trunk + 1 stays under the ceiling.
            int trunk = Math.max(2, Math.min(4, floorHeight - 3));
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50493_.m_49966_());
            for (int height = 1; height <= trunk; height++) {
                setScene(floor, anchor.x, height, anchor.z, log);
            }
            BlockState safeLeaves = persistentLeaves(leaves);
            int canopyRadius = broadCanopy ? 2 : 1;
            for (int dx = -canopyRadius; dx <= canopyRadius; dx++) {
                for (int dz = -canopyRadius; dz <= canopyRadius; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= canopyRadius + 1
                            && (dx != 0 || dz != 0)) {
                        setScene(floor, anchor.x + dx, trunk, anchor.z + dz, safeLeaves);
                    }
                }
            }
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= 1) {
                        setScene(floor, anchor.x + dx, trunk + 1, anchor.z + dz, safeLeaves);
                    }
                }
            }
            // Called for every compact tree; the method itself filters for cherry logs.
            maybePlaceCherryBeeNest(floor, anchor, trunk, log);
        }

        /**
         * Adds a nest beside cherry trunks from version 3, only when the anchor-seeded
         * m_188503_(3) returns 0. Its facing comes from one more draw, and it sits on that side at
         * height max(2, trunk - 1), so 3 for a 4-high trunk.
         */
        private void maybePlaceCherryBeeNest(int floor, Cell anchor, int trunkHeight, BlockState log) {
            if (decorVersion < 3
                    || theme != TowerTheme.CHERRY_BLOSSOM
                    || log.m_60734_() != Blocks.f_271170_) {
                return;
            }
            RandomSource random = placementRandom(anchor.x, floor, anchor.z,
                    CHERRY_BEE_NEST_SALT);
            if (random.m_188503_(3) != 0) {
                return;
            }
            Direction facing = Direction.m_122407_(random.m_188503_(4));
            BlockState nest = Blocks.f_50717_.m_49966_();
            if (nest.m_61138_(BlockStateProperties.f_61374_)) {
                nest = nest.m_61124_(BlockStateProperties.f_61374_, facing);
            }
            setScene(floor, anchor.x + facing.m_122429_(), Math.max(2, trunkHeight - 1),
                    anchor.z + facing.m_122431_(), nest);
        }

        /**
         * A spruce-style tree: trunk 3..4 high, a 12-cell diamond of radius 2 at height 2, 8-cell
         * rings of radius 1 on each layer up to the trunk top, and one leaf above the trunk.
         */
        private void buildConifer(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            int trunk = Math.max(3, Math.min(4, floorHeight - 3));
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50599_.m_49966_());
            for (int height = 1; height <= trunk; height++) {
                setScene(floor, anchor.x, height, anchor.z, Blocks.f_50000_.m_49966_());
            }
            BlockState leaves = persistentLeaves(Blocks.f_50051_.m_49966_());
            for (int layer = 2; layer <= trunk; layer++) {
                int spread = layer == 2 ? 2 : 1;
                for (int dx = -spread; dx <= spread; dx++) {
                    for (int dz = -spread; dz <= spread; dz++) {
                        if (Math.abs(dx) + Math.abs(dz) <= spread + (spread == 2 ? 0 : 1)
                                && (dx != 0 || dz != 0)) {
                            setScene(floor, anchor.x + dx, layer, anchor.z + dz, leaves);
                        }
                    }
                }
            }
            setScene(floor, anchor.x, trunk + 1, anchor.z, leaves);
        }

        /**
         * A three-high trunk with a two-block branch at height 3 along the rotated +x, an 11-cell
         * leaf diamond at height 4 centered one cell out, and one more leaf above the branch end.
         */
        private void buildAcaciaTree(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50546_.m_49966_());
            for (int height = 1; height <= 3; height++) {
                setScene(floor, anchor.x, height, anchor.z, Blocks.f_50003_.m_49966_());
            }
            BlockState branch = horizontalLog(Blocks.f_50003_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 1, 3, 0, branch, turns);
            setSceneRotated(floor, anchor, 2, 3, 0, branch, turns);
            BlockState leaves = persistentLeaves(Blocks.f_50054_.m_49966_());
            for (int dx = 0; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dz) + Math.abs(dx - 1) <= 2) {
                        setSceneRotated(floor, anchor, dx, 4, dz, leaves, turns);
                    }
                }
            }
            setSceneRotated(floor, anchor, 2, 5, 0, leaves, turns);
        }

        /**
         * A three-high trunk with root blocks on its four horizontal neighbours at height 1 and a
         * 21-cell canopy (5x5 minus corners) at height 4, topped by one leaf.
         */
        private void buildMangroveTree(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_220864_.m_49966_());
            for (int height = 1; height <= 3; height++) {
                setScene(floor, anchor.x, height, anchor.z, Blocks.f_220832_.m_49966_());
            }
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                setScene(floor, anchor.x + direction.m_122429_(), 1,
                        anchor.z + direction.m_122431_(), Blocks.f_220833_.m_49966_());
            }
            BlockState leaves = persistentLeaves(Blocks.f_220838_.m_49966_());
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= 3) {
                        setScene(floor, anchor.x + dx, 4, anchor.z + dz, leaves);
                    }
                }
            }
            setScene(floor, anchor.x, 5, anchor.z, leaves);
        }

        /**
         * Crimson for even turns and warped for odd; the cap is a 13-cell diamond at height 4 with
         * one more block above. The null check after choosing states only skips the placement.
         */
        private void buildNetherFungus(int floor, Cell anchor, int turns) {
            boolean crimson = Math.floorMod(turns, 2) == 0;
            BlockState ground = crimson ? Blocks.f_50699_.m_49966_() : Blocks.f_50690_.m_49966_();
            BlockState stem = crimson ? Blocks.f_50695_.m_49966_() : Blocks.f_50686_.m_49966_();
            BlockState wart = crimson ? Blocks.f_50451_.m_49966_() : Blocks.f_50692_.m_49966_();
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, ground);
            for (int height = 1; height <= 3; height++) {
                setScene(floor, anchor.x, height, anchor.z, stem);
            }
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= 2) {
                        setScene(floor, anchor.x + dx, 4, anchor.z + dz, wart);
                    }
                }
            }
            setScene(floor, anchor.x, 5, anchor.z, Blocks.f_50701_.m_49966_());
        }

        /**
         * Two three-high supports at dx ±2 carry a decking beam at height 4, and a five-long track
         * runs under it along the rotated z axis on decking laid in the slab row.
         */
        private void buildMiniMineshaft(int floor, Cell anchor, int turns,
                BlockState support, BlockState decking) {
            if (anchor == null) {
                return;
            }
            for (int dx : new int[]{-2, 2}) {
                for (int height = 1; height <= 3; height++) {
                    setSceneRotated(floor, anchor, dx, height, 0, support, turns);
                }
            }
            for (int dx = -2; dx <= 2; dx++) {
                setSceneRotated(floor, anchor, dx, 4, 0, decking, turns);
            }
            // Before rotation the track runs along dz, which is north-south. Odd turns map dz onto
            // the x axis, hence EAST_WEST, while turns 2 sends dz back onto z.
            BlockState rail = Blocks.f_50156_.m_49966_().m_61124_(RailBlock.f_55392_,
                    Math.floorMod(turns, 2) == 0 ? RailShape.NORTH_SOUTH : RailShape.EAST_WEST);
            for (int dz = -2; dz <= 2; dz++) {
                setSceneRotated(floor, anchor, 0, 0, dz, decking, turns);
                setSceneRotated(floor, anchor, 0, 1, dz, rail, turns);
            }
            setSceneRotated(floor, anchor, -1, 3, 0, Blocks.f_50033_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 1, 3, 0, Blocks.f_50184_.m_49966_(), turns);
        }

        /**
         * A broken gateway: the left post is 3 high with a different block at height 2, the right
         * post 2 high with it at height 1, and a lintel at height 4 covering dx -2..1 only, plus
         * two rubble blocks on the ground row.
         */
        private void buildRuinArch(int floor, Cell anchor, int turns,
                BlockState pillar, BlockState broken) {
            if (anchor == null) {
                return;
            }
            for (int height = 1; height <= 3; height++) {
                setSceneRotated(floor, anchor, -2, height, 0,
                        height == 2 ? broken : pillar, turns);
            }
            for (int height = 1; height <= 2; height++) {
                setSceneRotated(floor, anchor, 2, height, 0,
                        height == 1 ? broken : pillar, turns);
            }
            for (int dx = -2; dx <= 1; dx++) {
                // Even dx takes the pillar block and odd dx the broken one, so the lintel
                // alternates materials.
                setSceneRotated(floor, anchor, dx, 4, 0,
                        (dx & 1) == 0 ? pillar : broken, turns);
            }
            setSceneRotated(floor, anchor, -1, 1, 1, broken, turns);
            setSceneRotated(floor, anchor, 2, 1, -1, broken, turns);
        }

        /**
         * Footing along dz 1, posts at dx ±2 rising 3 blocks, and a 5x3 roof at height 4 over dz
         * 0..2, with two items on the ground row between the posts.
         */
        private void buildOpenShelter(int floor, Cell anchor, int turns,
                BlockState post, BlockState roof, BlockState footing) {
            if (anchor == null) {
                return;
            }
            for (int dx = -2; dx <= 2; dx++) {
                setSceneRotated(floor, anchor, dx, 0, 1, footing, turns);
            }
            for (int dx : new int[]{-2, 2}) {
                for (int height = 1; height <= 3; height++) {
                    setSceneRotated(floor, anchor, dx, height, 1, post, turns);
                }
            }
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = 0; dz <= 2; dz++) {
                    setSceneRotated(floor, anchor, dx, 4, dz, roof, turns);
                }
            }
            setSceneRotated(floor, anchor, -1, 1, 1, Blocks.f_50091_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 1, 1, 1, Blocks.f_50681_.m_49966_(), turns);
        }

        /**
         * A 3x3 footing, four posts at (±2, ±1), a 21-cell roof at height 4 (5x5 minus corners),
         * and a light hung at (0, 3, 0) under the roof center.
         */
        private void buildOpenPavilion(int floor, Cell anchor, int turns,
                BlockState post, BlockState roof, BlockState footing) {
            if (anchor == null) {
                return;
            }
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    setSceneRotated(floor, anchor, dx, 0, dz, footing, turns);
                }
            }
            for (int dx : new int[]{-2, 2}) {
                for (int dz : new int[]{-1, 1}) {
                    for (int height = 1; height <= 3; height++) {
                        setSceneRotated(floor, anchor, dx, height, dz, post, turns);
                    }
                }
            }
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= 3) {
                        setSceneRotated(floor, anchor, dx, 4, dz, roof, turns);
                    }
                }
            }
            setSceneRotated(floor, anchor, 0, 3, 0,
                    Blocks.f_50681_.m_49966_().m_61124_(BlockStateProperties.f_61435_, true), turns);
        }

        /**
         * A single-cell well: a block at -1, fluid at the slab row, an eight-block rim around the
         * cell above it, posts at dx ±1 on heights 2..3, and a roof bar at height 4.
         */
        private void buildMiniWell(int floor, Cell anchor, int turns,
                BlockState rim, BlockState post, BlockState roof) {
            if (anchor == null) {
                return;
            }
            setSceneRotated(floor, anchor, 0, -1, 0, Blocks.f_50069_.m_49966_(), turns);
            setSceneFluidRotated(floor, anchor, 0, 0, 0, Blocks.f_49990_.m_49966_(), turns);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (Math.abs(dx) == 1 || Math.abs(dz) == 1) {
                        setSceneRotated(floor, anchor, dx, 1, dz, rim, turns);
                    }
                }
            }
            for (int dx : new int[]{-1, 1}) {
                for (int height = 2; height <= 3; height++) {
                    setSceneRotated(floor, anchor, dx, height, 0, post, turns);
                }
            }
            for (int dx = -2; dx <= 2; dx++) {
                setSceneRotated(floor, anchor, dx, 4, 0, roof, turns);
            }
        }

        /**
         * A stepped mound: 5x5 at height 1, 3x3 at height 2, a cap at 3, and a two-block entry cut
         * into the rotated -z face.
         */
        private void buildMiniPyramid(int floor, Cell anchor, int turns,
                BlockState base, BlockState middle, BlockState cap) {
            if (anchor == null) {
                return;
            }
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    setSceneRotated(floor, anchor, dx, 1, dz, base, turns);
                }
            }
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    setSceneRotated(floor, anchor, dx, 2, dz, middle, turns);
                }
            }
            setSceneRotated(floor, anchor, 0, 3, 0, cap, turns);
            clearSceneRotated(floor, anchor, 0, 1, -2, turns);
            clearSceneRotated(floor, anchor, 0, 2, -1, turns);
        }

        /**
         * A plus-shaped basin with a bed one row down and fluid in the slab row. Cherry ponds with
         * a bridge take their own path; other pools that would span two chunk columns get a solid
         * plus instead.
         */
        private void buildContainedPool(int floor, Cell anchor, int turns, BlockState fluid,
                BlockState bed, boolean bridge) {
            if (anchor == null) {
                return;
            }
            // Reached before the chunk test, so cherry ponds are never replaced by the solid
            // fallback.
            if (decorVersion >= 3 && bridge
                    && theme == TowerTheme.CHERRY_BLOSSOM && fluid.m_60734_() == Blocks.f_49990_) {
                buildCherryPond(floor, anchor, turns, bed);
                return;
            }
            // Bridged pools check a radius of 2 because the bridge reaches dx ±2; plain pools
            // check radius 1.
            if (!featureFitsSingleChunk(anchor, bridge ? 2 : 1)) {
                // Pools that would cross a chunk border are replaced with solid blocks.
                BlockState fallback = fluid.m_60734_() == Blocks.f_49991_
                        ? Blocks.f_50148_.m_49966_() : Blocks.f_50203_.m_49966_();
                for (int[] cell : new int[][]{{0, 0}, {-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                    setSceneRotated(floor, anchor, cell[0], 0, cell[1], fallback, turns);
                }
                return;
            }
            for (int[] cell : new int[][]{{0, 0}, {-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                setSceneRotated(floor, anchor, cell[0], -1, cell[1], bed, turns);
                setSceneFluidRotated(floor, anchor, cell[0], 0, cell[1], fluid, turns);
            }
            // Only water pools get the two extra blocks; the first replaces the fluid just written
            // at (-1, 0, 0).
            if (fluid.m_60734_() == Blocks.f_49990_) {
                setSceneRotated(floor, anchor, -1, 0, 0, Blocks.f_50567_.m_49966_(), turns);
                setSceneRotated(floor, anchor, 0, 1, 1, Blocks.f_50196_.m_49966_(), turns);
            }
            if (bridge) {
                for (int dx = -2; dx <= 2; dx++) {
                    setSceneRotated(floor, anchor, dx, 1, 0, Blocks.f_271301_.m_49966_(), turns);
                }
            }
        }

        /**
         * A 21-cell pond (5x5 minus corners) with a bed below, two props above it, one block in
         * the fluid row at (2, 0, -1), a seven-block bridge at height 1 from dx -3 to 3, and
         * blocks beside the bridge at dx -2, 0 and 2.
         */
        private void buildCherryPond(int floor, Cell anchor, int turns, BlockState bed) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) == 2 && Math.abs(dz) == 2) {
                        continue;
                    }
                    setSceneRotated(floor, anchor, dx, -1, dz, bed, turns);
                    setSceneFluidRotated(floor, anchor, dx, 0, dz, Blocks.f_49990_.m_49966_(), turns);
                }
            }
            setSceneRotated(floor, anchor, -1, 1, -1, Blocks.f_50196_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 1, 1, 1, Blocks.f_50196_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 2, 0, -1, Blocks.f_50567_.m_49966_(), turns);
            for (int dx = -3; dx <= 3; dx++) {
                setSceneRotated(floor, anchor, dx, 1, 0, Blocks.f_50403_.m_49966_(), turns);
            }
            for (int dx : new int[]{-2, 0, 2}) {
                setSceneRotated(floor, anchor, dx, 1, -1, Blocks.f_50483_.m_49966_(), turns);
                setSceneRotated(floor, anchor, dx, 1, 1, Blocks.f_50483_.m_49966_(), turns);
            }
        }

        /**
         * Maps both ends of the feature's world extent through SectionPos.m_123171_ on each axis
         * and requires equal results, the same conversion preloadChunks uses for chunk ranges.
         */
        private boolean featureFitsSingleChunk(Cell anchor, int featureRadius) {
            int minX = centerX + anchor.x - featureRadius;
            int maxX = centerX + anchor.x + featureRadius;
            int minZ = centerZ + anchor.z - featureRadius;
            int maxZ = centerZ + anchor.z + featureRadius;
            return SectionPos.m_123171_(minX) == SectionPos.m_123171_(maxX)
                    && SectionPos.m_123171_(minZ) == SectionPos.m_123171_(maxZ);
        }

        /**
         * Repeats setScene's height and column checks after rotating, then writes straight to the
         * level with its own BlockPos, since the follow-up call needs a position that setLocal's
         * shared mutable would not keep.
         */
        private void setSceneFluidRotated(int floor, Cell anchor, int dx, int height, int dz,
                BlockState state, int turns) {
            if (anchor == null) {
                return;
            }
            int x = anchor.x + rotateX(dx, dz, turns);
            int z = anchor.z + rotateZ(dx, dz, turns);
            if (height < -1 || height >= floorHeight || !canDecorateColumn(floor, x, z)) {
                return;
            }
            BlockPos pos = world(x, floor * floorHeight + height, z);
            if (!clip.m_71051_(pos)) {
                return;
            }
            level.m_7731_(pos, state, 2);
            // After the write, when m_76178_() is false for the state's m_60819_(), the level's
            // m_186469_ is called with that value's m_76152_() and 0.
            if (!state.m_60819_().m_76178_()) {
                level.m_186469_(pos, state.m_60819_().m_76152_(), 0);
            }
        }

        /**
         * Three dripstone stacks on base blocks: the center 3 high and two side stacks 2 high,
         * each BASE at the bottom, TIP at the top and FRUSTUM between; a 2-high stack is just BASE
         * and TIP.
         */
        private void buildDripstoneCluster(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            int[][] roots = {{0, 0, 3}, {-2, 1, 2}, {2, -1, 2}};
            for (int[] root : roots) {
                setSceneRotated(floor, anchor, root[0], 0, root[1], Blocks.f_152537_.m_49966_(), turns);
                for (int height = 1; height <= root[2]; height++) {
                    DripstoneThickness thickness = height == root[2] ? DripstoneThickness.TIP
                            : (height == 1 ? DripstoneThickness.BASE : DripstoneThickness.FRUSTUM);
                    BlockState dripstone = Blocks.f_152588_.m_49966_()
                            .m_61124_(BlockStateProperties.f_155997_, Direction.UP)
                            .m_61124_(BlockStateProperties.f_155998_, thickness);
                    setSceneRotated(floor, anchor, root[0], height, root[1], dripstone, turns);
                }
            }
        }

        /**
         * An ore block at height 1 with stone on three horizontal sides and on top; the +z side
         * stays open.
         */
        private void buildOreOutcrop(int floor, Cell anchor, BlockState stone, BlockState ore) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 1, anchor.z, ore);
            setScene(floor, anchor.x - 1, 1, anchor.z, stone);
            setScene(floor, anchor.x + 1, 1, anchor.z, stone);
            setScene(floor, anchor.x, 1, anchor.z - 1, stone);
            setScene(floor, anchor.x, 2, anchor.z, stone);
        }

        /**
         * Three horizontal bales along the rotated x axis with one upright bale on the middle.
         */
        private void buildHayPile(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            BlockState horizontal = horizontalLog(Blocks.f_50335_.m_49966_(), turns);
            setSceneRotated(floor, anchor, -1, 1, 0, horizontal, turns);
            setSceneRotated(floor, anchor, 0, 1, 0, horizontal, turns);
            setSceneRotated(floor, anchor, 1, 1, 0, horizontal, turns);
            setSceneRotated(floor, anchor, 0, 2, 0, Blocks.f_50335_.m_49966_(), turns);
        }

        /**
         * A three-log trunk lying along the rotated x axis with two small props beside it.
         */
        private void buildFallenLog(int floor, Cell anchor, int turns, BlockState log) {
            if (anchor == null) {
                return;
            }
            BlockState horizontal = horizontalLog(log, turns);
            for (int dx = -1; dx <= 1; dx++) {
                setSceneRotated(floor, anchor, dx, 1, 0, horizontal, turns);
            }
            setSceneRotated(floor, anchor, 0, 1, 1, Blocks.f_50072_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 1, 1, -1, Blocks.f_152543_.m_49966_(), turns);
        }

        /**
         * Occasionally places a fallen trunk with a small canopy where its whole
         * 5x5 area avoids the scene landmarks and the protected encounters.
         */
        private void buildOccasionalFallenTree(int floor) {
            // Only themes with a TreeMaterial take part. Each floor has its own stream, and the
            // tree appears only when m_188503_(3) returns 0 and some anchor's whole 5x5 passes
            // fallenTreeAreaClear.
            TreeMaterial material = fallenTreeMaterial();
            if (material == null) {
                return;
            }
            RandomSource random = placementRandom(0, floor, 0, FALLEN_TREE_SALT);
            if (random.m_188503_(3) != 0) {
                return;
            }
            ScenePlan scene = scenePlan(floor);
            List<Cell> encounters = encounterCandidates(floor, FLOOR_CANDIDATE_SALT);
            // Protects the first three encounter cells, matching the two spawners and one chest
            // used from version 4 on; this method runs only from version 9.
            int protectedEncounters = Math.min(3, encounters.size());
            List<Cell> candidates = new ArrayList<>();
            // Anchors range over -limit..limit with limit at least 2; radius 8 gives -5..5, before
            // the 5x5 check.
            int limit = Math.max(2, radius - 3);
            for (int x = -limit; x <= limit; x++) {
                for (int z = -limit; z <= limit; z++) {
                    if (fallenTreeAreaClear(floor, scene, encounters, protectedEncounters, x, z)) {
                        candidates.add(new Cell(x, z));
                    }
                }
            }
            if (candidates.isEmpty()) {
                return;
            }
            Cell anchor = candidates.get(random.m_188503_(candidates.size()));
            // The anchor draw and the turns draw come from the same stream, in that order.
            buildFallenTree(floor, anchor, random.m_188503_(4), material.log, material.leaves);
        }

        /**
         * Rejects an anchor as soon as any cell of its 5x5 is undecoratable, inside a landmark
         * reservation, or next to a protected encounter cell.
         */
        private boolean fallenTreeAreaClear(int floor, ScenePlan scene, List<Cell> encounters,
                int protectedEncounters, int x, int z) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    int checkX = x + dx;
                    int checkZ = z + dz;
                    if (!canDecorateColumn(floor, checkX, checkZ)
                            || scene.reserves(checkX, checkZ)
                            || nearEncounter(encounters, protectedEncounters, checkX, checkZ)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Themes without wood trees return null, which makes buildOccasionalFallenTree skip them.
         */
        private TreeMaterial fallenTreeMaterial() {
            return switch (theme) {
                case PLAINS -> new TreeMaterial(Blocks.f_49999_.m_49966_(),
                        Blocks.f_50050_.m_49966_());
                case FOREST, FROZEN, MOUNTAIN -> new TreeMaterial(Blocks.f_50000_.m_49966_(),
                        Blocks.f_50051_.m_49966_());
                case CHERRY_BLOSSOM -> new TreeMaterial(Blocks.f_271170_.m_49966_(),
                        Blocks.f_271115_.m_49966_());
                case JUNGLE -> new TreeMaterial(Blocks.f_50002_.m_49966_(),
                        Blocks.f_50053_.m_49966_());
                case LUSH_CAVE -> new TreeMaterial(Blocks.f_49999_.m_49966_(),
                        Blocks.f_152471_.m_49966_());
                case SWAMP -> new TreeMaterial(Blocks.f_220832_.m_49966_(),
                        Blocks.f_220838_.m_49966_());
                case SAVANNA -> new TreeMaterial(Blocks.f_50003_.m_49966_(),
                        Blocks.f_50054_.m_49966_());
                default -> null;
            };
        }

        /**
         * A three-log trunk along the rotated x axis with seven leaves around and on top of it; no
         * null check is needed because the only caller passes a chosen candidate.
         */
        private void buildFallenTree(int floor, Cell anchor, int turns,
                BlockState log, BlockState leaves) {
            BlockState horizontal = horizontalLog(log, turns);
            BlockState safeLeaves = persistentLeaves(leaves);
            for (int dx = -1; dx <= 1; dx++) {
                setSceneRotated(floor, anchor, dx, 1, 0, horizontal, turns);
            }
            for (int[] leaf : new int[][]{
                    {-2, 1, 0}, {-1, 1, -1}, {-1, 2, 0}, {0, 1, 1},
                    {1, 1, -1}, {1, 2, 0}, {2, 1, 0}
            }) {
                setSceneRotated(floor, anchor, leaf[0], leaf[1], leaf[2], safeLeaves, turns);
            }
        }

        /**
         * Four stones on the horizontal neighbours at height 1 with a small plant in the middle.
         */
        private void buildStoneCircle(int floor, Cell anchor, BlockState stone) {
            if (anchor == null) {
                return;
            }
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                setScene(floor, anchor.x + direction.m_122429_(), 1,
                        anchor.z + direction.m_122431_(), stone);
            }
            setScene(floor, anchor.x, 1, anchor.z, Blocks.f_152543_.m_49966_());
        }

        /**
         * Three stems 4, 3 and 2 high on a base block each; the version-6 jungle variant adds a
         * fourth stem at (0, -1).
         */
        private void buildBambooCluster(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            int[][] stems = decorVersion >= 6
                    && theme == TowerTheme.JUNGLE
                    ? new int[][]{{0, 0, 4}, {-1, 1, 3}, {1, 1, 2}, {0, -1, 3}}
                    : new int[][]{{0, 0, 4}, {-1, 1, 3}, {1, 1, 2}};
            for (int[] stem : stems) {
                setSceneRotated(floor, anchor, stem[0], 0, stem[1], Blocks.f_50493_.m_49966_(), turns);
                // Stem height is capped at floorHeight - 2: with height 5 the 4-high stem stops at
                // 3.
                for (int height = 1; height <= Math.min(stem[2], floorHeight - 2); height++) {
                    setSceneRotated(floor, anchor, stem[0], height, stem[1],
                            Blocks.f_50571_.m_49966_(), turns);
                }
            }
            setSceneRotated(floor, anchor, 1, 1, -1, Blocks.f_50186_.m_49966_(), turns);
        }

        /**
         * A two-high column of three blocks on a base block, with one prop on each side and one
         * more on the +x prop.
         */
        private void buildLushGrotto(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50129_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z, Blocks.f_152544_.m_49966_());
            setScene(floor, anchor.x, 2, anchor.z, Blocks.f_152542_.m_49966_());
            setScene(floor, anchor.x - 1, 1, anchor.z, Blocks.f_152541_.m_49966_());
            setScene(floor, anchor.x + 1, 1, anchor.z, Blocks.f_50141_.m_49966_());
            setScene(floor, anchor.x + 1, 2, anchor.z, Blocks.f_152543_.m_49966_());
        }

        /**
         * Two four-high posts at dx ±2 with a five-wide lintel at height 5, a block in the middle
         * of the ground row, and a light hung at (0, 4, 0).
         */
        private void buildAncientCityArch(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            for (int dx : new int[]{-2, 2}) {
                for (int height = 1; height <= 4; height++) {
                    setSceneRotated(floor, anchor, dx, height, 0,
                            Blocks.f_220863_.m_49966_(), turns);
                }
            }
            for (int dx = -2; dx <= 2; dx++) {
                setSceneRotated(floor, anchor, dx, 5, 0, Blocks.f_220863_.m_49966_(), turns);
            }
            setSceneRotated(floor, anchor, 0, 1, 0, Blocks.f_220857_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 0, 4, 0,
                    Blocks.f_50682_.m_49966_().m_61124_(BlockStateProperties.f_61435_, true), turns);
        }

        /**
         * A rib five cells long whose heights go 1, 2, 3, 2, 1 across dx -2..2; each column's top
         * block differs from the body, and a single block stands at (0, 1, 1).
         */
        private void buildSculkRib(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            for (int dx = -2; dx <= 2; dx++) {
                int height = 3 - Math.abs(dx);
                for (int dy = 1; dy <= height; dy++) {
                    setSceneRotated(floor, anchor, dx, dy, 0,
                            dy == height ? Blocks.f_220855_.m_49966_() : Blocks.f_152551_.m_49966_(), turns);
                }
            }
            setSceneRotated(floor, anchor, 0, 1, 1, Blocks.f_152500_.m_49966_(), turns);
        }

        /**
         * A center block on a base with one block on each x side at height 1.
         */
        private void buildSculkNode(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_220855_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z, Blocks.f_220857_.m_49966_());
            setScene(floor, anchor.x - 1, 1, anchor.z, Blocks.f_220855_.m_49966_());
            setScene(floor, anchor.x + 1, 1, anchor.z, Blocks.f_220855_.m_49966_());
        }

        /**
         * A root block on a base with two small props on its x sides.
         */
        private void buildSwampRoots(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_220864_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z, Blocks.f_220833_.m_49966_());
            setScene(floor, anchor.x - 1, 1, anchor.z, Blocks.f_50072_.m_49966_());
            setScene(floor, anchor.x + 1, 1, anchor.z, Blocks.f_50073_.m_49966_());
        }

        /**
         * A four-cell patch along x and +z, a three-high column on the center, and one smaller
         * sand stack with a plant at (-2, 1).
         */
        private void buildCactusDune(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            for (int[] cell : new int[][]{{0, 0}, {-1, 0}, {1, 0}, {0, 1}}) {
                setSceneRotated(floor, anchor, cell[0], 0, cell[1],
                        Blocks.f_50062_.m_49966_(), turns);
                setSceneRotated(floor, anchor, cell[0], 1, cell[1],
                        Blocks.f_49992_.m_49966_(), turns);
            }
            for (int height = 2; height <= 4; height++) {
                setSceneRotated(floor, anchor, 0, height, 0, Blocks.f_50128_.m_49966_(), turns);
            }
            setSceneRotated(floor, anchor, -2, 0, 1, Blocks.f_50062_.m_49966_(), turns);
            setSceneRotated(floor, anchor, -2, 1, 1, Blocks.f_49992_.m_49966_(), turns);
            setSceneRotated(floor, anchor, -2, 2, 1, Blocks.f_50036_.m_49966_(), turns);
        }

        /**
         * A three-long bone along the rotated x axis plus two upright bones off its ends on
         * opposite sides.
         */
        private void buildTinyFossil(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            BlockState bone = horizontalLog(Blocks.f_50453_.m_49966_(), turns);
            for (int dx = -1; dx <= 1; dx++) {
                setSceneRotated(floor, anchor, dx, 1, 0, bone, turns);
            }
            setSceneRotated(floor, anchor, -1, 1, -1, Blocks.f_50453_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 1, 1, 1, Blocks.f_50453_.m_49966_(), turns);
        }

        /**
         * A striped column up to min(5, floorHeight - 2) high, cycling four bands from the bottom,
         * with one block on each x side at height 1. With height 8 the column is 5 high and
         * repeats the first band on top.
         */
        private void buildBadlandsSpire(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            BlockState[] bands = {
                    Blocks.f_50301_.m_49966_(),
                    Blocks.f_50288_.m_49966_(), Blocks.f_50291_.m_49966_(), Blocks.f_50287_.m_49966_()
            };
            setScene(floor, anchor.x - 1, 1, anchor.z, bands[1]);
            setScene(floor, anchor.x + 1, 1, anchor.z, bands[0]);
            for (int height = 1; height <= Math.min(5, floorHeight - 2); height++) {
                setScene(floor, anchor.x, height, anchor.z, bands[(height - 1) % bands.length]);
            }
        }

        /**
         * A 3x3 ring two blocks high whose material alternates by the parity of dx + dz + height,
         * a 3x3 roof at height 3, a doorway cleared on the rotated -z side, and a light that
         * replaces the ring block at (1, 1, 0).
         */
        private void buildMiniIgloo(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            for (int height = 1; height <= 2; height++) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (Math.abs(dx) == 1 || Math.abs(dz) == 1) {
                            setSceneRotated(floor, anchor, dx, height, dz,
                                    ((dx + dz + height) & 1) == 0 ? Blocks.f_50127_.m_49966_()
                                            : Blocks.f_50354_.m_49966_(), turns);
                        }
                    }
                }
            }
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    setSceneRotated(floor, anchor, dx, 3, dz, Blocks.f_50127_.m_49966_(), turns);
                }
            }
            clearSceneRotated(floor, anchor, 0, 1, -1, turns);
            clearSceneRotated(floor, anchor, 0, 2, -1, turns);
            setSceneRotated(floor, anchor, 1, 1, 0, Blocks.f_50682_.m_49966_(), turns);
        }

        /**
         * A plus of ice in the slab row with a different block at its center, plus one block on
         * each end of the x arm at height 1.
         */
        private void buildFrozenPond(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            for (int[] cell : new int[][]{{0, 0}, {-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                setSceneRotated(floor, anchor, cell[0], 0, cell[1],
                        cell[0] == 0 && cell[1] == 0 ? Blocks.f_50568_.m_49966_() : Blocks.f_50354_.m_49966_(), turns);
            }
            setSceneRotated(floor, anchor, 2, 1, 0, Blocks.f_50127_.m_49966_(), turns);
            setSceneRotated(floor, anchor, -2, 1, 0, Blocks.f_50125_.m_49966_(), turns);
        }

        /**
         * A column up to min(5, floorHeight - 2) high whose top block differs from the body, with
         * one block on each x side at height 1.
         */
        private void buildIceSpike(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x - 1, 1, anchor.z, Blocks.f_50354_.m_49966_());
            setScene(floor, anchor.x + 1, 1, anchor.z, Blocks.f_50354_.m_49966_());
            for (int height = 1; height <= Math.min(5, floorHeight - 2); height++) {
                setScene(floor, anchor.x, height, anchor.z,
                        height == Math.min(5, floorHeight - 2)
                                ? Blocks.f_50568_.m_49966_() : Blocks.f_50354_.m_49966_());
            }
        }

        /**
         * A five-long keel at height 1 with three-long rows on each side, a three-high mast at the
         * center, and two more blocks on the mast and stern.
         */
        private void buildMiniShipwreck(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            for (int dx = -2; dx <= 2; dx++) {
                setSceneRotated(floor, anchor, dx, 1, 0, Blocks.f_50741_.m_49966_(), turns);
                if (Math.abs(dx) <= 1) {
                    setSceneRotated(floor, anchor, dx, 1, -1, Blocks.f_50399_.m_49966_(), turns);
                    setSceneRotated(floor, anchor, dx, 1, 1, Blocks.f_50403_.m_49966_(), turns);
                }
            }
            for (int height = 2; height <= 4; height++) {
                setSceneRotated(floor, anchor, 0, height, 0, Blocks.f_50132_.m_49966_(), turns);
            }
            setSceneRotated(floor, anchor, 1, 3, 0, Blocks.f_50033_.m_49966_(), turns);
            setSceneRotated(floor, anchor, -2, 2, 0, Blocks.f_50399_.m_49966_(), turns);
        }

        /**
         * A coral-like column: a base in the slab row, three blocks across x at height 1, and one
         * on top.
         */
        private void buildCoralBommie(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50377_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z, Blocks.f_50580_.m_49966_());
            setScene(floor, anchor.x - 1, 1, anchor.z, Blocks.f_50579_.m_49966_());
            setScene(floor, anchor.x + 1, 1, anchor.z, Blocks.f_50583_.m_49966_());
            setScene(floor, anchor.x, 2, anchor.z, Blocks.f_50386_.m_49966_());
        }

        /**
         * A small stack: a plus of stones at height 1 (open on +z) rising two more blocks at the
         * center.
         */
        private void buildCairn(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 1, anchor.z, Blocks.f_50652_.m_49966_());
            setScene(floor, anchor.x - 1, 1, anchor.z, Blocks.f_50334_.m_49966_());
            setScene(floor, anchor.x + 1, 1, anchor.z, Blocks.f_152497_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z - 1, Blocks.f_50069_.m_49966_());
            setScene(floor, anchor.x, 2, anchor.z, Blocks.f_50334_.m_49966_());
            setScene(floor, anchor.x, 3, anchor.z, Blocks.f_152497_.m_49966_());
        }

        /**
         * A three-high stem on a base block with a 21-cell cap (5x5 minus corners) at height 4 and
         * one more cap block above the stem.
         */
        private void buildGiantMushroom(int floor, Cell anchor, BlockState cap) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50195_.m_49966_());
            for (int height = 1; height <= 3; height++) {
                setScene(floor, anchor.x, height, anchor.z, Blocks.f_50182_.m_49966_());
            }
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= 3) {
                        setScene(floor, anchor.x + dx, 4, anchor.z + dz, cap);
                    }
                }
            }
            setScene(floor, anchor.x, 5, anchor.z, cap);
        }

        /**
         * A base block with three mushrooms across x at height 1 and one more block on +z.
         */
        private void buildMushroomCluster(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50195_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z, Blocks.f_50073_.m_49966_());
            setScene(floor, anchor.x - 1, 1, anchor.z, Blocks.f_50072_.m_49966_());
            setScene(floor, anchor.x + 1, 1, anchor.z, Blocks.f_50073_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z + 1, Blocks.f_50701_.m_49966_());
        }

        /**
         * An uneven frame: left post 4 high with a different block at height 2, right post 3 high
         * with it at height 1, a top bar at height 5 over dx -2..1, two ground blocks, and a light
         * hung at (0, 4, 0).
         */
        private void buildRuinedPortal(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            for (int height = 1; height <= 4; height++) {
                setSceneRotated(floor, anchor, -2, height, 0,
                        height == 2 ? Blocks.f_50723_.m_49966_() : Blocks.f_50080_.m_49966_(), turns);
            }
            for (int height = 1; height <= 3; height++) {
                setSceneRotated(floor, anchor, 2, height, 0,
                        height == 1 ? Blocks.f_50723_.m_49966_() : Blocks.f_50080_.m_49966_(), turns);
            }
            for (int dx = -2; dx <= 1; dx++) {
                setSceneRotated(floor, anchor, dx, 5, 0, Blocks.f_50080_.m_49966_(), turns);
            }
            setSceneRotated(floor, anchor, -1, 0, 0, Blocks.f_50450_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 1, 0, 0, Blocks.f_50706_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 0, 4, 0,
                    Blocks.f_50682_.m_49966_().m_61124_(BlockStateProperties.f_61435_, true), turns);
        }

        /**
         * A four-high column with a different top block, a two-high column on -x, and one block on
         * +x.
         */
        private void buildBasaltCluster(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            for (int height = 1; height <= 4; height++) {
                setScene(floor, anchor.x, height, anchor.z,
                        height == 4 ? Blocks.f_50138_.m_49966_() : Blocks.f_50137_.m_49966_());
            }
            for (int height = 1; height <= 2; height++) {
                setScene(floor, anchor.x - 1, height, anchor.z, Blocks.f_50730_.m_49966_());
            }
            setScene(floor, anchor.x + 1, 1, anchor.z, Blocks.f_50450_.m_49966_());
        }

        /**
         * Five columns of the same block, each also set in the slab row, with heights 5, 3, 2, 2
         * and 3 capped at floorHeight - 2 (so height 6 cuts the center to 4), plus two accent
         * blocks.
         */
        private void buildNetherrackSpire(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            int[][] columns = {{0, 0, 5}, {-1, 0, 3}, {1, 0, 2}, {0, -1, 2}, {0, 1, 3}};
            for (int[] column : columns) {
                int heightLimit = Math.min(column[2], floorHeight - 2);
                setSceneRotated(floor, anchor, column[0], 0, column[1], Blocks.f_50134_.m_49966_(), turns);
                for (int height = 1; height <= heightLimit; height++) {
                    setSceneRotated(floor, anchor, column[0], height, column[1],
                            Blocks.f_50134_.m_49966_(), turns);
                }
            }
            setSceneRotated(floor, anchor, 1, 3, 1, Blocks.f_50331_.m_49966_(), turns);
            setSceneRotated(floor, anchor, -1, 1, -1, Blocks.f_50450_.m_49966_(), turns);
        }

        /**
         * A three-high stack with side blocks at height 1: the same block on -x, others on +x and
         * +z.
         */
        private void buildNetherrackCluster(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50134_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z, Blocks.f_50134_.m_49966_());
            setScene(floor, anchor.x, 2, anchor.z, Blocks.f_50134_.m_49966_());
            setScene(floor, anchor.x - 1, 1, anchor.z, Blocks.f_50134_.m_49966_());
            setScene(floor, anchor.x + 1, 1, anchor.z, Blocks.f_50331_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z + 1, Blocks.f_50450_.m_49966_());
        }

        /**
         * A three-high stalk topped by a flower, with one branch toward the rotated east at height
         * 3 and one toward the rotated south at height 2, each ending in a flower two cells out.
         * The connection flags use rotated directions so the stalk and branch blocks agree after
         * setSceneRotated moves the offsets.
         */
        private void buildMiniChorus(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 0, anchor.z, Blocks.f_50259_.m_49966_());
            Direction east = rotateHorizontal(Direction.EAST, turns);
            Direction south = rotateHorizontal(Direction.SOUTH, turns);
            BlockState lower = chorusConnections(true, true);
            BlockState middle = chorusConnections(true, true, south);
            BlockState upper = chorusConnections(true, true, east);
            setScene(floor, anchor.x, 1, anchor.z, lower);
            setScene(floor, anchor.x, 2, anchor.z, middle);
            setScene(floor, anchor.x, 3, anchor.z, upper);
            BlockState flower = Blocks.f_50491_.m_49966_()
                    .m_61124_(ChorusFlowerBlock.f_51647_, 5);
            setScene(floor, anchor.x, 4, anchor.z, flower);
            setSceneRotated(floor, anchor, 1, 3, 0,
                    chorusConnections(false, false, east, east.m_122424_()), turns);
            setSceneRotated(floor, anchor, 2, 3, 0, flower, turns);
            setSceneRotated(floor, anchor, 0, 2, 1,
                    chorusConnections(false, false, south, south.m_122424_()), turns);
            setSceneRotated(floor, anchor, 0, 2, 2, flower, turns);
        }

        /**
         * Steps the direction with m_122427_() once per quarter turn, after reducing turns into
         * 0..3, so negative turns are handled too.
         */
        private Direction rotateHorizontal(Direction direction, int turns) {
            Direction result = direction;
            for (int index = 0; index < Math.floorMod(turns, 4); index++) {
                result = result.m_122427_();
            }
            return result;
        }

        /**
         * Sets the up and down flags, then one side flag per listed horizontal direction; UP or
         * DOWN in sides falls to the default branch and changes nothing.
         */
        private BlockState chorusConnections(boolean up, boolean down, Direction... sides) {
            BlockState state = Blocks.f_50490_.m_49966_()
                    .m_61124_(BlockStateProperties.f_61366_, up)
                    .m_61124_(BlockStateProperties.f_61367_, down);
            for (Direction side : sides) {
                state = switch (side) {
                    case NORTH -> state.m_61124_(BlockStateProperties.f_61368_, true);
                    case SOUTH -> state.m_61124_(BlockStateProperties.f_61370_, true);
                    case EAST -> state.m_61124_(BlockStateProperties.f_61369_, true);
                    case WEST -> state.m_61124_(BlockStateProperties.f_61371_, true);
                    default -> state;
                };
            }
            return state;
        }

        /**
         * Two four-high posts at dx ±2 with a different block at height 2, a five-wide lintel at
         * height 5, and two rods hung facing DOWN just below it at dx ±1.
         */
        private void buildEndGate(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            for (int dx : new int[]{-2, 2}) {
                for (int height = 1; height <= 4; height++) {
                    setSceneRotated(floor, anchor, dx, height, 0,
                            height == 2 ? Blocks.f_50441_.m_49966_() : Blocks.f_50080_.m_49966_(), turns);
                }
            }
            for (int dx = -2; dx <= 2; dx++) {
                setSceneRotated(floor, anchor, dx, 5, 0, Blocks.f_50492_.m_49966_(), turns);
            }
            BlockState hangingRod = Blocks.f_50489_.m_49966_()
                    .m_61124_(BlockStateProperties.f_61372_, Direction.DOWN);
            setSceneRotated(floor, anchor, -1, 4, 0, hangingRod, turns);
            setSceneRotated(floor, anchor, 1, 4, 0, hangingRod, turns);
        }

        /**
         * A deck at height 2 (five-long keel with three-long rows either side), a block under the
         * stern, and a short mast at the center topped by a rod.
         */
        private void buildMiniEndShip(int floor, Cell anchor, int turns) {
            if (anchor == null) {
                return;
            }
            for (int dx = -2; dx <= 2; dx++) {
                setSceneRotated(floor, anchor, dx, 2, 0, Blocks.f_50492_.m_49966_(), turns);
                if (Math.abs(dx) <= 1) {
                    setSceneRotated(floor, anchor, dx, 2, -1, Blocks.f_50469_.m_49966_(), turns);
                    setSceneRotated(floor, anchor, dx, 2, 1, Blocks.f_50469_.m_49966_(), turns);
                }
            }
            setSceneRotated(floor, anchor, -2, 1, 0, Blocks.f_50080_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 0, 3, 0, Blocks.f_50441_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 0, 4, 0, Blocks.f_50489_.m_49966_(), turns);
            setSceneRotated(floor, anchor, 2, 3, 0, Blocks.f_50492_.m_49966_(), turns);
        }

        /**
         * A plus of base blocks at height 1 with a block and a rod stacked on the center.
         */
        private void buildEndMound(int floor, Cell anchor) {
            if (anchor == null) {
                return;
            }
            setScene(floor, anchor.x, 1, anchor.z, Blocks.f_50259_.m_49966_());
            setScene(floor, anchor.x - 1, 1, anchor.z, Blocks.f_50259_.m_49966_());
            setScene(floor, anchor.x + 1, 1, anchor.z, Blocks.f_50259_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z - 1, Blocks.f_50259_.m_49966_());
            setScene(floor, anchor.x, 1, anchor.z + 1, Blocks.f_50259_.m_49966_());
            setScene(floor, anchor.x, 2, anchor.z, Blocks.f_50080_.m_49966_());
            setScene(floor, anchor.x, 3, anchor.z, Blocks.f_50489_.m_49966_());
        }

        /**
         * Four accent posts with lights on the diagonals at distance d = max(3, radius - 4):
         * radius 8 gives (±4, ±4).
         */
        private void buildArenaFloor(int floor) {
            int y = floor * floorHeight + 1;
            int d = Math.max(3, radius - 4);
            for (int[] pos : new int[][]{{-d, -d}, {d, -d}, {d, d}, {-d, d}}) {
                if (!roomCellBlocked(floor, pos[0], pos[1])) {
                    setLocal(pos[0], y, pos[1], theme.accent());
                    setLocal(pos[0], y + 1, pos[1], theme.light());
                }
            }
        }

        /**
         * Four four-high accent columns topped by lights on the axes at d = max(3, radius / 2), so
         * (±4, 0) and (0, ±4) with radius 8.
         */
        private void buildPillarFloor(int floor) {
            int y = floor * floorHeight + 1;
            int d = Math.max(3, radius / 2);
            for (int[] pos : new int[][]{{-d, 0}, {d, 0}, {0, -d}, {0, d}}) {
                if (!roomCellBlocked(floor, pos[0], pos[1])) {
                    for (int dy = 0; dy <= 3; dy++) {
                        setLocal(pos[0], y + dy, pos[1], theme.accent());
                    }
                    setLocal(pos[0], y + 4, pos[1], theme.light());
                }
            }
        }

        /**
         * Two lines of accent blocks along the axes, skipping |n| <= 1 around the center: with
         * radius 8, n covers ±2..±5, eight cells per axis.
         */
        private void buildCrossFloor(int floor) {
            int y = floor * floorHeight + 1;
            int limit = radius - 3;
            for (int n = -limit; n <= limit; n++) {
                if (Math.abs(n) > 1) {
                    if (!roomCellBlocked(floor, n, 0)) {
                        setLocal(n, y, 0, theme.accent());
                    }
                    if (!roomCellBlocked(floor, 0, n)) {
                        setLocal(0, y, n, theme.accent());
                    }
                }
            }
        }

        /**
         * Three-wide low walls with a light on top at each diagonal d = radius - 3: radius 8 gives
         * centers at (±5, ±5). Each wall cell is checked separately, so a blocked end is left off.
         */
        private void buildAlcoveFloor(int floor) {
            int y = floor * floorHeight + 1;
            int d = radius - 3;
            for (int[] pos : new int[][]{{-d, -d}, {d, -d}, {d, d}, {-d, d}}) {
                if (!roomCellBlocked(floor, pos[0], pos[1])) {
                    for (int dx = -1; dx <= 1; dx++) {
                        if (!roomCellBlocked(floor, pos[0] + dx, pos[1])) {
                            setLocal(pos[0] + dx, y, pos[1], structuralWall());
                        }
                    }
                    setLocal(pos[0], y + 1, pos[1], theme.light());
                }
            }
        }

        /**
         * A 3x3 accent platform with a light in the middle, at the center or, for styles whose
         * centerBiased() is true, 4 cells out along a direction rotated by floor + rotation.
         */
        private void buildShrineFloor(int floor) {
            int y = floor * floorHeight + 1;
            int offset = style.centerBiased() ? 4 : 0;
            int sx = rotateX(offset, 0, floor + rotation);
            int sz = rotateZ(offset, 0, floor + rotation);
            for (int x = sx - 1; x <= sx + 1; x++) {
                for (int z = sz - 1; z <= sz + 1; z++) {
                    if (!roomCellBlocked(floor, x, z)) {
                        setLocal(x, y, z, theme.accent());
                    }
                }
            }
            if (!roomCellBlocked(floor, sx, sz)) {
                setLocal(sx, y + 1, sz, theme.light());
            }
        }

        /**
         * Takes spawners from the front of the floor's shuffled candidate list and then the chest
         * from the next unused cell, so the decorators that protect the first few cells line up
         * with what is placed here.
         */
        private void placeFloorEncounters(int floor, RandomSource random) {
            List<Cell> candidates = encounterCandidates(floor, FLOOR_CANDIDATE_SALT);
            int nextCandidate = 0;
            // From version 4 the count is fixed at 2 (capped by the candidates) and
            // spawnersPerFloor is not used here; below 4 the config count applies.
            int desiredSpawners = Math.min(
                    decorVersion >= 4 ? 2 : spawnersPerFloor, candidates.size());
            while (nextCandidate < desiredSpawners) {
                Cell cell = candidates.get(nextCandidate++);
                if (decorVersion >= 4) {
                    // The mob draws come from floorRandom in spawner order, before the chest's
                    // chance, loot seed and facing draws.
                    placeHangingSpawner(floor, cell, theme.chooseMob(random, false));
                } else {
                    placeSpawner(cell.x, floor * floorHeight + 1, cell.z, theme.chooseMob(random, false));
                }
            }
            // The chance draw happens on every floor, and the chest is placed only while an unused
            // candidate remains.
            if (random.m_188500_() < lootChestChance && nextCandidate < candidates.size()) {
                ResourceLocation table = lootForFloor(floor);
                Cell cell = candidates.get(nextCandidate);
                placeChest(cell.x, floor * floorHeight + 1, cell.z, table, random.m_188505_(), random);
            }
        }

        /**
         * Hangs the spawner from the ceiling of this floor: with floor 0 and height 8 the ceiling
         * is y 8, supports fill y 7 and 6, and the spawner sits at y 5.
         */
        private void placeHangingSpawner(int floor, Cell cell, EntityType<?> entityType) {
            int ceilingY = (floor + 1) * floorHeight;
            setLocal(cell.x, ceilingY - 1, cell.z, Blocks.f_50184_.m_49966_());
            setLocal(cell.x, ceilingY - 2, cell.z, Blocks.f_50184_.m_49966_());
            placeSpawner(cell.x, ceilingY - 3, cell.z, entityType);
        }

        /**
         * Splits floors by relative height: with 5 floors, floors 0 and 1 (0.0 and 0.25) get
         * LOOT_LOW, floor 2 (0.5) LOOT_MID, and floors 3 and 4 (0.75 and 1.0) LOOT_HIGH. A
         * single-floor tower counts as fully high.
         */
        private ResourceLocation lootForFloor(int floor) {
            double progress = floors <= 1 ? 1.0D : (double) floor / (floors - 1);
            if (progress < 0.34D) {
                return LOOT_LOW;
            }
            if (progress < 0.67D) {
                return LOOT_MID;
            }
            return LOOT_HIGH;
        }

        /**
         * Puts up to bossSpawners spawners on the roof surface, in cells taken from the top
         * floor's layout but shuffled with the summit salt, and then the summit chest at the
         * center.
         */
        private void placeSummitEncounter(RandomSource random) {
            int roofY = floors * floorHeight + 1;
            List<Cell> candidates = encounterCandidates(floors - 1, SUMMIT_CANDIDATE_SALT);
            int desired = Math.min(bossSpawners, candidates.size());
            for (int i = 0; i < desired; i++) {
                Cell cell = candidates.get(i);
                placeSpawner(cell.x, roofY, cell.z, theme.chooseMob(random, true));
            }
            // encounterCandidates never yields (0, 0), so the roof chest cannot share a cell with
            // a boss spawner.
            placeChest(0, roofY, 0, LOOT_SUMMIT, random.m_188505_(), random);
        }

        /**
         * Lists every interior, non-boundary, non-reserved column within limit (except the center,
         * and with decor except landmark reservations) and shuffles it with a stream seeded by
         * floor and salt. Only FLOOR_CANDIDATE_SALT lists are cached, and the returned list is
         * unmodifiable, so every caller sees the same order.
         */
        private List<Cell> encounterCandidates(int floor, long salt) {
            if (salt == FLOOR_CANDIDATE_SALT) {
                List<Cell> cached = floorEncounterCache.get(floor);
                if (cached != null) {
                    return cached;
                }
            }
            List<Cell> candidates = new ArrayList<>();
            // Calls scenePlan, which may build and cache the plan; scenePlan itself reads only
            // reservations, so there is no cycle.
            ScenePlan scene = decorVersion > 0 ? scenePlan(floor) : null;
            int limit = Math.max(2, radius - 3);
            for (int z = -limit; z <= limit; z++) {
                for (int x = -limit; x <= limit; x++) {
                    if ((x != 0 || z != 0) && inside(x, z) && !boundary(x, z)
                            && !isReserved(floor, x, z)
                            && (scene == null || !scene.reserves(x, z))) {
                        candidates.add(new Cell(x, z));
                    }
                }
            }
            RandomSource candidateRandom = placementRandom(0, floor, 0, salt);
            for (int index = candidates.size() - 1; index > 0; index--) {
                int swapIndex = candidateRandom.m_188503_(index + 1);
                Cell held = candidates.get(index);
                candidates.set(index, candidates.get(swapIndex));
                candidates.set(swapIndex, held);
            }
            List<Cell> result = List.copyOf(candidates);
            if (salt == FLOOR_CANDIDATE_SALT) {
                floorEncounterCache.set(floor, result);
            }
            return result;
        }

        /**
         * Writes the spawner directly so its block entity can be configured; outside the clip, or
         * when the write call returns false, nothing is counted.
         */
        private void placeSpawner(int x, int localY, int z, EntityType<?> entityType) {
            BlockPos pos = world(x, localY, z);
            if (!clip.m_71051_(pos)) {
                return;
            }
            if (!level.m_7731_(pos, Blocks.f_50085_.m_49966_(), 2)) {
                return;
            }
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof SpawnerBlockEntity spawner) {
                applyTowerSpawnData(spawner, entityType);
                spawner.m_6596_();
                spawnerCount++;
            }
        }

        /**
         * Builds an entity tag holding the mob's registry id and custom spawn rules whose two
         * light ranges both span 0..15, the full light scale, and assigns the resulting SpawnData
         * to the spawner's f_45444_.
         */
        private void applyTowerSpawnData(SpawnerBlockEntity spawner, EntityType<?> entityType) {
            CompoundTag entity = new CompoundTag();
            entity.m_128359_("id", BuiltInRegistries.f_256780_.m_7981_(entityType).toString());
            InclusiveRange<Integer> anyLight = new InclusiveRange<>(0, 15);
            spawner.m_59801_().f_45444_ =
                    new SpawnData(entity, Optional.of(new SpawnData.CustomSpawnRules(anyLight, anyLight)));
        }

        /**
         * The facing is drawn before the clip check, and the loot seed by the caller before the
         * call, so a clipped pass consumes the same draws as a full one and later draws stay
         * aligned.
         */
        private void placeChest(int x, int localY, int z, ResourceLocation table, long lootSeed,
                RandomSource random) {
            Direction facing = Direction.Plane.HORIZONTAL.m_235690_(random);
            BlockState chestState = Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing);
            BlockPos pos = world(x, localY, z);
            if (!clip.m_71051_(pos)) {
                return;
            }
            if (!level.m_7731_(pos, chestState, 2)) {
                return;
            }
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof RandomizableContainerBlockEntity container) {
                container.m_59626_(table, lootSeed);
                container.m_6596_();
                chestCount++;
            }
        }

        /**
         * Places each floor's stair flights for the chosen style. pathsFor repeats these same path
         * and turn choices for reservations, so a change to one switch must be matched in the
         * other, or decor will cover the stairs.
         */
        private void buildTraversal(int floor) {
            switch (style) {
                case EDGE_SWITCHBACK -> placeFlight(floor, transform(edgePath(), rotation + floor), true);
                case FOUR_CORNER_RELAY -> {
                    for (int corner = 0; corner < 4; corner++) {
                        placeFlight(floor, transform(cornerPath(), rotation + corner), false);
                    }
                }
                case CENTRAL_HELIX -> {
                    buildCentralPillar(floor);
                    placeFlight(floor, transform(centralPath(floor), rotation), false);
                }
                case ROTATING_CORNER -> placeFlight(floor, transform(cornerPath(), rotation + floor), false);
                case PERIMETER_GALLERY -> {
                    // Odd floors add two quarter turns, so gallery and flight alternate between
                    // opposite sides floor by floor.
                    int turns = rotation + ((floor & 1) * 2);
                    buildPerimeterGallery(floor, turns);
                    // The gallery is built before the flight because it clears the headroom cells
                    // over its walkway, including the stair cell where the two cross; laying the
                    // flight afterwards restores that stair.
                    placeFlight(floor, transform(perimeterPath(), turns), true);
                }
                case SPLIT_BRIDGE -> buildSplitBridge(floor);
                case CLASSIC_WALL_STAIR -> placeFlight(floor, transform(edgePath(), rotation), false);
                case FOUR_WALL_STAIRS -> {
                    for (int wall = 0; wall < 4; wall++) {
                        placeFlight(floor, transform(edgePath(), rotation + wall), false);
                    }
                }
                case CENTER_COLUMN_SPIRAL -> {
                    buildCentralPillar(floor);
                    placeFlight(floor, transform(centerColumnPath(floor), rotation), false);
                }
            }
        }

        /**
         * A straight run along the inner face two cells in from the -z wall, centered on x 0:
         * height 8 and radius 8 give x -4..4 at z -6 with rise 0..8, nine steps.
         */
        private List<Step> edgePath() {
            List<Step> path = new ArrayList<>();
            int start = -floorHeight / 2;
            for (int i = 0; i <= floorHeight; i++) {
                path.add(new Step(start + i, -radius + 2, i));
            }
            return path;
        }

        /**
         * An L-shaped run near one corner: first along -z on x = corner, then along +x on z =
         * corner. Height 8 and radius 8 give corner -5 and firstLeg 4: z -1..-5 for rises 0..4,
         * then x -4..-1 at z -5 for rises 5..8.
         */
        private List<Step> cornerPath() {
            List<Step> path = new ArrayList<>();
            int firstLeg = floorHeight / 2;
            int corner = -radius + 3;
            int startZ = corner + firstLeg;
            for (int i = 0; i <= floorHeight; i++) {
                if (i <= firstLeg) {
                    path.add(new Step(corner, startZ - i, i));
                } else {
                    path.add(new Step(corner + (i - firstLeg), corner, i));
                }
            }
            return path;
        }

        /**
         * Starts at index floor * floorHeight around the 16-cell ring and takes floorHeight + 1
         * cells, so each floor's last cell equals the next floor's first. With height 8, floor 0
         * uses indices 0..8 and floor 1 uses 8..16, wrapping to 0.
         */
        private List<Step> centralPath(int floor) {
            List<Step> path = new ArrayList<>();
            int start = Math.floorMod(floor * floorHeight, CENTRAL_RING.length);
            for (int i = 0; i <= floorHeight; i++) {
                int[] p = CENTRAL_RING[(start + i) % CENTRAL_RING.length];
                path.add(new Step(p[0], p[1], i));
            }
            return path;
        }

        /**
         * The same walk over the 8-cell ring. With height 8 every floor starts at index 0 and goes
         * once around back to it; with height 7, floor 1 starts at index 7.
         */
        private List<Step> centerColumnPath(int floor) {
            List<Step> path = new ArrayList<>();
            int start = Math.floorMod(floor * floorHeight, CENTER_COLUMN_RING.length);
            for (int i = 0; i <= floorHeight; i++) {
                int[] p = CENTER_COLUMN_RING[(start + i) % CENTER_COLUMN_RING.length];
                path.add(new Step(p[0], p[1], i));
            }
            return path;
        }

        /**
         * A straight run two cells in from the -x wall, from z = floorHeight / 2 down through z 0:
         * height 8 gives z 4..-4 for rises 0..8, with rise 4 at z 0, where the gallery meets it.
         */
        private List<Step> perimeterPath() {
            List<Step> path = new ArrayList<>();
            int startZ = floorHeight / 2;
            for (int i = 0; i <= floorHeight; i++) {
                path.add(new Step(-radius + 2, startZ - i, i));
            }
            return path;
        }

        /**
         * An accent column from just above the slab up to the next slab, with a light two rows
         * below the top; helix styles wrap their flights around it.
         */
        private void buildCentralPillar(int floor) {
            int y = floor * floorHeight;
            for (int dy = 1; dy <= floorHeight; dy++) {
                setLocal(0, y + dy, 0, theme.accent());
            }
            setLocal(0, y + floorHeight - 2, 0, theme.light());
        }

        /**
         * Builds a half-height walkway from the inner wall toward the center,
         * with a railing block on one side every other column and two blocks
         * of headroom above it.
         */
        private void buildPerimeterGallery(int floor, int turns) {
            // Walkway top row y - 1 equals floorBase + floorHeight / 2, the rise of the perimeter
            // flight's step at z 0, so the walkway meets that step's accent block at the same
            // height.
            int y = floor * floorHeight + (floorHeight / 2) + 1;
            int z = 0;
            for (int x = -radius + 2; x <= 1; x++) {
                setRotatedBy(x, y - 1, z, theme.floor(), turns);
                // A railing block stands on the z + 1 side on every even x.
                if ((x & 1) == 0) {
                    setRotatedBy(x, y, z + 1, Blocks.f_50183_.m_49966_(), turns);
                }
                clearRotatedBy(x, y, z, turns);
                clearRotatedBy(x, y + 1, z, turns);
            }
        }

        /**
         * Two lower flights meet at a mid-height platform, from which one
         * two-wide flight continues up to the next floor.
         */
        private void buildSplitBridge(int floor) {
            // Rotation changes with every floor (rotation + floor), matching pathsFor, so the
            // bridge layout turns a quarter per floor.
            int half = floorHeight / 2;
            List<Step> west = splitLowerPath(true);
            List<Step> east = splitLowerPath(false);
            placeFlight(floor, transform(west, rotation + floor), false);
            placeFlight(floor, transform(east, rotation + floor), false);
            int platformY = floor * floorHeight + half;
            // The platform is 5 by 2 at half height (x -2..2, z -2..-1). It is laid after the
            // lower flights and before the upper flight, so the lower landings sit on it and the
            // upper flight's first stair overwrites its cell at (0, -1).
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= -1; z++) {
                    setRotatedBy(x, platformY, z, theme.floor(), rotation + floor);
                }
            }
            List<Step> upper = new ArrayList<>();
            int remaining = floorHeight - half;
            // Height 8 gives half 4 and an upper run of (0, -1..3) at rises 4..8, ending on the
            // next floor's slab.
            for (int i = 0; i <= remaining; i++) {
                upper.add(new Step(0, -1 + i, half + i));
            }
            placeFlight(floor, transform(upper, rotation + floor), true);
        }

        /**
         * Builds the lower path backwards from the platform corner (±2, -2) at rise half: each
         * earlier step moves one cell outward until it reaches the inner edge, then steps toward
         * +z. Radius 8 and height 8, west: (-6, -2) to (-2, -2); radius 4 (edge -2): straight
         * along z from (-2, 2) to (-2, -2).
         */
        private List<Step> splitLowerPath(boolean west) {
            int half = floorHeight / 2;
            int[] xs = new int[half + 1];
            int[] zs = new int[half + 1];
            xs[half] = west ? -2 : 2;
            zs[half] = -2;
            // Build backward from the platform: move outward until the inner
            // edge is reached, then continue along z.
            int edge = west ? -radius + 2 : radius - 2;
            for (int index = half - 1; index >= 0; index--) {
                int previousX = xs[index + 1];
                int previousZ = zs[index + 1];
                boolean canMoveOutward = west ? previousX > edge : previousX < edge;
                xs[index] = canMoveOutward ? previousX + (west ? -1 : 1) : previousX;
                zs[index] = canMoveOutward ? previousZ : previousZ + 1;
            }
            List<Step> path = new ArrayList<>(half + 1);
            for (int i = 0; i <= half; i++) {
                path.add(new Step(xs[i], zs[i], i));
            }
            return path;
        }

        /**
         * Every step but the last gets a stair cell facing the next step; the last becomes a
         * floor-block landing with three cleared cells above. Paths under two steps are ignored.
         */
        private void placeFlight(int floor, List<Step> path, boolean twoWide) {
            if (path.size() < 2) {
                return;
            }
            int floorBase = floor * floorHeight;
            for (int index = 0; index < path.size() - 1; index++) {
                Step current = path.get(index);
                Step next = path.get(index + 1);
                Direction facing = horizontalDirection(next.x - current.x, next.z - current.z);
                placeStairCell(current.x, floorBase, current.z, current.rise, facing);
                if (twoWide) {
                    // Two-wide flights add a second stair cell on the neighbour in direction
                    // facing.m_122427_(), with the same facing and rise.
                    Direction side = facing.m_122427_();
                    placeStairCell(current.x + side.m_122429_(), floorBase, current.z + side.m_122431_(),
                            current.rise, facing);
                }
            }
            Step landing = path.get(path.size() - 1);
            // The landing's rise is floorHeight for full flights, so it sits in the next floor's
            // slab and clears into that room; this is why the shells must exist first.
            setLocal(landing.x, floorBase + landing.rise, landing.z, theme.floor());
            clearLocal(landing.x, floorBase + landing.rise + 1, landing.z);
            clearLocal(landing.x, floorBase + landing.rise + 2, landing.z);
            clearLocal(landing.x, floorBase + landing.rise + 3, landing.z);
        }

        /**
         * An accent block at the step's rise with the stair on top and three cells cleared above
         * it. For the last stair below a landing, those cleared cells reach past the slab of the
         * floor above.
         */
        private void placeStairCell(int x, int floorBase, int z, int rise, Direction facing) {
            setLocal(x, floorBase + rise, z, theme.accent());
            BlockState stair = theme.stair();
            if (stair.m_61138_(StairBlock.f_56841_)) {
                stair = stair.m_61124_(StairBlock.f_56841_, facing);
            }
            if (stair.m_61138_(StairBlock.f_56842_)) {
                stair = stair.m_61124_(StairBlock.f_56842_, Half.BOTTOM);
            }
            if (stair.m_61138_(StairBlock.f_56843_)) {
                stair = stair.m_61124_(StairBlock.f_56843_, StairsShape.STRAIGHT);
            }
            setLocal(x, floorBase + rise + 1, z, stair);
            clearLocal(x, floorBase + rise + 2, z);
            clearLocal(x, floorBase + rise + 3, z);
            clearLocal(x, floorBase + rise + 4, z);
        }

        /**
         * Picks the dominant axis of the step; ties and zero steps go to x, so (0, 0) gives EAST
         * and (1, 1) gives EAST.
         */
        private Direction horizontalDirection(int dx, int dz) {
            if (Math.abs(dx) >= Math.abs(dz)) {
                return dx >= 0 ? Direction.EAST : Direction.WEST;
            }
            return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
        }

        /**
         * Cached per floor for columns inside the width by width grid; coordinates outside it, or
         * floors outside 0..floors - 1, are computed directly each time.
         */
        private boolean isReserved(int floor, int x, int z) {
            int cacheX = x + radius;
            int cacheZ = z + radius;
            if (floor < 0 || floor >= floors || cacheX < 0 || cacheX >= width
                    || cacheZ < 0 || cacheZ >= width) {
                return computeReserved(floor, x, z);
            }
            if (!reservedColumnReady[floor]) {
                buildReservedColumnCache(floor);
            }
            return reservedColumnCache[floor][cacheX][cacheZ];
        }

        /**
         * Computes every column from -radius to radius for one floor, then marks the floor ready
         * so later calls only index the array.
         */
        private void buildReservedColumnCache(int floor) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    reservedColumnCache[floor][x + radius][z + radius] = computeReserved(floor, x, z);
                }
            }
            reservedColumnReady[floor] = true;
        }

        /**
         * Reserves a 3x3 band around every stair step on this floor and, with decor on, the helix
         * core, the ground-floor entrance approach, the arrival area of the flight below, and the
         * gallery or bridge platform for those two styles.
         */
        private boolean computeReserved(int floor, int x, int z) {
            if (isReserved(pathsFor(floor), x, z)) {
                return true;
            }
            if (decorVersion <= 0) {
                return false;
            }
            // The central pillar and its surrounding ring stay clear.
            if ((style == TraversalStyle.CENTRAL_HELIX
                    || style == TraversalStyle.CENTER_COLUMN_SPIRAL)
                    && Math.abs(x) <= 1 && Math.abs(z) <= 1) {
                return true;
            }
            // Ground floor: keep the entrance approach clear.
            if (floor == 0) {
                // With radius 8 this reserves x -1..2 and z 4..8 in unrotated terms, turned by the
                // tower rotation, which covers the doorway and the four cells inside it.
                for (int approachX = -1; approachX <= 2; approachX++) {
                    for (int approachZ = radius - 4; approachZ <= radius; approachZ++) {
                        int rx = rotateX(approachX, approachZ, rotation);
                        int rz = rotateZ(approachX, approachZ, rotation);
                        if (rx == x && rz == z) {
                            return true;
                        }
                    }
                }
            }
            // Keep the arrival area of the flight from the floor below clear.
            if (floor > 0) {
                for (List<Step> path : pathsFor(floor - 1)) {
                    // The last four steps of each lower flight rise into this floor's space, so
                    // their 3x3 neighbourhoods stay free for the arriving player.
                    for (int index = Math.max(0, path.size() - 4); index < path.size(); index++) {
                        Step step = path.get(index);
                        if (Math.abs(step.x - x) <= 1 && Math.abs(step.z - z) <= 1) {
                            return true;
                        }
                    }
                }
            }
            if (style == TraversalStyle.PERIMETER_GALLERY) {
                int turns = rotation + ((floor & 1) * 2);
                // Mirrors buildPerimeterGallery's walkway from x -radius + 2 to 1 at z 0 with the
                // same alternating turns, plus a one-cell margin.
                for (int px = -radius + 2; px <= 1; px++) {
                    int rx = rotateX(px, 0, turns);
                    int rz = rotateZ(px, 0, turns);
                    if (Math.abs(rx - x) <= 1 && Math.abs(rz - z) <= 1) {
                        return true;
                    }
                }
            } else if (style == TraversalStyle.SPLIT_BRIDGE) {
                int turns = rotation + floor;
                // Mirrors buildSplitBridge's 5x2 platform, with the same rotation + floor turns
                // and a one-cell margin.
                for (int px = -2; px <= 2; px++) {
                    for (int pz = -2; pz <= -1; pz++) {
                        int rx = rotateX(px, pz, turns);
                        int rz = rotateZ(px, pz, turns);
                        if (Math.abs(rx - x) <= 1 && Math.abs(rz - z) <= 1) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * True when the column is within one cell of any step in any path, which covers a
         * single-wide flight's whole 3-wide corridor and the side cell of two-wide ones.
         */
        private boolean isReserved(List<List<Step>> paths, int x, int z) {
            for (List<Step> path : paths) {
                for (Step step : path) {
                    if (Math.abs(step.x - x) <= 1 && Math.abs(step.z - z) <= 1) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Returns this floor's flights in placed coordinates, built once and cached as an
         * unmodifiable list; each case must match the one in buildTraversal.
         */
        private List<List<Step>> pathsFor(int floor) {
            List<List<Step>> cached = pathCache.get(floor);
            if (cached != null) {
                return cached;
            }
            List<List<Step>> result = new ArrayList<>();
            switch (style) {
                case EDGE_SWITCHBACK -> result.add(transform(edgePath(), rotation + floor));
                case FOUR_CORNER_RELAY -> {
                    for (int corner = 0; corner < 4; corner++) {
                        result.add(transform(cornerPath(), rotation + corner));
                    }
                }
                case CENTRAL_HELIX -> result.add(transform(centralPath(floor), rotation));
                case ROTATING_CORNER -> result.add(transform(cornerPath(), rotation + floor));
                case PERIMETER_GALLERY -> result.add(transform(perimeterPath(), rotation + ((floor & 1) * 2)));
                case SPLIT_BRIDGE -> {
                    int half = floorHeight / 2;
                    List<Step> west = splitLowerPath(true);
                    List<Step> east = splitLowerPath(false);
                    List<Step> upper = new ArrayList<>();
                    for (int i = 0; i <= floorHeight - half; i++) {
                        upper.add(new Step(0, -1 + i, half + i));
                    }
                    int turns = rotation + floor;
                    result.add(transform(west, turns));
                    result.add(transform(east, turns));
                    result.add(transform(upper, turns));
                }
                case CLASSIC_WALL_STAIR -> result.add(transform(edgePath(), rotation));
                case FOUR_WALL_STAIRS -> {
                    for (int wall = 0; wall < 4; wall++) {
                        result.add(transform(edgePath(), rotation + wall));
                    }
                }
                case CENTER_COLUMN_SPIRAL -> result.add(transform(centerColumnPath(floor), rotation));
            }
            List<List<Step>> immutable = List.copyOf(result);
            pathCache.set(floor, immutable);
            return immutable;
        }

        /**
         * Rotates every step's x and z and keeps its rise, returning a new list so the source can
         * be reused.
         */
        private List<Step> transform(List<Step> source, int turns) {
            List<Step> transformed = new ArrayList<>(source.size());
            for (Step step : source) {
                transformed.add(new Step(rotateX(step.x, step.z, turns), rotateZ(step.x, step.z, turns), step.rise));
            }
            return transformed;
        }

        /**
         * Quarter-turn rotation of (x, z) with rotateZ: one turn maps (x, z) to (-z, x), so (3, 1)
         * becomes (-1, 3); two turns give (-x, -z); negative turns are reduced by floorMod.
         */
        private int rotateX(int x, int z, int turns) {
            return switch (Math.floorMod(turns, 4)) {
                case 1 -> -z;
                case 2 -> -x;
                case 3 -> z;
                default -> x;
            };
        }

        private int rotateZ(int x, int z, int turns) {
            return switch (Math.floorMod(turns, 4)) {
                case 1 -> x;
                case 2 -> -z;
                case 3 -> -x;
                default -> z;
            };
        }

        /**
         * An octagonal footprint: a square of the radius with the corners cut where |x| + |z| > 2
         * * radius - 3. With radius 8, (8, 5) is inside (sum 13) and (8, 6) is not.
         */
        private boolean inside(int x, int z) {
            int ax = Math.abs(x);
            int az = Math.abs(z);
            return ax <= radius && az <= radius && ax + az <= radius * 2 - 3;
        }

        /**
         * A boundary cell is inside with at least one of its four neighbours outside; this yields
         * the wall ring, including the chamfered diagonal.
         */
        private boolean boundary(int x, int z) {
            return inside(x, z) && (!inside(x + 1, z) || !inside(x - 1, z)
                    || !inside(x, z + 1) || !inside(x, z - 1));
        }

        /**
         * Builds a fresh source from the seed, a salt and weighted x, y and z, so the same feature
         * at the same cell always draws the same values regardless of call order or clip. Callers
         * often pass a floor or a floor-and-side mix as y.
         */
        private RandomSource placementRandom(int x, int y, int z, long salt) {
            return RandomSource.m_216335_(seed ^ salt ^ (x * 341873128712L) ^ (y * 42317861L) ^ (z * 132897987541L));
        }

        /**
         * Converts local offsets to world coordinates by adding centerX, baseY and centerZ;
         * rotation is not applied here.
         */
        private BlockPos world(int localX, int localY, int localZ) {
            return new BlockPos(centerX + localX, baseY + localY, centerZ + localZ);
        }

        /**
         * Returns false outside the clip, so growth loops that rely on it stop at the clip edge
         * even when air lies beyond it.
         */
        private boolean isLocalAir(int localX, int localY, int localZ) {
            BlockPos pos = world(localX, localY, localZ);
            return clip.m_71051_(pos) && level.m_8055_(pos).m_60795_();
        }

        /**
         * Rotates x and z by the given turns, then converts to world coordinates; used for the
         * reported entrance.
         */
        private BlockPos rotatedWorld(int localX, int localY, int localZ, int turns) {
            return world(rotateX(localX, localZ, turns), localY, rotateZ(localX, localZ, turns));
        }

        /**
         * The single write path for most blocks: positions failing the clip test are skipped
         * silently, and the write passes flag 2 to m_7731_.
         */
        private void setLocal(int x, int y, int z, BlockState state) {
            mutable.m_122178_(centerX + x, baseY + y, centerZ + z);
            if (clip.m_71051_(mutable)) {
                level.m_7731_(mutable, state, 2);
            }
        }

        private void clearLocal(int x, int y, int z) {
            setLocal(x, y, z, Blocks.f_50016_.m_49966_());
        }

        /**
         * Applies the tower's own rotation, which the entrance, openings and exterior lanterns
         * use.
         */
        private void setRotated(int x, int y, int z, BlockState state) {
            setRotatedBy(x, y, z, state, rotation);
        }

        private void clearRotated(int x, int y, int z) {
            setRotated(x, y, z, Blocks.f_50016_.m_49966_());
        }

        private void setRotatedBy(int x, int y, int z, BlockState state, int turns) {
            setLocal(rotateX(x, z, turns), y, rotateZ(x, z, turns), state);
        }

        private void clearRotatedBy(int x, int y, int z, int turns) {
            setRotatedBy(x, y, z, Blocks.f_50016_.m_49966_(), turns);
        }
    }
}
