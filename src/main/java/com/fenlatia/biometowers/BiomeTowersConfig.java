/*
 * Defines the mod's common config spec in three sections (generation, layout, encounters) and
 * exposes the values through one shared instance built together with the spec. Besides raw values
 * it offers helpers that repair combinations the spec ranges allow, such as an even width or a
 * minimum floor count above the maximum, and a weighted pick of traversal style keys parsed from
 * style=weight strings. The structure and piece code read settings from VALUES when they run.
 */
package com.fenlatia.biometowers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class BiomeTowersConfig {
    public static final BiomeTowersConfig VALUES;
    public static final ForgeConfigSpec SPEC;

    public final ForgeConfigSpec.BooleanValue enabled;
    public final ForgeConfigSpec.IntValue minimumSpawnDistance;
    public final ForgeConfigSpec.IntValue generationSalt;
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> allowedDimensions;

    public final ForgeConfigSpec.IntValue minimumFloors;
    public final ForgeConfigSpec.IntValue maximumFloors;
    public final ForgeConfigSpec.IntValue towerWidth;
    public final ForgeConfigSpec.IntValue floorHeight;
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> traversalWeights;

    public final ForgeConfigSpec.DoubleValue lootChestChance;
    public final ForgeConfigSpec.IntValue spawnersPerFloor;
    public final ForgeConfigSpec.IntValue bossSpawners;

    static {
        // The builder calls the private constructor, which defines every entry, and returns that
        // instance together with the finished spec.
        Pair<BiomeTowersConfig, ForgeConfigSpec> specs = new ForgeConfigSpec.Builder()
            .configure(BiomeTowersConfig::new);
        VALUES = specs.getLeft();
        SPEC = specs.getRight();
    }

    private BiomeTowersConfig(ForgeConfigSpec.Builder builder) {
        builder
            .comment(
                "Natural tower placement. Spacing and separation are controlled by the structure-set datapack entry.",
                "Changes affect only towers generated in new chunks.")
            .push("generation");
        enabled = builder.define("enabled", true);
        minimumSpawnDistance = builder
            .comment("Minimum horizontal distance from world coordinate origin (0, 0).")
            .defineInRange("minimumSpawnDistance", 600, 0, 100_000);
        generationSalt = builder.defineInRange("generationSalt", 73_198_427, 1, Integer.MAX_VALUE);
        allowedDimensions = builder
            .comment(
                "Dimension families where Biome Towers may generate.",
                "The built-in biome tag supports natural Overworld generation only.")
            .defineList(
                "allowedDimensions",
                List.of("minecraft:overworld"),
                BiomeTowersConfig::validResourceLocation);
        builder.pop();

        builder
            .comment("Tower dimensions and vertical traversal selection.")
            .push("layout");
        // Each bound is range-checked on its own, so minimumFloors may exceed maximumFloors;
        // randomFloors and normalizedMinimumFloors tolerate that.
        minimumFloors = builder.defineInRange("minimumFloors", 6, 2, 24);
        maximumFloors = builder.defineInRange("maximumFloors", 9, 2, 24);
        towerWidth = builder
            .comment("Nominal odd-numbered tower footprint width.")
            .defineInRange("towerWidth", 19, 17, 31);
        floorHeight = builder
            .comment("Vertical distance from one floor slab to the next.")
            .defineInRange("floorHeight", 8, 7, 10);
        traversalWeights = builder
            .comment(
                "Traversal-style weights formatted style=weight.",
                "Built-in styles: edge_switchback, four_corner_relay, central_helix,",
                "rotating_corner, perimeter_gallery, split_bridge, classic_wall_stair,",
                "four_wall_stairs.",
                "Set a style's weight to 0 to disable it.")
            .defineList(
                "traversalWeights",
                List.of(
                    "edge_switchback=20",
                    "four_corner_relay=12",
                    "central_helix=12",
                    "rotating_corner=10",
                    "perimeter_gallery=10",
                    "split_bridge=8",
                    "classic_wall_stair=16",
                    "four_wall_stairs=12"),
                BiomeTowersConfig::validAssignment);
        builder.pop();

        builder
            .comment("Encounter and reward density.")
            .push("encounters");
        lootChestChance = builder.defineInRange("lootChestChance", 0.65D, 0.0D, 1.0D);
        spawnersPerFloor = builder
            .comment(
                "Legacy tower compatibility value.",
                "New towers always contain exactly two ceiling-hung spawners per floor.")
            .defineInRange("spawnersPerFloor", 2, 0, 8);
        bossSpawners = builder.defineInRange("bossSpawners", 2, 0, 8);
        builder.pop();
    }

    /**
     * Inclusive at both ends and order-free: settings of 9 and 6 give a value from 6 to 9.
     */
    public int randomFloors(RandomSource random) {
        return between(random, minimumFloors.get(), maximumFloors.get());
    }

    public int normalizedMinimumFloors() {
        return Math.min(minimumFloors.get(), maximumFloors.get());
    }

    /**
     * An even setting becomes the next odd value, e.g. 18 gives 19; the range tops out at 31, so
     * the result stays within 17..31.
     */
    public int normalizedTowerWidth() {
        int configured = towerWidth.get();
        return (configured & 1) == 0 ? configured + 1 : configured;
    }

    /**
     * Compares the identifier's namespace:path text with each trimmed entry exactly, so an entry
     * written without its namespace does not match.
     */
    public boolean allowsDimension(ResourceLocation dimension) {
        String id = dimension.toString();
        return allowedDimensions.get().stream().anyMatch(entry -> id.equals(entry.trim()));
    }

    /**
     * Returns a style key chosen by weight, not a TraversalStyle. Negative weights count as zero,
     * and iteration follows LinkedHashMap insertion order, with the two putIfAbsent defaults
     * appended last when missing. With the default list the total is 100; a roll of 25 leaves 5
     * after edge_switchback and -7 after four_corner_relay, which is returned.
     */
    public String chooseTraversalStyle(RandomSource random) {
        Map<String, Integer> weights = parseIntegerAssignments(traversalWeights.get());
        weights.putIfAbsent(TraversalStyle.CLASSIC_WALL_STAIR.key(), 16);
        weights.putIfAbsent(TraversalStyle.FOUR_WALL_STAIRS.key(), 12);
        // This key is removed even when configured, so it cannot be picked.
        weights.remove(TraversalStyle.CENTER_COLUMN_SPIRAL.key());
        int totalWeight = weights.values().stream().mapToInt(weight -> Math.max(0, weight)).sum();
        // Reached only when every remaining weight is zero or negative, since absent defaults were
        // added above.
        if (totalWeight <= 0) {
            return "wall_stair";
        }

        int selected = random.m_188503_(totalWeight);
        for (Map.Entry<String, Integer> entry : weights.entrySet()) {
            selected -= Math.max(0, entry.getValue());
            if (selected < 0) {
                return entry.getKey();
            }
        }
        return "wall_stair";
    }

    /**
     * Picks uniformly in the inclusive span; e.g. 6 and 9 give a bound of 4 for the random call,
     * so the result is 6 plus 0..3.
     */
    private static int between(RandomSource random, int first, int second) {
        int minimum = Math.min(first, second);
        int maximum = Math.max(first, second);
        return minimum + random.m_188503_(maximum - minimum + 1);
    }

    /**
     * Skips entries with no '=' or with '=' first, trims and lower-cases the key, and drops
     * non-integer values; a repeated key keeps its first position but takes the later value. e.g.
     * " Central_Helix = 5 " maps central_helix to 5.
     */
    private static Map<String, Integer> parseIntegerAssignments(List<? extends String> configured) {
        Map<String, Integer> result = new LinkedHashMap<>();
        for (String entry : configured) {
            int separator = entry.indexOf('=');
            if (separator <= 0) {
                continue;
            }
            try {
                result.put(
                    entry.substring(0, separator).trim().toLowerCase(Locale.ROOT),
                    Integer.parseInt(entry.substring(separator + 1).trim()));
            } catch (NumberFormatException ignored) {
                // Invalid entries are ignored and cannot prevent world generation.
            }
        }
        return result;
    }

    /**
     * Only requires an '='; an entry such as "x=abc" passes here and is dropped later by
     * parseIntegerAssignments.
     */
    private static boolean validAssignment(Object value) {
        return value instanceof String string && string.contains("=");
    }

    /**
     * Accepts a string for which ResourceLocation.m_135820_ returns non-null after trimming.
     */
    private static boolean validResourceLocation(Object value) {
        return value instanceof String string && ResourceLocation.m_135820_(string.trim()) != null;
    }
}
