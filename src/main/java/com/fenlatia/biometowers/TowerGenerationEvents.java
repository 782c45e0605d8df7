/*
 * Registers the command tree biometower generate [theme [traversal]], which builds a tower at the
 * caller's position through TowerGenerator.generateFromSurface. Each argument level has its own
 * executor, and the shorter forms pass null for what was left out. Names are checked before
 * generation, and each path ends with either an error message and result 0 or a success message.
 */
package com.fenlatia.biometowers;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class TowerGenerationEvents {
    private TowerGenerationEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Built first because it nests under the theme argument; suggestions list only styles
        // availableForNewTowers, matching the check in generateThemeAndTraversal.
        RequiredArgumentBuilder<CommandSourceStack, String> traversalArgument = Commands.m_82129_(
                "traversal", StringArgumentType.word())
            .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                Arrays.stream(TraversalStyle.values())
                    .filter(TraversalStyle::availableForNewTowers)
                    .map(TraversalStyle::key),
                builder))
            .executes(context -> generateThemeAndTraversal(
                context.getSource(),
                StringArgumentType.getString(context, "theme"),
                StringArgumentType.getString(context, "traversal")));
        RequiredArgumentBuilder<CommandSourceStack, String> themeArgument = Commands.m_82129_(
                "theme", StringArgumentType.word())
            .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                Arrays.stream(TowerTheme.values()).map(TowerTheme::key), builder))
            .executes(context -> generateTheme(
                context.getSource(), StringArgumentType.getString(context, "theme")))
            .then(traversalArgument);
        // With no arguments, theme and traversal are both passed as null.
        LiteralArgumentBuilder<CommandSourceStack> generateCommand =
            Commands.m_82127_("generate")
                .executes(context -> generate(context.getSource(), null, null))
                .then(themeArgument);

        // The source check with argument 2 gates the whole tree, including every subcommand.
        event.getDispatcher().register(
            Commands.m_82127_("biometower")
                .requires(source -> source.m_6761_(2))
                .then(generateCommand));
    }

    /**
     * Single-argument form; an unknown theme name stops here with result 0.
     */
    private static int generateTheme(CommandSourceStack source, String themeName) {
        TowerTheme theme = TowerTheme.byName(themeName);
        if (theme == null) {
            source.m_81352_(Component.m_237115_("biometowers.command.invalid_theme"));
            return 0;
        }
        return generate(source, theme, null);
    }

    /**
     * The theme is validated before the traversal, so a bad theme reports invalid_theme even when
     * the traversal is also wrong; a known traversal that is unavailable for new towers is refused
     * like an unknown one.
     */
    private static int generateThemeAndTraversal(
            CommandSourceStack source, String themeName, String traversalName) {
        TowerTheme theme = TowerTheme.byName(themeName);
        if (theme == null) {
            source.m_81352_(Component.m_237115_("biometowers.command.invalid_theme"));
            return 0;
        }
        TraversalStyle traversal = TraversalStyle.byName(traversalName);
        if (traversal == null || !traversal.availableForNewTowers()) {
            source.m_81352_(Component.m_237115_("biometowers.command.invalid_traversal"));
            return 0;
        }
        return generate(source, theme, traversal);
    }

    private static int generate(CommandSourceStack source, TowerTheme requestedTheme, TraversalStyle requestedTraversal) {
        ServerLevel level = source.m_81372_();
        // Only the x and z of the caller's block position reach the generator; the y is dropped.
        BlockPos requested = BlockPos.m_274446_(source.m_81371_());
        TowerGenerator.GenerationResult result = TowerGenerator.generateFromSurface(
            level, requested.m_123341_(), requested.m_123343_(), requestedTheme, requestedTraversal);
        // A null result is reported as failure with result 0.
        if (result == null) {
            source.m_81352_(Component.m_237115_("biometowers.command.failed"));
            return 0;
        }

        source.m_288197_(() -> Component.m_237110_(
            "biometowers.command.generated",
            result.theme().key(),
            result.traversal().key(),
            result.entrance().m_123341_(),
            result.entrance().m_123342_(),
            result.entrance().m_123343_(),
            result.floors(),
            result.lootChests(),
            result.spawners()), true);
        // The command's numeric result is the floor count of the built tower.
        return result.floors();
    }
}
