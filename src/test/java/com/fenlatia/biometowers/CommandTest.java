/*
 * Runs /biometower through StandInServer's brigadier dispatcher with sources made by
 * Towers.source, and checks three things. Each bad input must return 0 with a single translated
 * message and build nothing, a permission level of 1 must be unable to run the command, and tab
 * completion must offer the expected keys. Every server sits on plains at height 64, except the
 * one at 300 whose tower cannot fit.
 */
package com.fenlatia.biometowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraftforge.standin.StandInServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /biometower command's failures, permission and suggestions. */
final class CommandTest {
    @TempDir
    Path dir;

    @Test
    void eachFailureReportsItsMessageAndReturnsZero() throws Exception {
        StandInServer server = Towers.server(dir, 64, "minecraft:plains");
        assertFailure(server, "biometower generate nosuchtheme", "invalid_theme");
        // The valid split_bridge after a bad theme still yields invalid_theme, so the theme is
        // checked before the traversal.
        assertFailure(server, "biometower generate nosuchtheme split_bridge", "invalid_theme");
        assertFailure(server, "biometower generate desert nosuchstyle", "invalid_traversal");
        // center_column_spiral is refused like an unknown word, and it is also absent from the
        // suggestions below.
        assertFailure(server, "biometower generate desert center_column_spiral", "invalid_traversal");
        // None of the four failures may place a block.
        assertEquals(0, server.level().placedBlocks());
        // From 300 even the minimum six floors of 8 pass the roof limit of 313.
        assertFailure(Towers.server(dir, 300, "minecraft:plains"), "biometower generate", "failed");
    }

    @Test
    void aSourceBelowOpLevelTwoCannotRunIt() throws Exception {
        StandInServer server = Towers.server(dir, 64, "minecraft:plains");
        // The permission argument is 1 here against 2 elsewhere, and the dispatcher throws instead
        // of returning 0.
        assertThrows(CommandSyntaxException.class, () -> server.dispatcher().execute("biometower generate",
            Towers.source(server.level(), 0, 0, 1, new ArrayList<>())));
        assertEquals(0, server.level().placedBlocks());
    }

    @Test
    void suggestionsListThemeKeysAndAvailableTraversalKeys() throws Exception {
        StandInServer server = Towers.server(dir, 64, "minecraft:plains");
        // An empty theme argument lists every TowerTheme key in enum order.
        assertEquals(Arrays.stream(TowerTheme.values()).map(TowerTheme::key).toList(),
            suggest(server, "biometower generate "));
        assertEquals(List.of("nether", "netherrack"), suggest(server, "biometower generate ne"));
        // After a valid theme, exactly these eight traversal keys are offered, in this order.
        assertEquals(List.of("edge_switchback", "four_corner_relay", "central_helix", "rotating_corner",
            "perimeter_gallery", "split_bridge", "classic_wall_stair", "four_wall_stairs"),
            suggest(server, "biometower generate desert "));
        // center_c matches nothing, so the refused style is never suggested.
        assertEquals(List.of(), suggest(server, "biometower generate desert center_c"));
    }

    /**
     * Expects a return of 0 and exactly one message, the translatable biometowers.command.<key>,
     * with the command text labelling any mismatch. Permission 2 lets the command get past its
     * requirement so that it can fail on its input.
     */
    private static void assertFailure(StandInServer server, String command, String key) throws Exception {
        List<Component> messages = new ArrayList<>();
        assertEquals(0, server.dispatcher().execute(command, Towers.source(server.level(), 0, 0, 2, messages)), command);
        assertEquals(List.of(Component.m_237115_("biometowers.command." + key)), messages, command);
    }

    /**
     * Parses the partial line as the operator source and blocks on the completion future; getText
     * gives just each suggested word.
     */
    private static List<String> suggest(StandInServer server, String line) throws Exception {
        return server.dispatcher().getCompletionSuggestions(server.dispatcher().parse(line, server.op()))
            .get().getList().stream().map(Suggestion::getText).toList();
    }
}
