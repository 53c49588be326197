/*
 * Each test starts the game with InGame and drives it through the returned command runner: click,
 * move, key, type, wait, scroll, shot, screen, res and text, where text answers with one "x y
 * string" line per drawn string. The helpers at the end find strings by those lines, click them
 * and then wait 300 ms. Config files are written into the temp game directory before start, so
 * every test begins from its own settings. Tests that need the game's objects go through
 * InGame.run, which calls one of the public static methods here inside the launcher's class
 * loader.
 */
package com.bl.resourcepacksettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import com.bl.resourcepacksettings.screen.PackImageSettingsScreen;
import com.bl.resourcepacksettings.screen.RelatedFilePromptScreen;
import net.minecraft.class_310;
import net.minecraft.class_327;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test per job of the mod, each started the way a player starts it (see InGame). */
public class JobsTest {
    /**
     * Summary line of example_pack with nothing switched off: 4 textures and 9 other files.
     */
    static final String SUMMARY = "Textures 4/4 on   Other 9/9 on";
    /**
     * Used in the same form both in the disabled-files JSON and after the res command.
     */
    static final String STONE = "minecraft:textures/block/stone.png";

    /**
     * A fresh directory per test serves as game directory and holds config, packs and screenshots.
     */
    @TempDir
    Path dir;

    @Test
    void modStartLoadsConfigAndOptions() throws Throwable {
        // Switches stone off for example_pack and turns auto-fix off, both read at start.
        config("{\"file/example_pack\":[\"" + STONE + "\"]}", "{\"autoFix\":false}");
        InGame.run(dir, JobsTest.class, "startedWithConfig");
        // Malformed files give the defaults (RpsConfigTest), each failure logged
        config("{", "[");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes each logged line reach the buffer as it is written.
        System.setErr(new PrintStream(log, true));
        try {
            InGame.start(dir);
        } finally {
            // Restored in finally, so a start that throws does not leave later code writing into
            // the buffer.
            System.setErr(err);
        }
        // Counts occurrences by splitting: "x Failed to read y Failed to read z" gives 3 parts, so
        // 2, one per malformed file.
        assertEquals(2, log.toString().split("Failed to read").length - 1, log.toString());
    }

    public static void startedWithConfig(Function<String, String> game) {
        assertFalse(RpsConfig.autoFix());
        // res names the pack serving the id; with example_pack's stone off, vanilla serves it.
        assertEquals("vanilla", game.apply("res " + STONE));
    }

    @Test
    void gearOnEveryPackEntryAndNameTrimmed() throws Exception {
        // Too long for the list, so the entry must show it cut.
        String name = "a_pack_whose_name_is_much_too_long_for_the_list";
        Function<String, String> game = InGame.startWithPacks(dir, packs(name));
        // The cut at 137 must differ from the cut at 157, so seeing the first on screen shows
        // which width the list uses.
        String trimmed = new class_327().method_27523(name, 137);
        assertNotEquals(new class_327().method_27523(name, 157), trimmed);
        assertTrue(shows(game, trimmed), game.apply("text"));
        // The same PNG SettingsIcon registers, read here from the test's class path.
        BufferedImage gear = ImageIO.read(JobsTest.class.getResource("/assets/resourcepacksettings/textures/gui/settings.png"));
        // Both an added pack and the built-in Default entry must carry the gear.
        for (String pack : List.of(trimmed, "Default")) {
            // The gear sits 16 px inside the entry's right edge, 8 px below its top
            int[] at = at(game, pack);
            // (x, y) is the gear's top-left pixel, as the texel loop below compares from there.
            int x = at[0] + 214;
            int y = at[1] + 5;
            // Pointer parked at 0,0 so the idle shot has nothing hovered.
            game.apply("move 0 0");
            BufferedImage idle = shot(game);
            // Hovers the gear's centre, 8 px into the 16 x 16 texture.
            game.apply("move " + (x + 8) + " " + (y + 8));
            BufferedImage hover = shot(game);
            // The pixel just outside the gear's top-left corner gives the backdrop colour.
            int backdrop = idle.getRGB(x - 1, y - 1);
            // Two pixels further left must differ, so the backdrop is its own square around the
            // gear and not the entry's background.
            assertNotEquals(idle.getRGB(x - 3, y - 1), backdrop, "no backdrop at " + pack);
            // light sums R, G and B; a backdrop of 0x404040 sums 192, so the hovered one must
            // exceed 292.
            assertTrue(light(hover.getRGB(x - 1, y - 1)) > light(backdrop) + 100, "backdrop not lighter on hover");
            // Walks the 16 x 16 texels row by row: i = 17 is column 1, row 1.
            for (int i = 0; i < 256; i++) {
                int texel = gear.getRGB(i % 16, i / 16);
                // Transparent texels must show the backdrop and opaque ones the texel exactly;
                // partly transparent ones are blended, so they are compared with the shot itself.
                int expected = texel >>> 24 == 0 ? backdrop : texel >>> 24 == 255 ? texel : idle.getRGB(x + i % 16, y + i / 16);
                // The shot's pixels are read back opaque, so the expected value gets full alpha.
                assertEquals(expected | 0xFF000000, idle.getRGB(x + i % 16, y + i / 16), "gear pixel " + i + " of " + pack);
            }
        }
    }

    @Test
    void fileOverviewShowsCategoriesAndMessages() throws Exception {
        // Two packs holding only pack.mcmeta; example_pack is copied in beside them.
        Path packs = packs("a_empty", "b_gone");
        copy(Path.of("example/example_pack"), packs.resolve("example_pack"));
        Function<String, String> game = InGame.startWithPacks(dir, packs);
        // Deleted after start: its entry stays in the list while its files are gone.
        copy(packs.resolve("b_gone"), null);
        // Index 1 is b_gone, index 2 a_empty and index 0 example_pack, as the messages checked
        // below show.
        settings(game, 1);
        assertTrue(shows(game, "This pack could not be read."));
        press(game, "escape");
        settings(game, 2);
        assertTrue(shows(game, "This pack contains no files."));
        press(game, "escape");
        settings(game, 0);
        assertTrue(shows(game, "example_pack") && shows(game, SUMMARY) && shows(game, "▶ Other files (9)"));
        tap(game, "▶ Textures (4)");
        String rows = game.apply("text");
        assertTrue(shows(game, "stone") && shows(game, "[Stone]") && shows(game, "ON"), rows);
        // A lone "?" string would be a PNG row drawn without its thumbnail.
        assertFalse(shows(game, "?"), "a PNG without its thumbnail:\n" + rows);
        tap(game, "▼ Textures (4)");
        assertFalse(shows(game, "stone"));
        // Focuses the search box by tapping its placeholder text.
        tap(game, "Search by name or type");
        game.apply("type zzz");
        assertTrue(shows(game, "No files match your search."));
        // Three backspaces clear "zzz", restoring the full list.
        game.apply("key backspace");
        game.apply("key backspace");
        game.apply("key backspace");
        // The accordion ends on the condensed header even when no frame fell inside its 100 ms
        int[] header = at(game, "▶ Textures (4)");
        game.apply("click " + header[0] + " " + header[1]);
        // Longer than the accordion's 100 ms, so its end state is due by the next command.
        Thread.sleep(150);
        game.apply("move 0 0");
        // 62 is the header's y when condensed, the same y the search test checks after the list
        // returns to its top.
        assertEquals(62, at(game, "▼ Textures (4)")[1], "expanded header not condensed");
    }

    @Test
    void listsWhatThePackHoldsWithItsReferences() throws Exception {
        // With a 640x800 window all 13 rows are expected on screen at once, as they are read from
        // the text without scrolling.
        Function<String, String> game = InGame.start(dir, "--size", "640x800");
        settings(game, 0);
        tap(game, "▶ Textures (4)");
        tap(game, "▶ Other files (9)");
        List<String> paths = new ArrayList<>();
        // Keeps the strings drawn at x = 135, dropping the coordinates; split with limit 3 keeps
        // spaces inside a string.
        List<String> column = lines(game).stream().filter(l -> l.startsWith("135 ")).map(l -> l.split(" ", 3)[2]).toList();
        // Each row puts two strings in that column, its path second, so odd indices give the
        // paths.
        for (int i = 1; i < column.size(); i += 2) {
            paths.add(column.get(i));
        }
        // Textures first, then the other files, each group sorted by path.
        assertEquals(List.of("textures/block/ruby_block.png", "textures/block/stone.png", "textures/item/ruby.png",
                "textures/item/stick.png", "blockstates/ruby_block.json", "lang/en_us.json",
                "models/block/ruby_block.json", "models/block/stone.json", "models/item/ruby.json",
                "optifine/ctm/glass/glass.properties", "sounds.json", "sounds/block/ruby/chime.ogg",
                "textures/block/lava_still.png.mcmeta"), paths);
        // The link button marks each file with related files: all but stick, lang, glass and lava_still
        assertEquals(9, lines(game).stream().filter(l -> l.endsWith(" ⇄")).count());
    }

    @Test
    void searchFiltersByNameOrTagAndScrollsToTop() throws Exception {
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        // "." leaves every other file and no texture, so Textures shows (0).
        game.apply("type .");
        assertTrue(shows(game, "▼ Textures (0)") && shows(game, "▼ Other files (9)"));
        // Scrolls the list far enough that the Textures header leaves the screen.
        game.apply("scroll 300 200 -10");
        assertFalse(shows(game, "▼ Textures (0)"));
        // Editing the search returns the list to its top, where the header sits at y 62.
        game.apply("type j");
        assertEquals(62, at(game, "▼ Textures (0)")[1]);
        // ".j" matches the six JSON files but not chime.ogg.
        assertTrue(shows(game, "▼ Other files (6)") && shows(game, "en_us.json") && !shows(game, "chime.ogg"));
        game.apply("key backspace");
        game.apply("key backspace");
        // After two backspaces the search is "model", matched by the type tag: the three model
        // files, not en_us.json.
        game.apply("type model");
        assertTrue(shows(game, "▼ Other files (3)") && shows(game, "stone.json") && !shows(game, "en_us.json"));
    }

    @Test
    void gridViewAndSizeSlider() throws Exception {
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        // ▦ switches to the grid; in grid view ☰ is offered to switch back.
        tap(game, "▦");
        tap(game, "▶ Textures (4)");
        assertTrue(shows(game, "☰"));
        int y = at(game, "ruby_block")[1];
        // The four texture cells share one row.
        assertTrue(at(game, "stone")[1] == y && at(game, "ruby")[1] == y && at(game, "stick")[1] == y);
        assertFalse(shows(game, "PNG"), "a cell without its thumbnail");
        int[] link = at(game, "⇄");
        // A point right of and above the link mark, masked to RGB, must be the green ON dot.
        assertEquals(0x3B8C4D, shot(game).getRGB(link[0] + 3, link[1] - 6) & 0xFFFFFF, "ON dot");
        int spacing = spacing(game);
        // The slider starts at 50; clicking 22 px left of its label sets 1, 56 px right sets 100,
        // and the grid spacing shrinks and grows with it.
        int[] slider = at(game, "Size 50");
        game.apply("click " + (slider[0] - 22) + " " + slider[1]);
        assertTrue(shows(game, "Size 1") && spacing(game) < spacing);
        game.apply("click " + (slider[0] + 56) + " " + slider[1]);
        assertTrue(shows(game, "Size 100") && spacing(game) > spacing);
    }

    @Test
    void switchWithAutoFixCascades() throws Exception {
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        tap(game, "▦");
        tap(game, "▶ Textures (4)");
        int[] cell = at(game, "ruby_block");
        // Clicking above the cell's name, on the cell itself, switches ruby_block off.
        game.apply("click " + (cell[0] + 5) + " " + (cell[1] - 15));
        // Its model goes off with it, and the blockstate using that model
        assertTrue(shows(game, "Textures 3/4 on   Other 7/9 on"));
        // Back to list view to reach the blockstate.
        tap(game, "☰");
        tap(game, "▶ Other files (9)");
        // Switching the blockstate back ON brings its model and texture back on with it.
        tap(game, "ruby_block.json");
        assertTrue(shows(game, SUMMARY), "the blockstate's model and texture not back on");
    }

    @Test
    void switchWithAutoFixOffAsksThroughIssuePages() throws Exception {
        // Auto-fix off: switching a file opens an issue page instead of changing related files.
        config("{}", "{\"autoFix\":false}");
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        tap(game, "▶ Textures (4)");
        tap(game, "stone");
        assertTrue(shows(game, "Warnings - consider also turning related files OFF"));
        // Nothing selected: only stone goes off.
        tap(game, "Fix selected (0)");
        assertTrue(shows(game, "Textures 3/4 on   Other 9/9 on"));
        tap(game, "ruby_block");
        assertTrue(shows(game, "Errors - consider also turning related files OFF"));
        // After Fix all the page turns to warnings; leaving it with Back ends at two textures and
        // two other files off.
        tap(game, "Fix all (1)");
        assertTrue(shows(game, "Warnings - consider also turning related files OFF"));
        tap(game, "Back");
        assertTrue(shows(game, "Textures 2/4 on   Other 7/9 on"));
        // Tapping ruby_block again and cancelling its page leaves the counts as they were.
        tap(game, "ruby_block");
        tap(game, "Cancel");
        assertTrue(shows(game, "Textures 2/4 on   Other 7/9 on"));
        // Switching the blockstate back ON: "Fix all" turns its model and texture ON with it
        tap(game, "▶ Other files (9)");
        tap(game, "ruby_block.json");
        assertTrue(shows(game, "Errors - consider also turning related files ON"));
        tap(game, "Fix all (2)");
        assertTrue(shows(game, SUMMARY), game.apply("text"));
    }

    @Test
    void relatedFilesJumpBackToTheRow() throws Exception {
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        tap(game, "▶ Textures (4)");
        tap(game, "⇄");
        // The link mark opens the list of ruby_block's two related files; tapping one jumps to its
        // row.
        assertTrue(shows(game, "2 file(s) related to \"ruby_block\""));
        tap(game, "ruby_block.json");
        // The blockstate's row: selected (grey frame), flashing green for a second
        int[] name = at(game, "ruby_block.json");
        assertTrue(shows(game, "[Blockstate]"));
        BufferedImage flashing = shot(game);
        game.apply("wait 1100");
        BufferedImage after = shot(game);
        // 45 px left of the name lies inside the row; the frame is checked 12 px above the name,
        // the flash 9 px above.
        int x = name[0] - 45;
        assertEquals(0x808080, flashing.getRGB(x, name[1] - 12) & 0xFFFFFF, "not selected");
        int flash = flashing.getRGB(x, name[1] - 9);
        // Flashing green: green channel more than 60 above red.
        assertTrue((flash >> 8 & 0xFF) > (flash >> 16 & 0xFF) + 60, "not flashing");
        // After 1.1 s the same pixel shows the grey selection colour again.
        assertEquals(0x808080, after.getRGB(x, name[1] - 9) & 0xFFFFFF, "still flashing");
        // The grid's link dot must open the same list.
        tap(game, "▦");
        tap(game, "⇄");
        assertTrue(shows(game, "2 file(s) related to \"ruby_block\""), "grid link dot");
    }

    @Test
    void enlargedPreviewOnHoverAndRightClick() throws Exception {
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        tap(game, "▶ Textures (4)");
        int[] stone = at(game, "stone");
        // Hovering 24 px left of the name brings up the hover preview, which draws the name a
        // second time; a hover preview has no Back button.
        game.apply("move " + (stone[0] - 24) + " " + (stone[1] + 10));
        assertEquals(2, count(game, "stone"));
        assertFalse(shows(game, "Back"));
        // The trailing 1 makes this a right click, which opens the preview as a screen with Back;
        // moving away leaves it open.
        game.apply("click " + stone[0] + " " + stone[1] + " 1");
        game.apply("move 600 300");
        assertTrue(shows(game, "Back") && count(game, "stone") == 2);
        // Esc and Back each return to the settings screen with one "stone" again.
        press(game, "escape");
        assertEquals("com.bl.resourcepacksettings.screen.PackImageSettingsScreen", game.apply("screen"));
        assertFalse(shows(game, "Back") || count(game, "stone") > 1);
        game.apply("click " + stone[0] + " " + stone[1] + " 1");
        tap(game, "Back");
        assertFalse(shows(game, "Back") || count(game, "stone") > 1);
    }

    @Test
    void turnAllOnOffAppliesToShownFiles() throws Exception {
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        // The search shows stone.png and models/block/stone.json; "Turn all off" first asks, and
        // the confirm button carries the same label.
        game.apply("type stone");
        tap(game, "Turn all off");
        assertTrue(shows(game, "Turn all shown files OFF?"));
        tap(game, "Cancel");
        tap(game, "Turn all off");
        press(game, "escape");
        // Cancel and Esc both leave every file on.
        assertTrue(shows(game, SUMMARY));
        tap(game, "Turn all off");
        tap(game, "Turn all off");
        // Only the two shown files went off.
        assertTrue(shows(game, "Textures 3/4 on   Other 8/9 on"));
        // Five backspaces clear "stone".
        for (int i = 0; i < 5; i++) {
            game.apply("key backspace");
        }
        tap(game, "Turn all off");
        tap(game, "Turn all off");
        game.apply("type stone");
        tap(game, "Turn all on");
        tap(game, "Turn all on");
        // Everything was off; only the two stone files come back on.
        assertTrue(shows(game, "Textures 1/4 on   Other 1/9 on"));
    }

    @Test
    void resetTurnsEveryFileOn() throws Exception {
        // en_us.json is off but hidden by the "stone" search; reset must still switch it on.
        config("{\"file/example_pack\":[\"" + STONE + "\",\"minecraft:lang/en_us.json\"]}", "{}");
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        String before = "Textures 3/4 on   Other 8/9 on";
        game.apply("type stone");
        tap(game, "Reset");
        // Cancel and Esc both keep the two files off.
        assertTrue(shows(game, "Reset all files in this pack to ON?"));
        tap(game, "Cancel");
        assertTrue(shows(game, before));
        tap(game, "Reset");
        press(game, "escape");
        assertTrue(shows(game, before));
        tap(game, "Reset");
        tap(game, "Reset everything");
        assertTrue(shows(game, SUMMARY), "the hidden en_us.json not reset");
    }

    @Test
    void issuesPageShowsCollapsibleSections() throws Exception {
        // Stone off gives one warning and ruby_block off one error, so the button reads "Issues
        // 2".
        config("{\"file/example_pack\":[\"" + STONE + "\",\"minecraft:textures/block/ruby_block.png\"]}", "{}");
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        tap(game, "Issues 2");
        assertTrue(shows(game, "▼ Warnings (1)") && shows(game, "stone") && shows(game, "ruby_block"));
        // Tapping an expanded header collapses its section and hides its rows.
        tap(game, "▼ Errors (1)");
        assertTrue(shows(game, "▶ Errors (1)") && !shows(game, "ruby_block"));
        // Selecting and fixing: ListScreensTest
        tap(game, "Back");
        assertTrue(shows(game, "Textures 2/4 on   Other 9/9 on"));
        tap(game, "Reset");
        tap(game, "Reset everything");
        // With no issues left, no string containing " Issues " is drawn.
        assertTrue(lines(game).stream().noneMatch(l -> l.contains(" Issues ")), "Issues button without issues");
    }

    @Test
    void autoFixBoxIsStoredAndClearsWarnings() throws Exception {
        config("{\"file/example_pack\":[\"" + STONE + "\"]}", "{}");
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        // The options file is written on each toggle of the box.
        Path options = dir.resolve("config/resourcepacksettings-options.json");
        // Auto-fix starts on, as the options file names none; the first tap stores false without
        // touching the files.
        tap(game, "Auto-fix");
        assertTrue(Files.readString(options).replaceAll("\\s", "").contains("\"autoFix\":false"));
        assertTrue(shows(game, "Textures 3/4 on   Other 9/9 on"));
        // Turning it back on clears the warning: every file is on again and no Issues button is
        // drawn.
        tap(game, "Auto-fix");
        assertTrue(Files.readString(options).replaceAll("\\s", "").contains("\"autoFix\":true"));
        assertTrue(shows(game, SUMMARY) && lines(game).stream().noneMatch(l -> l.contains(" Issues ")));
    }

    @Test
    void newWarningsNoticeOpensItsBreakdown() throws Exception {
        // Turning the model back on while its texture stays off raises one new warning.
        config("{\"file/example_pack\":[\"" + STONE + "\",\"minecraft:models/block/stone.json\"]}", "{}");
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        game.apply("type stone.json");
        // The second tap is the confirmation.
        tap(game, "Turn all on");
        tap(game, "Turn all on");
        tap(game, "⚠ 1 new warning(s) (click)");
        assertTrue(shows(game, "Warnings from this change"));
        // The breakdown groups warnings by file; tapping stone jumps to its texture row, expanding
        // Textures.
        tap(game, "▶ stone (1)");
        tap(game, "stone");
        assertTrue(shows(game, "▼ Textures (4)") && shows(game, "textures/block/stone.png"), "no jump to the file");
        // Switches every shown file off, confirmed by the second tap.
        tap(game, "Turn all off");
        tap(game, "Turn all off");
        game.apply("type stone.json");
        tap(game, "Turn all on");
        tap(game, "Turn all on");
        tap(game, "⚠ 1 new warning(s) (click)");
        // Fix all turns the stone texture back on, so one texture and one other file are on.
        tap(game, "Fix all (1)");
        assertTrue(shows(game, "Textures 1/4 on   Other 1/9 on"));
    }

    @Test
    void doneAppliesTheChoiceToTheGame() throws Exception {
        Function<String, String> game = InGame.start(dir);
        settings(game, 0);
        tap(game, "▶ Textures (4)");
        tap(game, "stone");
        // Done closes the settings screen and writes the disabled list to
        // resourcepacksettings.json.
        tap(game, "Done");
        assertEquals("net.minecraft.class_5375", game.apply("screen"));
        assertTrue(Files.readString(dir.resolve("config/resourcepacksettings.json")).contains(STONE));
        // Reloaded: the pack no longer serves stone nor its model (off with it), the game's pack does.
        // Nothing changed, no save nor reload: SettingsRulesTest
        assertEquals("vanilla", game.apply("res " + STONE));
        // Auto-fix, on by default, switched the model off with its texture.
        assertEquals("vanilla", game.apply("res minecraft:models/block/stone.json"));
        // An untouched texture is still served by example_pack.
        assertEquals("file/example_pack", game.apply("res minecraft:textures/item/ruby.png"));
    }

    @Test
    void uiSpeaksTheGamesLanguage() throws Exception {
        // The Done label as expected in each of seven languages.
        Map<String, String> done = Map.of("en_us", "Done", "ja_jp", "完了", "de_de", "Fertig", "fr_fr", "Terminé",
                "pt_br", "Concluído", "hi_in", "पूर्ण", "zh_cn", "完成");
        for (Map.Entry<String, String> lang : done.entrySet()) {
            // Each language gets a fresh game start in the same directory.
            Function<String, String> game = InGame.start(dir, "--lang", lang.getKey());
            settings(game, 0);
            assertTrue(shows(game, lang.getValue()), lang.getKey());
        }
    }

    @Test
    void relatedFilePromptAnswersOnce() throws Throwable {
        // Run inside the game, as promptsAnswered needs the client's current screen.
        InGame.run(dir, JobsTest.class, "promptsAnswered");
    }

    public static void promptsAnswered(Function<String, String> game) {
        class_310 client = class_310.method_1551();
        settings(game, 0);
        // The settings screen just opened, whose session lists the pack's images.
        var owner = (PackImageSettingsScreen) client.field_1755;
        // ruby_block.png, used by its model and by its blockstate
        var texture = owner.session().images().get(0);
        // Set directly, so the answers below go through prompts.
        RpsConfig.setAutoFix(false);
        // Fixing the texture walks its cascade: one prompt per file using it; Esc undoes it all
        owner.promptAnswer(texture, true, false);
        // Waits out the prompt's click guard.
        game.apply("wait 300");
        assertTrue(shows(game, "1 more file(s) to confirm"));
        press(game, "escape");
        // Esc on the first prompt must leave the texture enabled and every file on.
        assertTrue(owner.isEnabled(texture) && shows(game, SUMMARY), "Esc did not undo");
        owner.promptAnswer(texture, true, false);
        var first = (RelatedFilePromptScreen) client.field_1755;
        game.apply("wait 300");
        tap(game, "Fix to prevent the error");
        // Fixing opens the next prompt of the cascade, a new screen object.
        assertTrue(client.field_1755 instanceof RelatedFilePromptScreen && client.field_1755 != first, "no second prompt");
        // The answered prompt takes no second answer
        first.method_25419();
        first.answer(false);
        first.answerAll();
        assertTrue(client.field_1755 instanceof RelatedFilePromptScreen, "answered twice");
        tap(game, "Don't fix");
        assertSame(owner, client.field_1755);
        // One related file was fixed and one not: the texture and one other file are off.
        assertTrue(shows(game, "Textures 3/4 on   Other 8/9 on"), "Fix, then Don't fix: not one file of two off");
        tap(game, "Reset");
        tap(game, "Reset everything");
        owner.promptAnswer(texture, true, false);
        game.apply("wait 300");
        // Fix all errors answers every remaining prompt at once, switching the texture and both
        // files using it off.
        tap(game, "Fix all errors");
        assertTrue(shows(game, "Textures 3/4 on   Other 7/9 on"), "Fix all errors left a file on");
    }

    // Writes the mod's two config files before the game starts
    void config(String disabled, String options) throws Exception {
        // Creates config under the game directory, where the mod reads both files.
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.writeString(config.resolve("resourcepacksettings.json"), disabled);
        Files.writeString(config.resolve("resourcepacksettings-options.json"), options);
    }

    // A packs folder holding an empty pack (pack.mcmeta alone) for each name
    Path packs(String... names) throws Exception {
        for (String name : names) {
            // "{}" is the whole pack.mcmeta; no other file is created.
            Files.writeString(Files.createDirectories(dir.resolve("packs/" + name)).resolve("pack.mcmeta"), "{}");
        }
        return dir.resolve("packs");
    }

    // Copies a folder to target, or deletes it when target is null
    static void copy(Path from, Path target) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            // Sorting paths puts a folder before its contents; reversed for deletion, so [p, p/a,
            // p/a/f] is deleted as f, a, p.
            for (Path file : files.sorted(target == null ? Comparator.reverseOrder() : Comparator.naturalOrder()).toList()) {
                if (target == null) {
                    Files.delete(file);
                } else {
                    // The walk's first path is from itself, whose empty relative path resolves to
                    // target, so target's folder is made before its files.
                    Files.copy(file, target.resolve(from.relativize(file).toString()));
                }
            }
        }
    }

    // Opens the settings of the index-th pack of the pack list, by its gear
    static void settings(Function<String, String> game, int index) {
        // Gears sit at x 443, the first at y 54 and each next entry 36 px lower, so index 2 is
        // clicked at y 126.
        game.apply("click 443 " + (54 + 36 * index));
        game.apply("wait 300");
    }

    static List<String> lines(Function<String, String> game) {
        return List.of(game.apply("text").split("\n"));
    }

    static int[] at(Function<String, String> game, String text) {
        for (String line : lines(game)) {
            // Limit 3 keeps spaces inside the drawn string; the first exact match wins.
            String[] part = line.split(" ", 3);
            if (part.length == 3 && part[2].equals(text)) {
                return new int[] {Integer.parseInt(part[0]), Integer.parseInt(part[1])};
            }
        }
        // The failure message carries the whole screen text.
        throw new AssertionError("'" + text + "' is not on the screen:\n" + game.apply("text"));
    }

    static long count(Function<String, String> game, String text) {
        // Counts exact matches, coordinates possibly negative; Pattern.quote stops strings such as
        // "?" or "." acting as regex.
        return lines(game).stream().filter(l -> l.matches("-?\\d+ -?\\d+ " + Pattern.quote(text))).count();
    }

    static boolean shows(Function<String, String> game, String text) {
        return count(game, text) > 0;
    }

    // Clicks a string drawn on the screen and waits out the next screen's click guard
    static void tap(Function<String, String> game, String text) {
        int[] at = at(game, text);
        // Clicks 2 px right of and 4 px below the string's reported origin, inside its glyphs.
        game.apply("click " + (at[0] + 2) + " " + (at[1] + 4));
        game.apply("wait 300");
    }

    static void press(Function<String, String> game, String key) {
        game.apply("key " + key);
        // Same 300 ms wait, for screens opened by the key.
        game.apply("wait 300");
    }

    // Distance between the first two link dots of the grid
    static int spacing(Function<String, String> game) {
        // x of each link mark in screen order; needs at least two.
        List<Integer> x = lines(game).stream().filter(l -> l.endsWith(" ⇄")).map(l -> Integer.parseInt(l.split(" ")[0])).toList();
        return x.get(1) - x.get(0);
    }

    BufferedImage shot(Function<String, String> game) throws Exception {
        // A new file per shot in the test directory.
        Path file = Files.createTempFile(dir, "shot", ".png");
        game.apply("shot " + file);
        return ImageIO.read(file.toFile());
    }

    static int light(int rgb) {
        // Sum of the three channels, 0 to 765; alpha is ignored.
        return (rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF);
    }
}
