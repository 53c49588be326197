/*
 * Tests RpsConfig's two JSON files in the config dir: the per-pack lists of disabled file ids, and
 * the options file holding autoFix. Static methods run in the launched game through InGame.run.
 * Files written before the run test loading at startup. Later steps either rewrite the files and
 * call RpsConfig.load, or change values through the setters and read back what was written.
 */
package com.bl.resourcepacksettings;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RpsConfigTest {
    @TempDir
    Path gameDir;

    @Test
    void loadKeepsFilledEntriesAndFallsBackToDefaultsOnMalformedFiles() throws Throwable {
        // Both files are cut off mid-value, so parsing fails before any entry is read.
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/resourcepacksettings.json"), "{\"file/a\":");
        Files.writeString(gameDir.resolve("config/resourcepacksettings-options.json"), "[1,");
        InGame.run(gameDir, getClass(), "load");
    }

    @Test
    void autoFixIsOnByDefaultAndStoredInTheOptionsFile() throws Throwable {
        InGame.run(gameDir, getClass(), "autoFix");
    }

    @Test
    void saveWritesSortedPacksAndFilesAndEmptySetsRemoveThePack() throws Throwable {
        InGame.run(gameDir, getClass(), "save");
    }

    public static void load(Function<String, String> window) throws Exception {
        // the malformed files written before the start gave the defaults
        assertEquals(Set.of(), RpsConfig.disabledFor("file/a"));
        assertTrue(RpsConfig.autoFix());
        // A null value and an empty array both leave the pack out, and null elements inside an
        // array are skipped, so file/a keeps only x and y.
        Files.writeString(file(""), "{\"file/c\":null,\"file/b\":[],\"file/a\":[\"minecraft:x\",null,\"minecraft:y\"],\"file/e\":[\"minecraft:z\"]}");
        Files.writeString(file("-options"), "{\"autoFix\":false}");
        RpsConfig.load();
        assertEquals(Set.of("minecraft:x", "minecraft:y"), RpsConfig.disabledFor("file/a"));
        assertEquals(Set.of("minecraft:z"), RpsConfig.disabledFor("file/e"));
        assertFalse(RpsConfig.autoFix());
        // valid JSON up to a value of the wrong kind: nothing of it is kept
        Files.writeString(file(""), "{\"file/a\":[\"minecraft:x\"],\"file/d\":5}");
        Files.writeString(file("-options"), "{\"autoFix\":");
        RpsConfig.load();
        assertEquals(Set.of(), RpsConfig.disabledFor("file/a"));
        assertTrue(RpsConfig.autoFix());
    }

    public static void autoFix(Function<String, String> window) throws Exception {
        assertTrue(RpsConfig.autoFix());
        RpsConfig.setAutoFix(false);
        // Whitespace is stripped so only the JSON content is compared; the file is read right
        // after setAutoFix, without a save call.
        assertEquals("{\"autoFix\":false}", Files.readString(file("-options")).replaceAll("\\s", ""));
        RpsConfig.load();
        assertFalse(RpsConfig.autoFix());
        // Valid options without the autoFix key bring back the default of true.
        Files.writeString(file("-options"), "{\"other\":false}");
        RpsConfig.load();
        assertTrue(RpsConfig.autoFix());
    }

    public static void save(Function<String, String> window) throws Exception {
        RpsConfig.setDisabledFor("file/m", List.of("minecraft:q", "minecraft:b", "minecraft:zz", "minecraft:a"));
        RpsConfig.setDisabledFor("file/x", List.of("minecraft:x"));
        // ns:10 is saved before ns:2 because ids are sorted as strings, not as numbers.
        RpsConfig.setDisabledFor("file/b", List.of("ns:2", "ns:10"));
        // An empty set drops file/x entirely, so it is missing from the saved file.
        RpsConfig.setDisabledFor("file/x", Set.of());
        assertEquals(Set.of(), RpsConfig.disabledFor("file/x"));
        RpsConfig.save();
        assertEquals("{\"file/b\":[\"ns:10\",\"ns:2\"],\"file/m\":[\"minecraft:a\",\"minecraft:b\",\"minecraft:q\","
                + "\"minecraft:zz\"]}", Files.readString(file("")).replaceAll("\\s", ""));
    }

    private static Path file(String suffix) throws Exception {
        // Creates the config dir if needed, so the first write has a folder to go into.
        Path dir = Files.createDirectories(FabricLoader.getInstance().getConfigDir());
        return dir.resolve("resourcepacksettings" + suffix + ".json");
    }
}
