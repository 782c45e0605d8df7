/*
 * Maps biomes and free-form text to a fixed set of tower themes, each holding a block palette and
 * two mob lists. Every constant is built during class initialization through palette() and pool(),
 * whose records check their inputs, so a bad palette or mob list makes the enum itself fail to
 * load. detect() resolves a biome holder through ordered tag checks. It uses name inference from
 * normalize() and inferFromPath() before the tags for three themes and again as the final
 * fallback. byName() sends text through the same normalization, then key matching, an alias table
 * and the same inference, while chooseMob() draws a spawn type from a theme's pool.
 */
package com.fenlatia.biometowers;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;

public enum TowerTheme {
    /**
     * Each constant passes palette() arguments in the order wall, floor, accent, stair, window,
     * light, roof, foundation, and pool() arguments as the regular list then the summit list.
     * Swapping positions silently changes roles, and the Palette check only rejects plank-like
     * blocks in the wall, accent and window slots.
     */
    STONE(palette(Blocks.f_50222_.m_49966_(), Blocks.f_50387_.m_49966_(), Blocks.f_50225_.m_49966_(),
        Blocks.f_50194_.m_49966_(), Blocks.f_50183_.m_49966_(), Blocks.f_50681_.m_49966_(),
        Blocks.f_152559_.m_49966_(), Blocks.f_50652_.m_49966_()),
        pool(mobs(EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_),
            mobs(EntityType.f_20493_, EntityType.f_20518_))),
    PLAINS(palette(Blocks.f_50222_.m_49966_(), Blocks.f_50705_.m_49966_(), Blocks.f_49999_.m_49966_(),
        Blocks.f_50086_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50681_.m_49966_(),
        Blocks.f_50652_.m_49966_(), Blocks.f_50652_.m_49966_()),
        pool(mobs(EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_, EntityType.f_20513_),
            mobs(EntityType.f_20518_, EntityType.f_20568_))),
    FOREST(palette(Blocks.f_50223_.m_49966_(), Blocks.f_50741_.m_49966_(), Blocks.f_50005_.m_49966_(),
        Blocks.f_50269_.m_49966_(), Blocks.f_50369_.m_49966_(), Blocks.f_50681_.m_49966_(),
        Blocks.f_152559_.m_49966_(), Blocks.f_50079_.m_49966_()),
        pool(mobs(EntityType.f_20479_, EntityType.f_20501_, EntityType.f_20513_),
            mobs(EntityType.f_20493_, EntityType.f_20568_))),
    CHERRY_BLOSSOM(palette(Blocks.f_50293_.m_49966_(), Blocks.f_50281_.m_49966_(), Blocks.f_271170_.m_49966_(),
        Blocks.f_271206_.m_49966_(), Blocks.f_50362_.m_49966_(), Blocks.f_50681_.m_49966_(),
        Blocks.f_50293_.m_49966_(), Blocks.f_50222_.m_49966_()),
        pool(mobs(EntityType.f_20524_, EntityType.f_20479_, EntityType.f_20513_),
            mobs(EntityType.f_20493_, EntityType.f_20568_))),
    JUNGLE(palette(Blocks.f_50079_.m_49966_(), Blocks.f_50743_.m_49966_(), Blocks.f_50002_.m_49966_(),
        Blocks.f_50271_.m_49966_(), Blocks.f_50361_.m_49966_(), Blocks.f_50681_.m_49966_(),
        Blocks.f_50223_.m_49966_(), Blocks.f_50652_.m_49966_()),
        pool(mobs(EntityType.f_20554_, EntityType.f_20501_, EntityType.f_20524_),
            mobs(EntityType.f_20495_, EntityType.f_20568_))),
    LUSH_CAVE(palette(Blocks.f_50129_.m_49966_(), Blocks.f_152544_.m_49966_(), Blocks.f_50652_.m_49966_(),
        Blocks.f_50157_.m_49966_(), Blocks.f_50369_.m_49966_(), Blocks.f_50141_.m_49966_(),
        Blocks.f_50652_.m_49966_(), Blocks.f_50129_.m_49966_()),
        pool(mobs(EntityType.f_20554_, EntityType.f_20526_, EntityType.f_20501_),
            mobs(EntityType.f_20495_, EntityType.f_20518_))),
    DEEP_DARK(palette(Blocks.f_152559_.m_49966_(), Blocks.f_152555_.m_49966_(), Blocks.f_220855_.m_49966_(),
        Blocks.f_152560_.m_49966_(), Blocks.f_50365_.m_49966_(), Blocks.f_50682_.m_49966_(),
        Blocks.f_220863_.m_49966_(), Blocks.f_152589_.m_49966_()),
        pool(mobs(EntityType.f_20523_, EntityType.f_20567_, EntityType.f_20524_),
            mobs(EntityType.f_20518_, EntityType.f_20568_))),
    SWAMP(palette(Blocks.f_220844_.m_49966_(), Blocks.f_220865_.m_49966_(), Blocks.f_220835_.m_49966_(),
        Blocks.f_220845_.m_49966_(), Blocks.f_50368_.m_49966_(), Blocks.f_50682_.m_49966_(),
        Blocks.f_220844_.m_49966_(), Blocks.f_220843_.m_49966_()),
        pool(mobs(EntityType.f_20526_, EntityType.f_20501_, EntityType.f_20495_),
            mobs(EntityType.f_20495_, EntityType.f_20568_))),
    DESERT(palette(Blocks.f_50064_.m_49966_(), Blocks.f_50471_.m_49966_(), Blocks.f_50063_.m_49966_(),
        Blocks.f_50263_.m_49966_(), Blocks.f_50304_.m_49966_(), Blocks.f_50681_.m_49966_(),
        Blocks.f_50062_.m_49966_(), Blocks.f_50471_.m_49966_()),
        pool(mobs(EntityType.f_20458_, EntityType.f_20524_, EntityType.f_20479_),
            mobs(EntityType.f_20518_, EntityType.f_20568_))),
    BADLANDS(palette(Blocks.f_50396_.m_49966_(), Blocks.f_50288_.m_49966_(), Blocks.f_50395_.m_49966_(),
        Blocks.f_50397_.m_49966_(), Blocks.f_50307_.m_49966_(), Blocks.f_50681_.m_49966_(),
        Blocks.f_50394_.m_49966_(), Blocks.f_50352_.m_49966_()),
        pool(mobs(EntityType.f_20458_, EntityType.f_20554_, EntityType.f_20524_),
            mobs(EntityType.f_20493_, EntityType.f_20518_))),
    FROZEN(palette(Blocks.f_50222_.m_49966_(), Blocks.f_50281_.m_49966_(), Blocks.f_50568_.m_49966_(),
        Blocks.f_50194_.m_49966_(), Blocks.f_50306_.m_49966_(), Blocks.f_50682_.m_49966_(),
        Blocks.f_50127_.m_49966_(), Blocks.f_50652_.m_49966_()),
        pool(mobs(EntityType.f_20481_, EntityType.f_20501_, EntityType.f_20524_),
            mobs(EntityType.f_20518_, EntityType.f_20568_))),
    /**
     * OCEAN lists EntityType.f_20562_ twice in its regular pool. chooseMob picks by list index, so
     * that type holds two of the three indices it can draw there.
     */
    OCEAN(palette(Blocks.f_50378_.m_49966_(), Blocks.f_50379_.m_49966_(), Blocks.f_50377_.m_49966_(),
        Blocks.f_50381_.m_49966_(), Blocks.f_50367_.m_49966_(), Blocks.f_50386_.m_49966_(),
        Blocks.f_50379_.m_49966_(), Blocks.f_50377_.m_49966_()),
        pool(mobs(EntityType.f_20562_, EntityType.f_20562_, EntityType.f_20523_),
            mobs(EntityType.f_20562_, EntityType.f_20509_))),
    MOUNTAIN(palette(Blocks.f_50222_.m_49966_(), Blocks.f_50387_.m_49966_(), Blocks.f_152497_.m_49966_(),
        Blocks.f_50641_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50681_.m_49966_(),
        Blocks.f_50069_.m_49966_(), Blocks.f_50069_.m_49966_()),
        pool(mobs(EntityType.f_20524_, EntityType.f_20513_, EntityType.f_20479_),
            mobs(EntityType.f_20518_, EntityType.f_20568_))),
    SAVANNA(palette(Blocks.f_50352_.m_49966_(), Blocks.f_50744_.m_49966_(), Blocks.f_50008_.m_49966_(),
        Blocks.f_50372_.m_49966_(), Blocks.f_50304_.m_49966_(), Blocks.f_50681_.m_49966_(),
        Blocks.f_50076_.m_49966_(), Blocks.f_50652_.m_49966_()),
        pool(mobs(EntityType.f_20458_, EntityType.f_20501_, EntityType.f_20513_),
            mobs(EntityType.f_20518_, EntityType.f_20493_))),
    MUSHROOM(palette(Blocks.f_50181_.m_49966_(), Blocks.f_50182_.m_49966_(), Blocks.f_50180_.m_49966_(),
        Blocks.f_50373_.m_49966_(), Blocks.f_50305_.m_49966_(), Blocks.f_50701_.m_49966_(),
        Blocks.f_50180_.m_49966_(), Blocks.f_50195_.m_49966_()),
        pool(mobs(EntityType.f_20479_, EntityType.f_20501_, EntityType.f_20524_),
            mobs(EntityType.f_20495_, EntityType.f_20568_))),
    NETHER(palette(Blocks.f_50735_.m_49966_(), Blocks.f_50197_.m_49966_(), Blocks.f_50737_.m_49966_(),
        Blocks.f_50739_.m_49966_(), Blocks.f_50370_.m_49966_(), Blocks.f_50682_.m_49966_(),
        Blocks.f_50197_.m_49966_(), Blocks.f_50730_.m_49966_()),
        pool(mobs(EntityType.f_20497_, EntityType.f_20551_, EntityType.f_20468_),
            mobs(EntityType.f_20512_, EntityType.f_20551_))),
    /**
     * No tag check in detect() returns NETHERRACK; it is reached only through name inference, for
     * a path containing "netherrack", "rough_nether" or "raw_nether", or through byName.
     */
    NETHERRACK(palette(Blocks.f_50134_.m_49966_(), Blocks.f_50134_.m_49966_(), Blocks.f_50713_.m_49966_(),
        Blocks.f_50199_.m_49966_(), Blocks.f_50370_.m_49966_(), Blocks.f_50701_.m_49966_(),
        Blocks.f_50134_.m_49966_(), Blocks.f_50134_.m_49966_()),
        pool(mobs(EntityType.f_20497_, EntityType.f_20551_, EntityType.f_20468_),
            mobs(EntityType.f_20512_, EntityType.f_20551_))),
    END(palette(Blocks.f_50443_.m_49966_(), Blocks.f_50492_.m_49966_(), Blocks.f_50441_.m_49966_(),
        Blocks.f_50442_.m_49966_(), Blocks.f_50366_.m_49966_(), Blocks.f_50489_.m_49966_(),
        Blocks.f_50492_.m_49966_(), Blocks.f_50259_.m_49966_()),
        pool(mobs(EntityType.f_20566_, EntityType.f_20567_, EntityType.f_20521_),
            mobs(EntityType.f_20521_, EntityType.f_20566_)));

    private final Palette palette;
    private final MobPool mobPool;

    TowerTheme(Palette palette, MobPool mobPool) {
        // Checking here makes a null from palette() or pool() fail enum initialization with a
        // named message instead of surfacing later in a getter.
        this.palette = Objects.requireNonNull(palette, "palette");
        this.mobPool = Objects.requireNonNull(mobPool, "mobPool");
    }

    /** Lower-case form of the constant name. */
    public String key() {
        // Locale.ROOT keeps the result independent of the default locale, so CHERRY_BLOSSOM always
        // becomes "cherry_blossom"; byName compares normalized input against this value.
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns the whole record; the getters below each forward one of its components.
     */
    public Palette palette() {
        return palette;
    }

    /** Main wall material. Never a wooden plank. */
    public BlockState wall() {
        return palette.wall();
    }

    public BlockState floor() {
        return palette.floor();
    }

    public BlockState accent() {
        return palette.accent();
    }

    public BlockState stair() {
        return palette.stair();
    }

    public BlockState window() {
        return palette.window();
    }

    public BlockState light() {
        return palette.light();
    }

    public BlockState roof() {
        return palette.roof();
    }

    public BlockState foundation() {
        return palette.foundation();
    }

    /**
     * These are the unmodifiable copies made by List.copyOf in MobPool, so callers cannot change a
     * theme's pool through them.
     */
    public List<EntityType<?>> regularMobs() {
        return mobPool.regular();
    }

    public List<EntityType<?>> summitMobs() {
        return mobPool.summit();
    }

    /**
     * Takes the summit list when summit is true and the regular list otherwise, then indexes it
     * with random.m_188503_ given the list size.
     */
    public EntityType<?> chooseMob(RandomSource random, boolean summit) {
        Objects.requireNonNull(random, "random");
        List<EntityType<?>> choices = summit ? mobPool.summit() : mobPool.regular();
        if (choices.isEmpty()) {
            // A summit list may be empty, because MobPool only requires a non-empty regular list;
            // in that case this theme's regular list is drawn from instead.
            choices = summit ? mobPool.regular() : STONE.mobPool.regular();
        }
        // Each list entry counts as one index, so a type listed twice is drawn through either of
        // its positions.
        return choices.get(random.m_188503_(choices.size()));
    }

    /** Picks a theme using Biome Towers' biome priority rules. */
    public static TowerTheme detect(Holder<Biome> biomeHolder) {
        // A null holder gets STONE without any tag or name lookup.
        if (biomeHolder == null) {
            return STONE;
        }
        // The two BiomeTags checks for NETHER and END run first, so neither a name nor any later
        // tag can override them.
        if (biomeHolder.m_203656_(BiomeTags.f_207612_)) {
            return NETHER;
        }
        if (biomeHolder.m_203656_(BiomeTags.f_215818_)) {
            return END;
        }
        // Takes the key from m_203543_() through m_135782_().m_135815_(). A holder without a key
        // yields "", which normalize keeps empty and inferFromPath turns into null.
        String path = biomeHolder.m_203543_()
            .map(key -> key.m_135782_().m_135815_())
            .orElse("");
        TowerTheme keyedTheme = inferFromPath(normalize(path));
        // Only these three name-inferred themes beat the tag checks. For example, "cherry_grove"
        // passes through normalize unchanged and contains "cherry", so CHERRY_BLOSSOM is returned
        // even if the biome also matches IS_SNOWY below. Any other inferred theme waits until
        // every tag check has missed.
        if (keyedTheme == DEEP_DARK || keyedTheme == LUSH_CAVE || keyedTheme == CHERRY_BLOSSOM) {
            return keyedTheme;
        }
        // The first matching check wins, so the order settles overlaps: a biome matching both
        // IS_SNOWY and any later check gets FROZEN.
        if (biomeHolder.m_203656_(Tags.Biomes.IS_SNOWY)) {
            return FROZEN;
        }
        if (biomeHolder.m_203656_(BiomeTags.f_207603_)) {
            return OCEAN;
        }
        if (biomeHolder.m_203656_(BiomeTags.f_207607_)) {
            return BADLANDS;
        }
        // Either IS_DESERT or IS_SANDY is enough for DESERT.
        if (biomeHolder.m_203656_(Tags.Biomes.IS_DESERT)
            || biomeHolder.m_203656_(Tags.Biomes.IS_SANDY)) {
            return DESERT;
        }
        if (biomeHolder.m_203656_(BiomeTags.f_207610_)) {
            return JUNGLE;
        }
        if (biomeHolder.m_203656_(BiomeTags.f_207606_)
            || biomeHolder.m_203656_(Tags.Biomes.IS_MOUNTAIN)
            || biomeHolder.m_203656_(Tags.Biomes.IS_PEAK)
            || biomeHolder.m_203656_(Tags.Biomes.IS_SLOPE)) {
            return MOUNTAIN;
        }
        if (biomeHolder.m_203656_(Tags.Biomes.IS_SWAMP)) {
            return SWAMP;
        }
        if (biomeHolder.m_203656_(BiomeTags.f_215816_)) {
            return SAVANNA;
        }
        if (biomeHolder.m_203656_(Tags.Biomes.IS_MUSHROOM)) {
            return MUSHROOM;
        }
        if (biomeHolder.m_203656_(BiomeTags.f_207611_)
            || biomeHolder.m_203656_(BiomeTags.f_207609_)) {
            return FOREST;
        }
        if (biomeHolder.m_203656_(Tags.Biomes.IS_PLAINS)) {
            return PLAINS;
        }
        // This applies only when no tag matched. A keyless biome path such as "windswept_savanna"
        // then becomes MOUNTAIN by inference, and a path matching no fragment falls back to STONE.
        return keyedTheme == null ? STONE : keyedTheme;
    }

    /** Parses a theme key, biome/tower id, or common alias. */
    public static TowerTheme byName(String name) {
        // Null, blank or text that normalizes to nothing returns null, not a theme.
        String normalized = normalize(name);
        if (normalized.isEmpty()) {
            return null;
        }
        for (TowerTheme theme : values()) {
            // The compact comparison drops underscores on both sides, so "cherryblossom" or
            // "Cherry Blossom" both resolve to CHERRY_BLOSSOM.
            if (theme.key().equals(normalized)
                || compact(theme.key()).equals(compact(normalized))) {
                return theme;
            }
        }
        // Aliases must equal the normalized text exactly. For example, "Sakura Tower" normalizes
        // to "sakura" and maps to CHERRY_BLOSSOM.
        TowerTheme alias = switch (normalized) {
            case "default", "classic", "stone_brick", "stone_bricks" -> STONE;
            case "grassland", "meadow" -> PLAINS;
            case "woodland", "woods", "taiga", "coniferous" -> FOREST;
            case "cherry", "cherry_grove", "sakura" -> CHERRY_BLOSSOM;
            case "tropical", "rainforest", "bamboo" -> JUNGLE;
            case "lush", "lushcave" -> LUSH_CAVE;
            case "deepdark", "sculk" -> DEEP_DARK;
            case "marsh", "mangrove" -> SWAMP;
            case "arid", "dunes" -> DESERT;
            case "mesa" -> BADLANDS;
            case "snow", "snowy", "ice", "icy" -> FROZEN;
            case "sea", "aquatic", "marine" -> OCEAN;
            case "peak", "peaks", "highland", "windswept" -> MOUNTAIN;
            case "acacia" -> SAVANNA;
            case "mycelium", "fungal" -> MUSHROOM;
            case "infernal", "hell" -> NETHER;
            case "rough_nether", "raw_nether", "netherrack_heavy" -> NETHERRACK;
            case "ender", "void" -> END;
            default -> null;
        };
        // Text that is neither a key nor an alias falls through to substring inference and may
        // still yield null. For example, "old mesa ruins" normalizes to "old_mesa_ruins", which
        // contains "mesa" and gives BADLANDS.
        return alias == null ? inferFromPath(normalized) : alias;
    }

    /**
     * Fragments are tested in a fixed order and the first hit wins, which settles names holding
     * several fragments: "snowy_taiga" gives FROZEN rather than FOREST, and "stony_shore" gives
     * MOUNTAIN through "stony" before the "stone" check is reached.
     */
    private static TowerTheme inferFromPath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (containsAny(path, "deep_dark", "deepdark", "sculk")) {
            return DEEP_DARK;
        }
        if (containsAny(path, "lush_cave", "lushcave")) {
            return LUSH_CAVE;
        }
        if (containsAny(path, "cherry", "sakura")) {
            return CHERRY_BLOSSOM;
        }
        if (containsAny(path, "mushroom", "mycelium", "fungal")) {
            return MUSHROOM;
        }
        if (containsAny(path, "frozen", "snow", "ice_spikes", "glacier")) {
            return FROZEN;
        }
        if (containsAny(path, "ocean", "sea", "marine")) {
            return OCEAN;
        }
        if (containsAny(path, "badlands", "mesa")) {
            return BADLANDS;
        }
        if (containsAny(path, "desert", "dune")) {
            return DESERT;
        }
        if (containsAny(path, "swamp", "mangrove", "marsh")) {
            return SWAMP;
        }
        if (containsAny(path, "jungle", "rainforest", "bamboo")) {
            return JUNGLE;
        }
        if (containsAny(path, "mountain", "peak", "windswept", "highland", "stony")) {
            return MOUNTAIN;
        }
        if (containsAny(path, "savanna", "acacia")) {
            return SAVANNA;
        }
        if (containsAny(path, "forest", "taiga", "woodland", "woods")) {
            return FOREST;
        }
        if (containsAny(path, "plains", "meadow", "grassland")) {
            return PLAINS;
        }
        // This check has to stay ahead of the plain "nether" check, because "netherrack" contains
        // "nether" and would otherwise map to NETHER.
        if (containsAny(path, "netherrack", "rough_nether", "raw_nether")) {
            return NETHERRACK;
        }
        if (containsAny(path, "nether", "infernal")) {
            return NETHER;
        }
        // A bare "end" is not a fragment, so only the listed longer forms map to END.
        if (containsAny(path, "end_barrens", "end_highlands", "end_midlands",
            "small_end", "ender", "void")) {
            return END;
        }
        // This is the last named match. For example, "dripstone_caves" misses every earlier
        // fragment and hits "stone" here.
        if (containsAny(path, "stone", "cave", "underground")) {
            return STONE;
        }
        return null;
    }

    /**
     * Reduces a name to a bare lower-case, underscore-joined key. Trace: "Biome Towers/Frozen
     * Tower" lower-cases, has no colon, keeps "frozen tower" after the last slash, becomes
     * "frozen_tower", and loses "_tower", giving "frozen".
     */
    private static String normalize(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        // Backslashes become slashes, so both kinds of separator are split on below.
        String normalized = value.trim().toLowerCase(Locale.ROOT).replace('\\', '/');
        ResourceLocation id = ResourceLocation.m_135820_(normalized);
        // Only strings containing ':' are replaced by id.m_135815_(); text without a colon keeps
        // its form even when m_135820_ parses it.
        if (id != null && normalized.indexOf(':') >= 0) {
            normalized = id.m_135815_();
        }
        int separator = normalized.lastIndexOf('/');
        // A trailing slash is left in place. "forest/" keeps its text here, then the regex turns
        // the slash into an underscore and trims it, giving "forest".
        if (separator >= 0 && separator + 1 < normalized.length()) {
            normalized = normalized.substring(separator + 1);
        }
        // Any run of characters outside a-z and 0-9, underscores included, becomes one "_", and
        // leading and trailing underscores are then dropped.
        normalized = normalized.replaceAll("[^a-z0-9]+", "_")
            .replaceAll("^_+|_+$", "")
            .replaceAll("_+", "_");
        // Each strip runs once, in this order. For example, "frozen_tower_biome" matches none of
        // "_tower_theme", "_tower" or "_theme", then loses "_biome", and stays "frozen_tower".
        normalized = stripPrefix(normalized, "biome_towers_");
        normalized = stripPrefix(normalized, "biome_tower_");
        normalized = stripPrefix(normalized, "tower_theme_");
        normalized = stripSuffix(normalized, "_tower_theme");
        normalized = stripSuffix(normalized, "_tower");
        normalized = stripSuffix(normalized, "_theme");
        normalized = stripSuffix(normalized, "_biome");
        return normalized;
    }

    /**
     * A plain substring test with no word boundaries, so a fragment matches wherever its letters
     * appear inside the value.
     */
    private static boolean containsAny(String value, String... fragments) {
        for (String fragment : fragments) {
            if (value.contains(fragment)) {
                return true;
            }
        }
        return false;
    }

    private static String stripPrefix(String value, String prefix) {
        return value.startsWith(prefix) ? value.substring(prefix.length()) : value;
    }

    private static String stripSuffix(String value, String suffix) {
        // endsWith guarantees the value is at least as long as the suffix, so the end index is
        // never negative.
        return value.endsWith(suffix) ? value.substring(0, value.length() - suffix.length()) : value;
    }

    /**
     * Removes every underscore, so "lush_cave" and "lushcave" compare equal.
     */
    private static String compact(String value) {
        return value.replace("_", "");
    }

    private static Palette palette(BlockState wall, BlockState floor, BlockState accent,
        BlockState stair, BlockState window, BlockState light, BlockState roof,
        BlockState foundation) {
        return new Palette(wall, floor, accent, stair, window, light, roof, foundation);
    }

    private static MobPool pool(List<EntityType<?>> regular, List<EntityType<?>> summit) {
        return new MobPool(regular, summit);
    }

    private static List<EntityType<?>> mobs(EntityType<?>... types) {
        // List.of rejects null elements with a NullPointerException and returns an unmodifiable
        // list.
        return List.of(types);
    }

    private static boolean isPlankWallMaterial(BlockState state) {
        // Gets the block's id from BuiltInRegistries.f_256975_.m_7981_ and tests its m_135815_
        // part by name, so any id ending "_planks", plus "bamboo_mosaic", counts as a plank.
        String path = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).m_135815_();
        return path.endsWith("_planks") || path.equals("bamboo_mosaic");
    }

    public record Palette(BlockState wall, BlockState floor, BlockState accent,
        BlockState stair, BlockState window, BlockState light, BlockState roof,
        BlockState foundation) {
        /**
         * After the null checks, only wall, accent and window are tested for planks; floor, stair,
         * light, roof and foundation may still be planks. The constants are built at class load,
         * so a failing palette throws IllegalArgumentException while TowerTheme initializes.
         */
        public Palette {
            wall = Objects.requireNonNull(wall, "wall");
            floor = Objects.requireNonNull(floor, "floor");
            accent = Objects.requireNonNull(accent, "accent");
            stair = Objects.requireNonNull(stair, "stair");
            window = Objects.requireNonNull(window, "window");
            light = Objects.requireNonNull(light, "light");
            roof = Objects.requireNonNull(roof, "roof");
            foundation = Objects.requireNonNull(foundation, "foundation");
            if (isPlankWallMaterial(wall) || isPlankWallMaterial(accent)
                || isPlankWallMaterial(window)) {
                throw new IllegalArgumentException("Tower wall palette roles cannot use wooden planks");
            }
        }
    }

    public record MobPool(List<EntityType<?>> regular, List<EntityType<?>> summit) {
        public MobPool {
            // List.copyOf stores unmodifiable copies that reject null elements, so later changes
            // to the caller's lists do not reach the pool.
            regular = List.copyOf(Objects.requireNonNull(regular, "regular"));
            summit = List.copyOf(Objects.requireNonNull(summit, "summit"));
            // Only the regular list must be non-empty; chooseMob relies on this when it falls back
            // from an empty summit list.
            if (regular.isEmpty()) {
                throw new IllegalArgumentException("A tower theme needs at least one regular mob");
            }
            // Either list holding EntityType.f_217015_ is rejected, so no theme constant can
            // contain it.
            if (regular.contains(EntityType.f_217015_) || summit.contains(EntityType.f_217015_)) {
                throw new IllegalArgumentException("Biome Towers never creates Warden spawners");
            }
        }
    }
}
