/*
 * Describes tower traversal layouts as constants that each carry a route count and two layout
 * flags, and turns loosely written names into those constants. byName normalizes its input first,
 * dropping any namespace or path, runs of other characters and fixed prefixes and suffixes. It
 * then compares the result with each constant's key, exactly or with underscores removed, and
 * finally tries an alias table. Input that matches nothing yields null.
 */
package com.fenlatia.biometowers;

import java.util.Locale;

/**
 * Traversal layouts for a tower: how many routes it has, whether the routes
 * favour the center, and whether they cross the room.
 */
public enum TraversalStyle {
    /**
     * Arguments are route count, center bias and room crossing, in constructor order.
     */
    EDGE_SWITCHBACK(1, false, false),
    FOUR_CORNER_RELAY(4, false, false),
    CENTRAL_HELIX(1, true, false),
    ROTATING_CORNER(1, false, true),
    PERIMETER_GALLERY(1, false, true),
    SPLIT_BRIDGE(2, true, false),
    CLASSIC_WALL_STAIR(1, false, false),
    FOUR_WALL_STAIRS(4, false, false),
    // Still resolvable by name, but not offered for new towers.
    CENTER_COLUMN_SPIRAL(1, true, false);

    private final int routeCount;
    private final boolean centerBiased;
    private final boolean crossesRoom;

    TraversalStyle(int routeCount, boolean centerBiased, boolean crossesRoom) {
        this.routeCount = routeCount;
        this.centerBiased = centerBiased;
        this.crossesRoom = crossesRoom;
    }

    /** Lowercase key matching the constant name. */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int routeCount() {
        return routeCount;
    }

    public boolean centerBiased() {
        return centerBiased;
    }

    public boolean crossesRoom() {
        return crossesRoom;
    }

    /**
     * Every style except CENTER_COLUMN_SPIRAL may be chosen for new towers.
     */
    public boolean availableForNewTowers() {
        // byName still resolves CENTER_COLUMN_SPIRAL, so callers creating towers must check this
        // themselves.
        return this != CENTER_COLUMN_SPIRAL;
    }

    public static TraversalStyle byName(String name) {
        String normalized = normalize(name);
        // Null or blank input normalizes to the empty string, which returns null here instead of
        // matching an alias.
        if (normalized.isEmpty()) {
            return null;
        }
        for (TraversalStyle style : values()) {
            // The compacted comparison accepts run-together input: "edgeswitchback" matches
            // "edge_switchback".
            if (style.key().equals(normalized)
                    || compact(style.key()).equals(compact(normalized))) {
                return style;
            }
        }
        // Accepted aliases for each style.
        return switch (normalized) {
            case "edge", "normal", "standard", "wall", "wall_stairs",
                 "switchback" -> EDGE_SWITCHBACK;
            case "four_corner", "four_corners", "four_stair", "four_stairs",
                 "corner_relay", "quad" -> FOUR_CORNER_RELAY;
            case "center", "central", "middle", "center_stairs",
                 "central_stairs", "helix", "spiral" -> CENTRAL_HELIX;
            case "rotating", "alternating_corner", "corner_rotation",
                 "corner_cycle" -> ROTATING_CORNER;
            case "perimeter", "gallery", "outer_gallery", "ring" -> PERIMETER_GALLERY;
            case "split", "bridge", "twin_stairs", "split_stairs" -> SPLIT_BRIDGE;
            case "classic", "classic_stair", "classic_wall", "fixed_wall",
                 "straight_wall" -> CLASSIC_WALL_STAIR;
            case "four_wall", "four_walls", "four_side", "four_sides",
                 "quad_wall", "quad_straight" -> FOUR_WALL_STAIRS;
            case "center_column", "central_column", "tight_center",
                 "tight_spiral", "pillar_spiral" -> CENTER_COLUMN_SPIRAL;
            default -> null;
        };
    }

    /**
     * Reduces a raw name, possibly namespaced or path-like, to a bare
     * lowercase underscore key without the common prefixes and suffixes.
     */
    private static String normalize(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        String normalized = value.trim()
                .toLowerCase(Locale.ROOT)
                .replace('\\', '/');
        // Keeps the text after the last ':' or '/', so "biometowers:traversal/central_helix"
        // becomes "central_helix". A trailing separator keeps the whole string.
        int separator = Math.max(normalized.lastIndexOf(':'),
                normalized.lastIndexOf('/'));
        if (separator >= 0 && separator + 1 < normalized.length()) {
            normalized = normalized.substring(separator + 1);
        }
        // For example, "Four--Corner Relay" becomes "four_corner_relay".
        normalized = normalized.replaceAll("[^a-z0-9]+", "_")
                .replaceAll("^_+|_+$", "")
                .replaceAll("_+", "_");
        // Each affix is stripped at most once and in this order, so
        // "biome_towers_traversal_edge_style" becomes "edge". In "edge_layout_style" only "_style"
        // is removed, because "_layout" is checked before it is exposed.
        normalized = stripPrefix(normalized, "biome_towers_");
        normalized = stripPrefix(normalized, "traversal_");
        normalized = stripSuffix(normalized, "_traversal");
        normalized = stripSuffix(normalized, "_layout");
        normalized = stripSuffix(normalized, "_style");
        return normalized;
    }

    private static String stripPrefix(String value, String prefix) {
        return value.startsWith(prefix) ? value.substring(prefix.length()) : value;
    }

    private static String stripSuffix(String value, String suffix) {
        return value.endsWith(suffix)
                ? value.substring(0, value.length() - suffix.length())
                : value;
    }

    private static String compact(String value) {
        return value.replace("_", "");
    }
}
