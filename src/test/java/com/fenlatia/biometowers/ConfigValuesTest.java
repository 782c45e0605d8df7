/*
 * Rewrites the config through Towers.config and then reads the shared BiomeTowersConfig.VALUES to
 * check how raw settings are normalized: a reversed floor range, an even width and the dimension
 * allow list. Each test depends on the rewrite reaching VALUES before it reads them.
 */
package com.fenlatia.biometowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BiomeTowersConfig's derived values. */
final class ConfigValuesTest {
    /**
     * A static object shared by every test, so only the preceding Towers.config call decides what
     * it holds.
     */
    private static final BiomeTowersConfig CONFIG = BiomeTowersConfig.VALUES;

    @TempDir
    Path dir;

    @Test
    void aSwappedFloorRangeStillGivesItsFloors() throws Exception {
        // The minimum, 9, is set above the maximum, 6.
        Towers.config(dir, "[layout]", "minimumFloors = 9", "maximumFloors = 6");
        Set<Integer> floors = new TreeSet<>();
        // A hundred seeds must between them produce every value from 6 to 9 and nothing else, so
        // the reversed bounds are still used as a range.
        for (long seed = 0; seed < 100; seed++) {
            floors.add(CONFIG.randomFloors(RandomSource.m_216335_(seed)));
        }
        assertEquals(Set.of(6, 7, 8, 9), floors);
        // The normalized minimum is the smaller of the two, 6.
        assertEquals(6, CONFIG.normalizedMinimumFloors());
    }

    @Test
    void anEvenWidthRoundsUpToOdd() throws Exception {
        Towers.config(dir, "[layout]", "towerWidth = 20");
        // 20 rounds up to 21, while 31, already odd, stays.
        assertEquals(21, CONFIG.normalizedTowerWidth());
        Towers.config(dir, "[layout]", "towerWidth = 31");
        assertEquals(31, CONFIG.normalizedTowerWidth());
    }

    @Test
    void dimensionEntriesAreTrimmedButCaseMatters() throws Exception {
        // Spaces around the id are trimmed before matching.
        Towers.config(dir, "[generation]", "allowedDimensions = [\" minecraft:the_end \"]");
        assertTrue(CONFIG.allowsDimension(new ResourceLocation("minecraft", "the_end")));
        assertFalse(CONFIG.allowsDimension(new ResourceLocation("minecraft", "overworld")));
        // Not a valid id, so the validator refuses the list and the default comes back.
        Towers.config(dir, "[generation]", "allowedDimensions = [\"Minecraft:The_End\"]");
        // The overworld is allowed again, so the whole list falls back to its default instead of
        // just dropping the bad entry.
        assertTrue(CONFIG.allowsDimension(new ResourceLocation("minecraft", "overworld")));
    }
}
