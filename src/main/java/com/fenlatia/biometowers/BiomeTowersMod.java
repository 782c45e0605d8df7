/*
 * Mod entry point: attaches the deferred registries to the mod bus, registers the config spec as a
 * common config file, and subscribes the command handlers to the Forge event bus.
 */
package com.fenlatia.biometowers;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(BiomeTowersMod.MOD_ID)
public final class BiomeTowersMod {
    public static final String MOD_ID = "biometowers";

    public BiomeTowersMod() {
        BiomeTowerRegistries.register(FMLJavaModLoadingContext.get().getModEventBus());
        ModLoadingContext.get().registerConfig(
            ModConfig.Type.COMMON, BiomeTowersConfig.SPEC, "biome-towers.toml");
        MinecraftForge.EVENT_BUS.register(TowerGenerationEvents.class);
    }
}
