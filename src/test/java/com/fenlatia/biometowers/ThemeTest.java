/*
 * Checks three behaviours against hand-built biome holders and seeded random sources: which theme
 * TowerTheme.detect picks when a biome's name and tags could each match a different theme, how
 * TowerTheme.byName reads loose spellings, and that TowerGenerator.chooseThemeVariant can turn
 * NETHER into NETHERRACK while handing DESERT back without drawing from the random source. The
 * biome helper at the end builds every holder used by the detect cases.
 */
package com.fenlatia.biometowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.Tags;

import org.junit.jupiter.api.Test;

/** TowerTheme's detection order, its names, and the Nether split. */
final class ThemeTest {
    @Test
    void detectFollowsItsPriorityOrder() {
        // Each case pairs a name with tags that point at different themes, and the expected value
        // shows which check wins; for example the deep_dark name loses to the f_207612_ tag and
        // gives NETHER.
        assertEquals(TowerTheme.NETHER, TowerTheme.detect(biome("deep_dark", BiomeTags.f_207612_, BiomeTags.f_215818_)));
        assertEquals(TowerTheme.END, TowerTheme.detect(biome("cherry_grove", BiomeTags.f_215818_)));
        assertEquals(TowerTheme.DEEP_DARK, TowerTheme.detect(biome("deep_dark", Tags.Biomes.IS_SNOWY)));
        assertEquals(TowerTheme.LUSH_CAVE, TowerTheme.detect(biome("lush_caves", BiomeTags.f_207603_)));
        assertEquals(TowerTheme.CHERRY_BLOSSOM, TowerTheme.detect(biome("cherry_grove", Tags.Biomes.IS_PLAINS)));
        // With the path f_1 only the tags matter; the f_207603_ tag that gives LUSH_CAVE beside
        // lush_caves gives FROZEN once IS_SNOWY joins it.
        assertEquals(TowerTheme.FROZEN, TowerTheme.detect(biome("f_1", BiomeTags.f_207603_, Tags.Biomes.IS_SNOWY)));
        assertEquals(TowerTheme.BADLANDS, TowerTheme.detect(biome("f_1", Tags.Biomes.IS_DESERT, BiomeTags.f_207607_)));
        // A swamp tag outranks the savanna name, while the next case shows a bare savanna_plateau
        // name is enough for SAVANNA.
        assertEquals(TowerTheme.SWAMP, TowerTheme.detect(biome("savanna", Tags.Biomes.IS_SWAMP)));
        assertEquals(TowerTheme.SAVANNA, TowerTheme.detect(biome("savanna_plateau")));
        // The name the_end alone gives STONE, so END here comes only from the f_215818_ tag; a
        // holder with no key and a null holder also fall back to STONE.
        assertEquals(TowerTheme.STONE, TowerTheme.detect(biome("the_end")));
        assertEquals(TowerTheme.STONE, TowerTheme.detect(new Holder<>(new Biome(), Optional.empty(), Set.of())));
        assertEquals(TowerTheme.STONE, TowerTheme.detect(null));
    }

    @Test
    void byNameTakesAliasesAffixesAndCompactForms() {
        // Case and surrounding spaces are ignored, and namespaces, folders and mod-name or tower
        // affixes are stripped, as the following cases show; punctuation alone or an unknown word
        // gives null.
        assertEquals(TowerTheme.CHERRY_BLOSSOM, TowerTheme.byName(" Sakura "));
        assertEquals(TowerTheme.CHERRY_BLOSSOM, TowerTheme.byName("cherryblossom"));
        assertEquals(TowerTheme.FROZEN, TowerTheme.byName("biometowers:themes/biome_towers_frozen_tower"));
        assertEquals(TowerTheme.FOREST, TowerTheme.byName("Forest Tower Biome"));
        assertEquals(TowerTheme.NETHERRACK, TowerTheme.byName("rough_nether"));
        assertEquals(TowerTheme.MOUNTAIN, TowerTheme.byName("stony_peaks"));
        assertNull(TowerTheme.byName("!!"));
        assertNull(TowerTheme.byName("nosuchtheme"));
    }

    @Test
    void onlyADetectedNetherSplitsIntoNetherrack() {
        Set<TowerTheme> variants = EnumSet.noneOf(TowerTheme.class);
        // Over 64 seeds the NETHER call must yield both NETHER and NETHERRACK and nothing else, as
        // the set check after the loop demands.
        for (long seed = 0; seed < 64; seed++) {
            variants.add(TowerGenerator.chooseThemeVariant(TowerTheme.NETHER, RandomSource.m_216335_(seed)));
            // A second source from the same seed serves as a control: if chooseThemeVariant drew
            // from random for DESERT, its next value would differ from the control's first.
            RandomSource random = RandomSource.m_216335_(seed);
            assertEquals(TowerTheme.DESERT, TowerGenerator.chooseThemeVariant(TowerTheme.DESERT, random));
            assertEquals(RandomSource.m_216335_(seed).m_188503_(1000), random.m_188503_(1000), "no value drawn");
        }
        assertEquals(EnumSet.of(TowerTheme.NETHER, TowerTheme.NETHERRACK), variants);
    }

    /**
     * Every key sits in the minecraft namespace under worldgen/biome, so cases vary only the path
     * and tags; Set.of throws if the same tag is passed twice.
     */
    @SafeVarargs
    private static Holder<Biome> biome(String path, TagKey<Biome>... tags) {
        return new Holder<>(new Biome(),
            Optional.of(ResourceKey.create(new ResourceLocation("worldgen/biome"), new ResourceLocation("minecraft", path))),
            Set.of(tags));
    }
}
