/*
 * Checks TraversalStyle.byName on loose spellings and TowerGenerator.chooseTraversal under weights
 * written to a temporary config by Towers.config. Each weight test loads its own layout section
 * before drawing.
 */
package com.fenlatia.biometowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TraversalStyle's names and the weighted choice of a style for new towers. */
final class TraversalTest {
    /**
     * JUnit gives each test a new directory, so no config file carries over between tests.
     */
    @TempDir
    Path dir;

    @Test
    void byNameTakesAliasesPrefixesAndSuffixes() {
        // Case, joined words, hyphens, spaces, namespaces, backslash folders and traversal or
        // style affixes are accepted; punctuation alone or an unknown word gives null.
        assertEquals(TraversalStyle.CENTRAL_HELIX, TraversalStyle.byName("centralhelix"));
        assertEquals(TraversalStyle.SPLIT_BRIDGE, TraversalStyle.byName("biome_towers_traversal_split_bridge_style"));
        assertEquals(TraversalStyle.FOUR_CORNER_RELAY, TraversalStyle.byName("biometowers:styles\\Four-Corner Relay"));
        assertEquals(TraversalStyle.EDGE_SWITCHBACK, TraversalStyle.byName("wall_stairs"));
        assertEquals(TraversalStyle.CENTER_COLUMN_SPIRAL, TraversalStyle.byName("pillar_spiral_layout"));
        assertNull(TraversalStyle.byName(" -- "));
        assertNull(TraversalStyle.byName("ladder"));
    }

    @Test
    void weightsChooseTheStyleAndNeverTheRetiredOne() throws Exception {
        // Over 200 seeds center_column_spiral is never drawn despite weight 1000, edge_switchback
        // drops out at 0, and the malformed bad=x entry adds nothing.
        Towers.config(dir, "[layout]",
            "traversalWeights = [\"split_bridge=5\", \"edge_switchback=0\", \"center_column_spiral=1000\", \"bad=x\"]");
        Set<TraversalStyle> chosen = EnumSet.noneOf(TraversalStyle.class);
        for (long seed = 0; seed < 200; seed++) {
            chosen.add(TowerGenerator.chooseTraversal(RandomSource.m_216335_(seed)));
        }
        // The two wall styles keep their default weights when the list leaves them out.
        assertEquals(EnumSet.of(TraversalStyle.SPLIT_BRIDGE, TraversalStyle.CLASSIC_WALL_STAIR,
            TraversalStyle.FOUR_WALL_STAIRS), chosen);
    }

    @Test
    void everyWeightZeroFallsBackToEdgeSwitchback() throws Exception {
        // Zero and negative weights for all three listed styles leave EDGE_SWITCHBACK as the draw.
        Towers.config(dir, "[layout]",
            "traversalWeights = [\"split_bridge=0\", \"classic_wall_stair=0\", \"four_wall_stairs=-3\"]");
        assertEquals(TraversalStyle.EDGE_SWITCHBACK, TowerGenerator.chooseTraversal(RandomSource.m_216335_(1L)));
    }
}
