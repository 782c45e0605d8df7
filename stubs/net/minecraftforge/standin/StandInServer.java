// Stand-in for Forge and a Minecraft server. It loads the mod as Forge does (the @Mod class named
// by META-INF/mods.toml, then registration on the mod bus), loads its COMMON config from config/,
// registers its commands, builds a flat world and runs console lines as an op. Not the game: no
// ticks, players, networking or saving.
package net.minecraftforge.standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInServer {
    private static final Registry<Item> ITEMS = Registry.ofFields(Items.class, Item.class);
    private static final Registry<Potion> POTIONS = Registry.ofFields(Potions.class, Potion.class);
    private static final ResourceLocation BIOME_REGISTRY = new ResourceLocation("minecraft", "worldgen/biome");
    /** The mod id that was loaded; a JVM loads its mods once, as a game does. */
    private static String loadedModId;

    private final ServerLevel level;
    private final ChunkGenerator chunkGenerator;
    private final RandomState randomState = new RandomState();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, String> language;
    private final PrintStream out;
    private Vec3 position;

    /**
     * The flat world: its seed, biome id and tags, and surfaceY, the lowest free height above the
     * terrain. The op stands at (0, surfaceY, 0).
     */
    public StandInServer(Path workDir, long seed, String biomeId, Set<String> biomeTags, int surfaceY,
            PrintStream out) throws IOException {
        String modId = loadMods();
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.type() == ModConfig.Type.COMMON) {
                config.spec().load(workDir.resolve("config").resolve(config.fileName()));
            }
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        Set<TagKey<Biome>> tags = biomeTags.stream()
            .map(tag -> new TagKey<Biome>(new ResourceLocation(tag)))
            .collect(Collectors.toSet());
        Holder<Biome> biome = new Holder<>(new Biome(),
            Optional.of(ResourceKey.create(BIOME_REGISTRY, new ResourceLocation(biomeId))), tags);
        this.level = new ServerLevel(seed, biome, surfaceY);
        this.chunkGenerator = new ChunkGenerator(new BiomeSource(biome), surfaceY);
        this.language = readLanguage(modId);
        this.out = out;
        this.position = new Vec3(0, surfaceY, 0);
    }

    /** Options are key=value: seed, biome, tags (comma-separated), surface. */
    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>(Map.of(
            "seed", "0", "biome", "minecraft:plains", "tags", "", "surface", "64"));
        for (String arg : args) {
            String[] option = arg.split("=", 2);
            if (option.length != 2 || !options.containsKey(option[0])) {
                throw new IllegalArgumentException("Unknown option: " + arg);
            }
            options.put(option[0], option[1]);
        }
        Set<String> tags = Arrays.stream(options.get("tags").split(","))
            .map(String::trim).filter(tag -> !tag.isEmpty()).collect(Collectors.toSet());
        StandInServer server = new StandInServer(Path.of(""), Long.parseLong(options.get("seed")),
            options.get("biome"), tags, Integer.parseInt(options.get("surface")), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            // Each line has run; stop or the end of input ends the loop.
        }
    }

    /**
     * Constructs the mod that META-INF/mods.toml names, as Forge does, then has the mod bus
     * deliver registration.
     */
    public static synchronized String loadMods() throws IOException {
        if (loadedModId != null) {
            return loadedModId;
        }
        URL modsToml = StandInServer.class.getClassLoader().getResource("META-INF/mods.toml");
        if (modsToml == null) {
            throw new IllegalStateException("No META-INF/mods.toml on the class path");
        }
        String modId;
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            // Only the first [[mods]] entry is loaded here, while Forge loads every mod that
            // mods.toml lists.
            modId = mods.get(0).get("modId");
        }
        Class<?> modClass = findModClass(modsToml, modId);
        try {
            modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not construct mod " + modId, exception);
        }
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterEvent());
        loadedModId = modId;
        return modId;
    }

    /** Looks through the classes beside mods.toml for the one marked @Mod with the mod id. */
    private static Class<?> findModClass(URL modsToml, String modId) throws IOException {
        Path root;
        try {
            URI uri = modsToml.toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    FileSystems.getFileSystem(uri);
                } catch (FileSystemNotFoundException notOpen) {
                    FileSystems.newFileSystem(uri, Map.of());
                }
            }
            root = Path.of(uri).getParent().getParent();
        } catch (java.net.URISyntaxException exception) {
            throw new IOException(exception);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                    StandInServer.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return type;
                }
            }
        } catch (ClassNotFoundException exception) {
            throw new IOException(exception);
        }
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    private static Map<String, String> readLanguage(String modId) throws IOException {
        Map<String, String> language = new HashMap<>();
        JsonObject json = readJson("assets/" + modId + "/lang/en_us.json");
        if (json != null) {
            json.entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
        }
        return language;
    }

    private static JsonObject readJson(String resource) throws IOException {
        InputStream stream = StandInServer.class.getClassLoader().getResourceAsStream(resource);
        if (stream == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public ServerLevel level() {
        return level;
    }

    public CommandDispatcher<CommandSourceStack> dispatcher() {
        return dispatcher;
    }

    /** The English text of a message, its arguments filled in; an unknown key stays as it is. */
    public String translate(Component message) {
        String text = language.getOrDefault(message.key(), message.key());
        return String.format(text, message.args().toArray());
    }

    /** The op (permission level 4) at the console's position; messages go to the output. */
    public CommandSourceStack op() {
        return new CommandSourceStack(level, position, 4,
            (message, failure) -> out.println((failure ? "Error: " : "") + translate(message)));
    }

    /** Runs one console line; false once the server should stop. */
    public boolean handle(String line) {
        String command = line.trim().startsWith("/") ? line.trim().substring(1) : line.trim();
        if (command.isEmpty()) {
            return true;
        }
        if (command.equals("stop")) {
            return false;
        }
        String[] words = command.split(" ");
        // Moves the console's own position; in the game the console is no entity, so a tp with
        // coordinates alone fails there.
        if (words[0].equals("tp") && words.length == 4) {
            position = new Vec3(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            out.println("Teleported to " + words[1] + ", " + words[2] + ", " + words[3]);
            return true;
        }
        int placedBefore = level.placedBlocks();
        Set<BlockEntity> entitiesBefore = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        entitiesBefore.addAll(level.blockEntities().values());
        if (words.length >= 3 && words[0].equals("place") && words[1].equals("structure")) {
            BlockPos at = words.length == 6
                ? new BlockPos(Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5]))
                : BlockPos.m_274446_(position);
            placeStructure(words[2], at);
        } else {
            try {
                out.println("Result: " + dispatcher.execute(command, op()));
            } catch (CommandSyntaxException exception) {
                out.println(exception.getMessage() + ": " + command);
            }
        }
        out.println("Placed " + (level.placedBlocks() - placedBefore) + " blocks");
        level.blockEntities().forEach((pos, entity) -> {
            if (!entitiesBefore.contains(entity)) {
                out.println("  " + describe(entity) + " at " + pos);
            }
        });
        return true;
    }

    private static String describe(BlockEntity entity) {
        if (entity instanceof DispenserBlockEntity dispenser) {
            List<String> items = new ArrayList<>();
            for (int slot = 0; slot < 9; slot++) {
                ItemStack stack = dispenser.getItem(slot);
                if (stack != null) {
                    items.add(stack.getCount() + " " + ITEMS.m_7981_(stack.getItem())
                        + (stack.getPotion() == null ? "" : " of " + POTIONS.m_7981_(stack.getPotion())));
                }
            }
            return "dispenser with " + String.join(", ", items);
        }
        if (entity instanceof RandomizableContainerBlockEntity chest) {
            return "chest with loot table " + chest.getLootTable();
        }
        if (entity instanceof SpawnerBlockEntity spawner) {
            return "spawner of " + (spawner.m_59801_().f_45444_ == null
                ? "nothing" : spawner.m_59801_().f_45444_.entityToSpawn().m_128461_("id"));
        }
        return entity.getClass().getSimpleName();
    }

    /** What chunk generation hands a structure planning the chunk in the flat world. */
    public Structure.GenerationContext generationContext(ChunkPos chunk) {
        return new Structure.GenerationContext(chunkGenerator, chunkGenerator.getBiomeSource(), randomState,
            level.m_7328_(), chunk, level);
    }

    /**
     * Does what chunk generation does for a structure in the chunk of the position: makes it from
     * its datapack file through its type's codec, plans it, saves and reloads its pieces, then
     * has each piece place itself chunk by chunk.
     */
    public void placeStructure(String structureId, BlockPos at) {
        ResourceLocation id = ResourceLocation.m_135820_(structureId);
        JsonObject json;
        try {
            json = id == null ? null
                : readJson("data/" + id.getNamespace() + "/worldgen/structure/" + id.m_135815_() + ".json");
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
        if (json == null) {
            out.println("Unknown structure: " + structureId);
            return;
        }
        ResourceLocation typeId = new ResourceLocation(json.get("type").getAsString());
        StructureType<?> type = Registry.of(Registries.f_256938_).m_6612_(typeId)
            .orElseThrow(() -> new IllegalStateException("Unknown structure type: " + typeId));
        Structure structure = type.codec().parse(json);
        ChunkPos chunk = new ChunkPos(at.m_123341_() >> 4, at.m_123343_() >> 4);
        // Any chunk may plan the structure here; in the game the structure set's placement picks
        // which chunks try, and a start in a biome the structure does not allow is dropped.
        Optional<Structure.GenerationStub> stub = structure.findGenerationPoint(generationContext(chunk));
        if (stub.isEmpty()) {
            out.println("No " + structureId + " is planned in chunk " + chunk.x() + ", " + chunk.z());
            return;
        }
        StructurePieceSerializationContext serialization = new StructurePieceSerializationContext();
        for (StructurePiece planned : stub.get().getPiecesBuilder().pieces()) {
            // Saved and loaded back, as when the world is saved between planning and placing.
            StructurePiece piece = StructurePiece.load(serialization, planned.createTag(serialization));
            BoundingBox box = piece.getBoundingBox();
            for (int chunkX = box.m_162395_() >> 4; chunkX <= box.m_162399_() >> 4; chunkX++) {
                for (int chunkZ = box.m_162398_() >> 4; chunkZ <= box.m_162401_() >> 4; chunkZ++) {
                    BoundingBox chunkBox = new BoundingBox(chunkX << 4, level.m_141937_(), chunkZ << 4,
                        (chunkX << 4) + 15, level.m_151558_() - 1, (chunkZ << 4) + 15);
                    // Every chunk gets a random seeded from the world seed alone, while the game
                    // seeds the decoration random from the seed and the chunk's position, so
                    // pieces that use randomness may place differently.
                    piece.m_213694_(level, new StructureManager(), chunkGenerator,
                        RandomSource.m_216335_(level.m_7328_()), chunkBox, new ChunkPos(chunkX, chunkZ),
                        stub.get().position());
                }
            }
            out.println("Placed " + structureId + " piece at " + piece.m_142171_());
        }
    }
}
