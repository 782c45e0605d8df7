/*
 * Decides whether a tower may start at a chunk and, if so, fixes all of its settings and wraps
 * them in a single BiomeTowerPiece. Checks run in order: config switch, distance from the origin,
 * terrain height, biome-derived dimension family, then vertical fit; a failed check returns an
 * empty result. Every random choice comes from one RandomSource seeded by TowerGenerator.seedFor
 * from a context value, the position and the salt, so the same inputs give the same tower.
 */
package com.fenlatia.biometowers;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class BiomeTowerStructure extends Structure {
    public static final Codec<BiomeTowerStructure> CODEC = m_226607_(BiomeTowerStructure::new);

    public BiomeTowerStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        BiomeTowersConfig config = BiomeTowersConfig.VALUES;
        if (!config.enabled.get()) {
            return Optional.empty();
        }

        int centerX = context.f_226628_().m_151390_();
        int centerZ = context.f_226628_().m_151393_();
        long minimumDistance = config.minimumSpawnDistance.get();
        // Squares are taken in long because an int square overflows past about 46,341 blocks; with
        // the default 600, any centre whose x²+z² is below 360,000 is rejected.
        if ((long) centerX * centerX + (long) centerZ * centerZ < minimumDistance * minimumDistance) {
            return Optional.empty();
        }

        int worldSurfaceY = context.f_226622_().m_223235_(
            centerX, centerZ, Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_());
        int terrainY = context.f_226622_().m_223235_(
            centerX, centerZ, Heightmap.Types.OCEAN_FLOOR_WG, context.f_226629_(), context.f_226624_());
        // If the ocean-floor height is at or below the lower bound plus FOUNDATION_DEPTH, the
        // tower stands on the world-surface height instead.
        if (terrainY <= context.f_226629_().m_141937_() + TowerGenerator.FOUNDATION_DEPTH) {
            terrainY = worldSurfaceY;
        }

        Holder<Biome> biome = context.f_226623_().m_203407_(
            QuartPos.m_175400_(centerX),
            QuartPos.m_175400_(terrainY),
            QuartPos.m_175400_(centerZ),
            context.f_226624_().m_224579_());

        // Biome tags pick one of three level identifiers, with the first tag taking precedence;
        // that id is what allowedDimensions is matched against.
        ResourceLocation dimensionFamily = biome.m_203656_(BiomeTags.f_207612_)
            ? Level.f_46429_.m_135782_()
            : biome.m_203656_(BiomeTags.f_215818_) ? Level.f_46430_.m_135782_() : Level.f_46428_.m_135782_();
        if (!config.allowsDimension(dimensionFamily)) {
            return Optional.empty();
        }

        long towerSeed = TowerGenerator.seedFor(
            context.f_226627_(), centerX, centerZ, config.generationSalt.get());
        // Random draws below go floors, theme, traversal, rotation; reordering these calls changes
        // which tower a given seed produces.
        RandomSource random = RandomSource.m_216335_(towerSeed);
        int floors = config.randomFloors(random);
        int floorHeight = config.floorHeight.get();
        int minimumFloors = config.normalizedMinimumFloors();
        int maximumRoofY = context.f_226629_().m_151558_() - 7;
        // Floors are removed one at a time while the roof would pass maximumRoofY, but not below
        // the minimum; e.g. terrainY 250, height 8, limit 313 and 9 floors gives 322, then 314,
        // then 306, so 7 floors remain.
        while (floors > minimumFloors && terrainY + floors * floorHeight > maximumRoofY) {
            floors--;
        }
        // Still too tall at the minimum floor count, so no tower starts here.
        if (terrainY + floors * floorHeight > maximumRoofY) {
            return Optional.empty();
        }

        TowerTheme theme = TowerGenerator.chooseThemeVariant(TowerTheme.detect(biome), random);
        TraversalStyle traversalStyle = TowerGenerator.chooseTraversal(random);
        int rotation = random.m_188503_(4);
        int towerWidth = config.normalizedTowerWidth();
        int spawnersPerFloor = config.spawnersPerFloor.get();
        double lootChestChance = config.lootChestChance.get();
        int bossSpawners = config.bossSpawners.get();
        BoundingBox boundingBox = TowerGenerator.calculateBounds(
            centerX, centerZ, terrainY, floors, towerWidth, floorHeight);
        BiomeTowerPiece piece = new BiomeTowerPiece(
            centerX, centerZ, terrainY, worldSurfaceY, floors, floorHeight, towerWidth,
            towerSeed, theme, traversalStyle, rotation,
            spawnersPerFloor, lootChestChance, bossSpawners, boundingBox);

        BlockPos locator = new BlockPos(centerX, Math.max(terrainY, worldSurfaceY), centerZ);
        return Optional.of(new GenerationStub(locator, builder -> builder.m_142679_(piece)));
    }

    @Override
    public StructureType<?> m_213658_() {
        return BiomeTowerRegistries.TOWER_STRUCTURE.get();
    }
}
