/*
 * Drives the list screens opened from PackImageSettingsScreen inside the launched game. Each JUnit
 * method writes pack files under x/assets of the temporary game dir, then InGame.run calls a
 * static method. That method opens the settings screen with chosen files off, moves to a
 * breakdown, related-files or issue list screen, and reads back the strings drawn in a frame.
 * Clicks go through the same window function, aimed at the position of a drawn string.
 */
package com.bl.resourcepacksettings.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bl.resourcepacksettings.InGame;
import com.bl.resourcepacksettings.RpsConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3259;
import net.minecraft.class_3288;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the list screens reached from the settings screen, run inside the launched game. */
public class ListScreensTest {
    @TempDir
    Path gameDir;

    /**
     * Writes into pack x, the folder that open uses for the id file/x.
     */
    void write(String path, String content) throws Exception {
        Path p = gameDir.resolve("x/assets").resolve(path);
        Files.createDirectories(p.getParent());
        Files.writeString(p, content);
    }

    static class_310 mc() {
        return class_310.method_1551();
    }

    /** Opens pack "x" of the game dir, or the example pack, with these ids off. */
    static PackImageSettingsScreen open(String packId, String... off) {
        // file/x gets a fresh pack entry over the folder x in the game dir; any other id is taken
        // from the client's pack list.
        class_3288 pack = packId.equals("file/x") ? new class_3288(packId, class_2561.method_43470("x"),
                () -> class_3259.open(FabricLoader.getInstance().getGameDir().resolve("x")))
                : mc().method_1520().method_14449(packId);
        // Set before the screen is built, so the screen starts with these files off.
        RpsConfig.setDisabledFor(packId, List.of(off));
        PackImageSettingsScreen s = new PackImageSettingsScreen(mc().field_1755, pack);
        mc().method_1507(s);
        // the reference graph is built on its own thread; wait for it even on a busy machine
        for (int i = 0; i < 500 && !s.session().isGraphReady(); i++) s.session().relatedTo(class_2960.method_60654("x:y"));
        return s;
    }

    static String text(Function<String, String> w) {
        w.apply("screen");
        // Asks the window to draw a frame, then for that frame's strings, one per line.
        return w.apply("text");
    }

    /** Clicks the first string of the frame that contains label. */
    static void click(Function<String, String> w, String label) {
        for (String line : text(w).split("\n")) {
            String[] p = line.split(" ", 3);
            if (p.length == 3 && p[2].contains(label)) {
                // p[0] and p[1] are the string's x and y; clicking 2 px right of and below that
                // point lands on the string.
                w.apply("click " + (Integer.parseInt(p[0]) + 2) + " " + (Integer.parseInt(p[1]) + 2));
                return;
            }
        }
        throw new AssertionError("no " + label + " in\n" + text(w));
    }

    @Test
    void breakdownGroupsWarningsRelatedThroughUnlistedFiles() throws Throwable {
        // stone and dirt are related only through the model mix, which is on and so not listed
        write("minecraft/textures/block/stone.png", "");
        write("minecraft/textures/block/dirt.png", "");
        write("minecraft/textures/item/stick.png", "");
        write("minecraft/models/block/mix.json", "{\"textures\":{\"a\":\"block/stone\",\"b\":\"block/dirt\"}}");
        write("minecraft/models/item/wand.json", "{\"textures\":{\"layer0\":\"item/stick\"}}");
        InGame.run(gameDir, ListScreensTest.class, "breakdownGroups");
    }

    public static void breakdownGroups(Function<String, String> w) {
        PackImageSettingsScreen s = open("file/x", "minecraft:textures/block/stone.png",
                "minecraft:textures/block/dirt.png", "minecraft:textures/item/stick.png");
        s.openBreakdown(s.session().images(), false);
        assertInstanceOf(WarningBreakdownScreen.class, mc().field_1755);
        String text = text(w);
        // stone and dirt form one group named after dirt with 2 files, stick forms its own group
        // with 1 file, and Fix all counts all 3.
        assertTrue(text.contains("\u25b6 dirt and more (2)"), text);
        assertTrue(text.contains("\u25b6 stick (1)"), text);
        assertFalse(text.contains("stone ("), text);
        assertTrue(text.contains("Fix all (3)"), text);
    }

    @Test
    void relatedFilesUseTheFewestColumnsThatNeedNoScrolling() throws Throwable {
        // 10 rows show at 640x360: k (10 related) fits one column, m (20) two, n (21) needs three
        for (String t : List.of("k", "m", "n")) write("rt/textures/block/" + t + ".png", "");
        for (int i = 1; i <= 21; i++) {
            // f01 to f10 use k, m and n; f11 to f20 use m and n; f21 uses only n. So k has 10
            // users, m has 20 and n has 21.
            String refs = (i <= 10 ? "\"k\":\"rt:block/k\"," : "") + (i <= 20 ? "\"m\":\"rt:block/m\"," : "");
            // Zero-padded names f01 to f21 match the pattern used when counting cells.
            write(String.format("rt/models/block/f%02d.json", i), "{\"textures\":{" + refs + "\"n\":\"rt:block/n\"}}");
        }
        InGame.run(gameDir, ListScreensTest.class, "relatedColumns");
    }

    public static void relatedColumns(Function<String, String> w) {
        PackImageSettingsScreen s = open("file/x");
        // Each key is the texture letter followed by the expected column count.
        for (String t : List.of("k1", "m2", "n3")) {
            s.openRelatedFiles(s.session().byId(class_2960.method_60654("rt:textures/block/" + t.charAt(0) + ".png")));
            assertInstanceOf(RelatedFilesScreen.class, mc().field_1755);
            Set<String> xs = new TreeSet<>();
            int cells = 0;
            for (String line : text(w).split("\n")) {
                String[] p = line.split(" ", 3);
                // Counts every drawn f##.json string as a cell and collects its x position; the
                // distinct x values are the columns.
                if (p.length == 3 && p[2].matches("f\\d\\d\\.json")) {
                    xs.add(p[0]);
                    cells++;
                }
            }
            assertEquals(t.charAt(0) == 'k' ? 10 : t.charAt(0) == 'm' ? 20 : 21, cells, t);
            assertEquals(t.charAt(1) - '0', xs.size(), t + " columns at x " + xs);
            // Goes back to the settings screen before the next texture's list is opened.
            s.returnFromChild();
        }
    }

    @Test
    void issuesPageDropsOnlyTheFilesAFixResolved() throws Throwable {
        InGame.run(gameDir, ListScreensTest.class, "issuesAfterFix");
    }

    public static void issuesAfterFix(Function<String, String> w) {
        // errors: ruby_block.png (its model and blockstate on), ruby.png (its model on);
        // warning: stone.png (the model stone on, the game has the texture)
        PackImageSettingsScreen s = open("file/example_pack", "minecraft:textures/block/ruby_block.png",
                "minecraft:textures/item/ruby.png", "minecraft:textures/block/stone.png");
        s.openIssues();
        // Pauses before the first click on the newly opened screen.
        w.apply("wait 300");
        // Selects the ruby_block entry. Fix selected should then show a count of 1 and leave the
        // other error and the warning listed.
        click(w, "textures/block/ruby_block.png");
        click(w, "Fix selected (1)");
        String text = text(w);
        assertInstanceOf(IssueListScreen.class, mc().field_1755);
        assertFalse(text.contains("ruby_block"), text);
        assertTrue(text.contains("Errors (1)") && text.contains("textures/item/ruby.png"), text);
        assertTrue(text.contains("Warnings (1)") && text.contains("textures/block/stone.png"), text);

        // Fixing all errors keeps the issue screen open while a warning is still left.
        click(w, "Fix errors");
        text = text(w);
        assertInstanceOf(IssueListScreen.class, mc().field_1755);
        assertTrue(text.contains("Errors (0)") && !text.contains("item/ruby.png"), text);
        assertTrue(text.contains("Warnings (1)") && text.contains("textures/block/stone.png"), text);
        click(w, "Fix warnings");
        assertSame(s, mc().field_1755);      // nothing left: back to the overview
    }
}
