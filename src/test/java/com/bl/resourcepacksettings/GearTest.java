/*
 * Starts the game on the pack screen and checks that clicking at 443,54, the gear of the first
 * entry, opens PackImageSettingsScreen titled example_pack.
 */
package com.bl.resourcepacksettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GearTest {
    @TempDir
    Path gameDir;

    @Test
    void clickOnGearOpensThatPacksSettings() throws Exception {
        Function<String, String> game = InGame.start(gameDir);
        // The pack list's first entry is example_pack; its gear sits at the entry's right.
        assertTrue(game.apply("text").contains("example_pack"));
        game.apply("click 443 54");
        assertEquals("com.bl.resourcepacksettings.screen.PackImageSettingsScreen", game.apply("screen"));
        String text = game.apply("text");
        assertTrue(text.contains(" example_pack\n"), text);
        // No config was written in the fresh gameDir, so all 4 textures and 9 other files count as
        // on.
        assertTrue(text.contains("Textures 4/4 on   Other 9/9 on"), text);
    }
}
