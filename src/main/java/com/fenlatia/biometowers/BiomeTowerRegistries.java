/*
 * Creates deferred registers for the tower's structure type and piece type, both under the id
 * "tower" in the mod's namespace, and attaches them to the mod event bus.
 */
package com.fenlatia.biometowers;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class BiomeTowerRegistries {
    private static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES = DeferredRegister.create(
        Registries.f_256938_, BiomeTowersMod.MOD_ID);
    private static final DeferredRegister<StructurePieceType> PIECE_TYPES = DeferredRegister.create(
        Registries.f_256786_, BiomeTowersMod.MOD_ID);

    /**
     * The outer lambda supplies the type; the inner lambda is that type, returning the codec.
     */
    public static final RegistryObject<StructureType<BiomeTowerStructure>> TOWER_STRUCTURE =
        STRUCTURE_TYPES.register(
            "tower",
            () -> () -> BiomeTowerStructure.CODEC);

    /**
     * Saved pieces are rebuilt through the BiomeTowerPiece tag constructor; both piece
     * constructors call TOWER_PIECE.get(), so register must have run first.
     */
    public static final RegistryObject<StructurePieceType> TOWER_PIECE =
        PIECE_TYPES.register(
            "tower",
            () -> (StructurePieceType.ContextlessType) BiomeTowerPiece::new);

    private BiomeTowerRegistries() {
    }

    public static void register(IEventBus modBus) {
        STRUCTURE_TYPES.register(modBus);
        PIECE_TYPES.register(modBus);
    }
}
