/*
 * Builds towers straight into a bare ServerLevel with Towers.build, then checks TowerGenerator's
 * seed and bounds arithmetic, where spawners and loot chests land by height and by the last build
 * argument, and which theme decor appears. Before each test, flatWorld calls Towers.config with no
 * settings and makes a new level. Several towers built in one test share that level and are told
 * apart by their x offset or by the BoundingBox each build returns.
 */
package com.fenlatia.biometowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TowerGenerator: seeds and bounds, encounters by decor version and height, theme decor. */
final class BuildingTest {
    /**
     * JUnit injects a fresh temporary directory for each test, and Towers.config takes it as the
     * place its config lives.
     */
    @TempDir
    Path dir;

    private ServerLevel level;

    /**
     * A new level for each test means blockEntities() holds only the towers that test builds.
     */
    @BeforeEach
    void flatWorld() throws Exception {
        Towers.config(dir);
        level = new ServerLevel(1L, null, 64);
    }

    @Test
    void seedForAndCalculateBoundsWorkAsTheirCommentsSay() {
        // The same four arguments must give the same seed, while changing only the second or only
        // the fourth must give a different one.
        long seed = TowerGenerator.seedFor(5L, 100, 200, 73_198_427);
        assertEquals(seed, TowerGenerator.seedFor(5L, 100, 200, 73_198_427));
        assertNotEquals(seed, TowerGenerator.seedFor(5L, 101, 200, 73_198_427));
        assertNotEquals(seed, TowerGenerator.seedFor(5L, 100, 200, 73_198_428));
        // Worked numbers: x runs 86 to 114 and z 186 to 214, 14 either side of 100 and 200 for
        // width 21. y runs from 56, which is 8 below 64, to 106, which is 42 above it, and 42
        // equals (5 + 1) × 7.
        assertEquals(new BoundingBox(86, 56, 186, 114, 106, 214), TowerGenerator.calculateBounds(100, 200, 64, 5, 21, 7));
    }

    @Test
    void newTowersHangTwoSpawnersAFloorAndOlderOnesFollowTheConfig() {
        // Both towers have 3 floors and 5 as the seventh argument and differ only in the last
        // argument, 4 against 3; they stand 200 apart in the same level.
        Towers.build(level, 0, 0, 3, TowerTheme.STONE, TraversalStyle.EDGE_SWITCHBACK, 5, 0.0D, 4);
        Towers.build(level, 200, 0, 3, TowerTheme.STONE, TraversalStyle.EDGE_SWITCHBACK, 5, 0.0D, 3);
        // These TreeMaps count spawners per height, and Map.equals compares them with the Map.of
        // literals regardless of order.
        Map<Integer, Integer> newer = new TreeMap<>();
        Map<Integer, Integer> older = new TreeMap<>();
        // A spawner goes to newer when pos.m_123341_() is below 100, the midpoint between the
        // build offsets 0 and 200.
        level.blockEntities().forEach((pos, entity) -> {
            if (entity instanceof SpawnerBlockEntity) {
                (pos.m_123341_() < 100 ? newer : older).merge(pos.m_123342_(), 1, Integer::sum);
            }
        });
        // Hung 3 below each ceiling from version 4; on the floor slab before; two boss spawners on the roof.
        assertEquals(Map.of(69, 2, 77, 2, 85, 2, 89, 2), newer);
        // Floors start at 65 and repeat every 8, so 3 floors give 65, 73 and 81 and the roof is at
        // 89. The older tower puts the 5 that was passed on each floor, while the newer one puts 2
        // even though 5 was passed.
        assertEquals(Map.of(65, 5, 73, 5, 81, 5, 89, 2), older);
        // Every block entity of the tower at 0 below the roof height must have Blocks.f_50184_
        // directly above it; with a loot chance of 0.0 the test expects these to be the hung
        // spawners.
        level.blockEntities().forEach((pos, entity) -> {
            if (pos.m_123341_() < 100 && pos.m_123342_() < 89) {
                BlockPos above = new BlockPos(pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_());
                assertEquals(Blocks.f_50184_, level.m_8055_(above).m_60734_(), "hung from the ceiling");
            }
        });
    }

    @Test
    void chestsTakeTheTableOfTheirHeightAndTheRoofTheSummitTable() {
        // A loot chance of 1.0 asks for a chest on each of the 4 floors and on the roof; the last
        // argument is 9.
        Towers.build(level, 0, 0, 4, TowerTheme.STONE, TraversalStyle.EDGE_SWITCHBACK, 2, 1.0D, 9);
        // The map is keyed by height, so a second chest at the same y would overwrite the first,
        // and only one table per height is compared.
        Map<Integer, String> tables = new TreeMap<>();
        level.blockEntities().forEach((pos, entity) -> {
            if (entity instanceof RandomizableContainerBlockEntity chest) {
                tables.put(pos.m_123342_(), chest.getLootTable().m_135815_());
            }
        });
        // With floors at 65, 73, 81 and 89, the two lowest take the low table, the next mid and
        // the next high, and the roof at 97 takes the summit table.
        assertEquals(Map.of(65, "chests/tower_low", 73, "chests/tower_low", 81, "chests/tower_mid",
            89, "chests/tower_high", 97, "chests/tower_summit"), tables);
        // The summit chest stands at the build's own x and z, 0 and 0, on the roof height 97.
        assertTrue(level.m_7702_(new BlockPos(0, 97, 0)) instanceof RandomizableContainerBlockEntity);
    }

    @Test
    void themeDecorComesOnlyWithItsThemeAndDecorVersion() {
        // Blocks.f_152538_ appears in the LUSH_CAVE tower built with 4 as its last argument, but
        // not with 3, and not in FOREST even with 9.
        assertTrue(contains(Towers.build(level, 0, 0, 3, TowerTheme.LUSH_CAVE, TraversalStyle.EDGE_SWITCHBACK, 2, 0.0D, 4),
            Blocks.f_152538_));
        assertFalse(contains(Towers.build(level, 200, 0, 3, TowerTheme.LUSH_CAVE, TraversalStyle.EDGE_SWITCHBACK, 2, 0.0D, 3),
            Blocks.f_152538_));
        assertFalse(contains(Towers.build(level, 400, 0, 3, TowerTheme.FOREST, TraversalStyle.EDGE_SWITCHBACK, 2, 0.0D, 9),
            Blocks.f_152538_));
        // Two-floor jungle towers get one dispenser at 7 and none at 6, and a desert tower gets
        // none at 9; each count is filtered by that tower's returned box.
        assertEquals(1, dispensers(Towers.build(level, 600, 0, 2, TowerTheme.JUNGLE, TraversalStyle.EDGE_SWITCHBACK, 2, 0.0D, 7)));
        assertEquals(0, dispensers(Towers.build(level, 800, 0, 2, TowerTheme.JUNGLE, TraversalStyle.EDGE_SWITCHBACK, 2, 0.0D, 6)));
        assertEquals(0, dispensers(Towers.build(level, 1000, 0, 2, TowerTheme.DESERT, TraversalStyle.EDGE_SWITCHBACK, 2, 0.0D, 9)));
        // This takes the first dispenser found anywhere in the shared level; of the towers
        // counted, only the jungle tower at 600 has one.
        DispenserBlockEntity trap = (DispenserBlockEntity) level.blockEntities().values().stream()
            .filter(DispenserBlockEntity.class::isInstance).findFirst().get();
        // Slot 4 must hold Items.f_42738_ carrying Potions.f_43584_.
        assertSame(Items.f_42738_, trap.getItem(4).getItem());
        assertSame(Potions.f_43584_, trap.getItem(4).getPotion());
        // No icicle block is registered, so a frozen tower holds nothing with an icicle's properties.
        BoundingBox frozen = Towers.build(level, 1200, 0, 3, TowerTheme.FROZEN, TraversalStyle.EDGE_SWITCHBACK, 2, 0.0D, 9);
        // Scans every state inside the frozen tower's box for a property named thickness.
        for (BlockState state : Towers.states(level, frozen).values()) {
            for (Property<?> property : state.m_61147_()) {
                assertNotEquals("thickness", property.m_61708_());
            }
        }
    }

    /**
     * Block identity is compared with ==, which works because each block is one registry
     * singleton.
     */
    private boolean contains(BoundingBox box, Block block) {
        return Towers.states(level, box).values().stream().anyMatch(state -> state.m_60734_() == block);
    }

    /**
     * Counts only dispensers inside box, so towers built elsewhere in the shared level are
     * ignored. A list collects the matches because the lambda cannot change a local counter.
     */
    private int dispensers(BoundingBox box) {
        List<BlockEntity> found = new ArrayList<>();
        level.blockEntities().forEach((pos, entity) -> {
            if (entity instanceof DispenserBlockEntity && box.m_71051_(pos)) {
                found.add(entity);
            }
        });
        return found.size();
    }
}
