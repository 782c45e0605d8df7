/*
 * Checks the mod end to end through StandInServer. It covers registration, the written config
 * file, natural placement from datapack JSON, saving and reloading a piece, the generate command's
 * report, biome themes, traversal layouts, tiered loot and translations. Most tests start a server
 * with Towers.server from the temp directory, a height of 64 and a biome id; config edits made
 * before a server starts are what that server's towers use. The report's arguments are read by
 * position: 0 theme, 1 traversal, 2 to 4 entrance, 5 floors, 6 chests, 7 spawners.
 */
package com.fenlatia.biometowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.standin.StandInServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job in JOBS.md, run through the stand-in server as the game joins the mod. */
final class JobsTest {
    /**
     * The structure type and the piece type are both registered under this id.
     */
    private static final ResourceLocation TOWER = new ResourceLocation("biometowers", "tower");

    @TempDir
    Path dir;

    @Test
    void loadsTheMod() throws Exception {
        StandInServer server = Towers.server(dir, 64, "minecraft:plains");
        // The very objects held by BiomeTowerRegistries must come back from the two registries,
        // not equal copies.
        assertSame(BiomeTowerRegistries.TOWER_STRUCTURE.get(), Registry.of(Registries.f_256938_).m_6612_(TOWER).get());
        assertSame(BiomeTowerRegistries.TOWER_PIECE.get(), Registry.of(Registries.f_256786_).m_6612_(TOWER).get());
        // Expects a COMMON config built from SPEC under the name biome-towers.toml among the
        // loaded configs.
        assertTrue(ModLoadingContext.get().getConfigs().contains(
            new ModConfig(ModConfig.Type.COMMON, BiomeTowersConfig.SPEC, "biome-towers.toml")));
        // Completing bio must put biometower first.
        assertEquals("biometower", server.dispatcher().getCompletionSuggestions(server.dispatcher().parse("bio", server.op()))
            .get().getList().get(0).getText());
    }

    @Test
    void configIsWrittenAndItsEditsChangeTheNextTowers() throws Exception {
        // Starting a server writes the default file under config/, which is then read back and
        // edited as text.
        Towers.server(dir, 64, "minecraft:plains");
        Path file = dir.resolve("config/biome-towers.toml");
        String written = Files.readString(file);
        assertTrue(written.contains("Nominal odd-numbered tower footprint width."), written);
        // The replace calls depend on these exact default lines; a line that does not match is
        // left at its default without error.
        Files.writeString(file, written.replace("minimumFloors = 6", "minimumFloors = 3")
            .replace("maximumFloors = 9", "maximumFloors = 3").replace("towerWidth = 19", "towerWidth = 99")
            .replace("bossSpawners = 2", "bossSpawners = 0"));
        // A second server started after the edit picks up the new values.
        StandInServer server = Towers.server(dir, 64, "minecraft:plains");
        List<Component> messages = new ArrayList<>();
        // The command returns the floor count, which is 3 when both floor bounds are 3.
        assertEquals(3, server.dispatcher().execute("biometower generate", Towers.source(server.level(), 0, 0, 2, messages)));
        // 3 floors × 2 spawners + 0 boss spawners = 6.
        assertEquals(6, messages.get(0).args().get(7), "two spawners a floor and no boss spawners");
        // 99 is out of range, so the width falls back to 19.
        assertEquals(19, BiomeTowersConfig.VALUES.normalizedTowerWidth(), "an out-of-range width takes its default");
        assertEquals(3, Towers.plan(server, 62, 62).createTag(new StructurePieceSerializationContext()).m_128451_("Floors"));
    }

    @Test
    void naturalGenerationPlansFromTheDatapackAndPlacesChunkByChunk() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Seed 42 and an empty fourth argument, with printed output captured in memory.
        StandInServer server = new StandInServer(dir, 42L, "minecraft:plains", Set.of(), 64,
            new PrintStream(out, true, StandardCharsets.UTF_8));
        // Commands are accepted with or without a leading slash.
        server.handle("place structure biometowers:tower 0 64 0");
        server.handle("/place structure biometowers:tower 1000 64 1000");
        String printed = out.toString(StandardCharsets.UTF_8);
        // The origin chunk is too near the origin to plan a tower, while 1000, 1000 is far enough
        // and gets one.
        assertTrue(printed.contains("No biometowers:tower is planned in chunk 0, 0"), printed);
        assertTrue(printed.contains("Placed biometowers:tower piece at 1000, 64, 1000"), printed);
        assertTrue(server.level().blockEntities().size() > 10);
        // Placement spacing must exceed separation, and the biome tag must list at least one
        // biome.
        JsonObject placement = json("data/biometowers/worldgen/structure_set/tower.json").getAsJsonObject("placement");
        assertTrue(placement.get("spacing").getAsInt() > placement.get("separation").getAsInt());
        assertFalse(json("data/biometowers/tags/worldgen/biome/has_structure/tower.json").getAsJsonArray("values").isEmpty());
    }

    @Test
    void savedTowerLoadsBackAndBuildsTheSameTower() throws Exception {
        StandInServer server = Towers.server(dir, 64, "minecraft:plains");
        StructurePieceSerializationContext context = new StructurePieceSerializationContext();
        // Chunk 62, 62 is far from the origin, so a piece is planned there.
        BiomeTowerPiece planned = Towers.plan(server, 62, 62);
        CompoundTag saved = planned.createTag(context);
        // Loading must rebuild a piece whose tag prints the same as the saved one.
        StructurePiece loaded = StructurePiece.load(context, saved);
        assertEquals(saved.toString(), loaded.createTag(context).toString());
        BoundingBox box = planned.getBoundingBox();
        // Both fresh levels share seed 42 and the biome the server gives at the piece's m_142171_,
        // so only the two pieces can make them differ.
        ServerLevel first = new ServerLevel(42L, server.level().m_204166_(planned.m_142171_()), 64);
        ServerLevel second = new ServerLevel(42L, server.level().m_204166_(planned.m_142171_()), 64);
        // Passing the full box as the bounds builds the whole tower in one call.
        planned.m_213694_(first, null, null, null, box, null, null);
        loaded.m_213694_(second, null, null, null, box, null, null);
        assertEquals(Towers.states(first, box), Towers.states(second, box));
    }

    @Test
    void generateCommandBuildsAtTheSourceAndReports() throws Exception {
        StandInServer server = Towers.server(dir, 64, "minecraft:plains");
        List<Component> messages = new ArrayList<>();
        // The source stands at 300, 500 with permission 2.
        int floors = server.dispatcher().execute("biometower generate desert split_bridge",
            Towers.source(server.level(), 300, 500, 2, messages));
        List<Object> reported = messages.get(0).args();
        assertEquals("biometowers.command.generated", messages.get(0).key());
        assertEquals(List.of("desert", "split_bridge", floors), List.of(reported.get(0), reported.get(1), reported.get(5)));
        assertTrue(floors >= 6 && floors <= 9);
        // These counts are taken straight after the first generate, because the later commands add
        // towers to the same level and would inflate the totals.
        assertEquals(count(server.level(), RandomizableContainerBlockEntity.class), reported.get(6));
        assertEquals(count(server.level(), SpawnerBlockEntity.class), reported.get(7));
        BlockPos entrance = new BlockPos((int) reported.get(2), (int) reported.get(3), (int) reported.get(4));
        // The entrance is 10 blocks from the source, counting x and z distance together.
        assertTrue(Math.abs(entrance.m_123341_() - 300) + Math.abs(entrance.m_123343_() - 500) == 10);
        // One above the height 64 the server was given.
        assertEquals(65, entrance.m_123342_());
        // With no theme the biome picks one. lush is not the lush_cave key, yet it must still
        // resolve.
        assertTrue(server.dispatcher().execute("biometower generate", Towers.source(server.level(), 0, 900, 2, messages)) > 0);
        assertTrue(server.dispatcher().execute("biometower generate lush", Towers.source(server.level(), 900, 0, 2, messages)) > 0);
        // At floor height 7 too, the top flight's step on the centre column reaches the summit chest's cell.
        Towers.config(dir, "[layout]", "floorHeight = 7");
        // The new server is started after the floor height change so that its command uses 7.
        StandInServer low = Towers.server(dir, 64, "minecraft:plains");
        messages.clear();
        low.dispatcher().execute("biometower generate desert split_bridge", Towers.source(low.level(), 300, 500, 2, messages));
        // low has a fresh level, so the count covers just this tower.
        assertEquals(count(low.level(), RandomizableContainerBlockEntity.class), messages.get(0).args().get(6));
    }

    @Test
    void biomeGivesTheThemeWhosePaletteAndMobsShow() throws Exception {
        // The extra forge:is_desert argument is what makes this biome yield the desert theme.
        StandInServer server = Towers.server(dir, 64, "minecraft:f_1", "forge:is_desert");
        assertEquals("desert", Towers.plan(server, 62, 62).createTag(new StructurePieceSerializationContext()).m_128461_("Theme"));
        List<Component> messages = new ArrayList<>();
        server.dispatcher().execute("biometower generate", Towers.source(server.level(), 0, 0, 2, messages));
        assertEquals("desert", messages.get(0).args().get(0));
        // A box 20 either side of the origin, from height 50 to 160, takes in the whole tower.
        Set<BlockState> placed = new HashSet<>(Towers.states(server.level(), new BoundingBox(-20, 50, -20, 20, 160, 20)).values());
        assertTrue(placed.contains(TowerTheme.DESERT.wall()) && placed.contains(TowerTheme.DESERT.floor()));
        Set<String> mobs = new HashSet<>();
        TowerTheme.DESERT.regularMobs().forEach(mob -> mobs.add(id(mob)));
        TowerTheme.DESERT.summitMobs().forEach(mob -> mobs.add(id(mob)));
        // Every spawner's entity id must come from the desert regular or summit lists.
        for (BlockEntity entity : server.level().blockEntities().values()) {
            if (entity instanceof SpawnerBlockEntity spawner) {
                assertTrue(mobs.contains(spawner.m_59801_().f_45444_.entityToSpawn().m_128461_("id")));
            }
        }
        // EntityType.f_217015_ must be outside both desert lists.
        assertFalse(mobs.contains(id(net.minecraft.world.entity.EntityType.f_217015_)));
    }

    @Test
    void eachTraversalStyleBuildsItsOwnStairs() throws Exception {
        Towers.config(dir);
        ServerLevel level = new ServerLevel(1L, null, 64);
        // A set of position sets: identical layouts collapse, so the size check at the end proves
        // each style differs.
        Set<Set<BlockPos>> layouts = new HashSet<>();
        int x = 0;
        for (TraversalStyle style : TraversalStyle.values()) {
            // Each style gets its own x, 100 apart, and x is subtracted from every position so
            // layouts compare across towers.
            x += 100;
            BoundingBox box = Towers.build(level, x, 0, 4, TowerTheme.STONE, style, 2, 0.0D, 9);
            Set<BlockPos> stairs = new HashSet<>();
            for (Map.Entry<BlockPos, BlockState> entry : Towers.states(level, box).entrySet()) {
                // Collects blocks whose state passes m_61138_ with StairBlock.f_56842_.
                if (entry.getValue().m_61138_(StairBlock.f_56842_)) {
                    stairs.add(new BlockPos(entry.getKey().m_123341_() - x, entry.getKey().m_123342_(), entry.getKey().m_123343_()));
                }
            }
            assertFalse(stairs.isEmpty(), style.key());
            layouts.add(stairs);
        }
        assertEquals(TraversalStyle.values().length, layouts.size());
        // byName also accepts the short name helix.
        assertEquals(TraversalStyle.CENTRAL_HELIX, TraversalStyle.byName("helix"));
    }

    @Test
    void floorsHoldTieredChestsAndSpawnersAndTheRoofTheSummit() throws Exception {
        Towers.config(dir, "[encounters]", "lootChestChance = 1.0");
        StandInServer server = Towers.server(dir, 64, "minecraft:plains");
        List<Component> messages = new ArrayList<>();
        int floors = server.dispatcher().execute("biometower generate jungle", Towers.source(server.level(), 0, 0, 2, messages));
        Set<String> tables = new HashSet<>();
        int dispensers = 0;
        // Dispensers are checked first because DispenserBlockEntity is itself a
        // RandomizableContainerBlockEntity; otherwise traps would add their tables to the chest
        // set.
        for (BlockEntity entity : server.level().blockEntities().values()) {
            if (entity instanceof DispenserBlockEntity dispenser) {
                dispensers++;
                assertEquals(8, dispenser.getItem(4).getCount());
            } else if (entity instanceof RandomizableContainerBlockEntity chest) {
                tables.add(chest.getLootTable().toString());
            }
        }
        // With chance 1.0 each floor gets a chest and the summit one more, giving floors + 1;
        // spawners are 2 a floor plus 2 boss spawners.
        assertEquals(floors + 1, messages.get(0).args().get(6));
        assertEquals(2 * floors + 2, messages.get(0).args().get(7));
        assertEquals(Set.of("biometowers:chests/tower_low", "biometowers:chests/tower_mid",
            "biometowers:chests/tower_high", "biometowers:chests/tower_summit"), tables);
        // For 7 floors, this allows 3 or 4 dispensers.
        assertTrue(dispensers >= floors / 2 && dispensers <= (floors + 1) / 2, "a poison-arrow trap every other floor");
        for (String table : tables) {
            ResourceLocation id = new ResourceLocation(table);
            // Each table in use must have a JSON file whose pools array is not empty.
            assertFalse(json("data/biometowers/loot_tables/" + id.m_135815_() + ".json").getAsJsonArray("pools").isEmpty());
        }
    }

    @Test
    void messagesHaveEnglishText() throws Exception {
        StandInServer server = Towers.server(dir, 64, "minecraft:plains");
        for (String key : List.of("invalid_theme", "invalid_traversal", "failed")) {
            // A translation equal to its key would mean there is no English entry.
            assertNotEquals("biometowers.command." + key, server.translate(Component.m_237115_("biometowers.command." + key)));
        }
        // Eight arguments in report order; each must appear in the translated text.
        String generated = server.translate(Component.m_237110_("biometowers.command.generated",
            "desert", "split_bridge", 11, 22, 33, 44, 55, 66));
        for (String part : List.of("desert", "split_bridge", "11", "22", "33", "44", "55", "66")) {
            assertTrue(generated.contains(part), generated);
        }
    }

    private static int count(ServerLevel level, Class<? extends BlockEntity> type) {
        return (int) level.blockEntities().values().stream().filter(type::isInstance).count();
    }

    private static String id(net.minecraft.world.entity.EntityType<?> type) {
        return net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(type).toString();
    }

    /**
     * A missing resource gives a null stream, and InputStreamReader then throws
     * NullPointerException.
     */
    private static JsonObject json(String resource) throws IOException {
        try (InputStream stream = JobsTest.class.getClassLoader().getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
