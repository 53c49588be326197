/*
 * Checks FilteredPackResources on the example pack inside a started game: switched-off ids open to
 * null and drop out of listings, unwrap gives back the raw pack, and after a reload the game
 * serves the switched-off texture from the vanilla pack only.
 */
package com.bl.resourcepacksettings;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3298;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FilteredPackResourcesTest {
    @TempDir
    Path gameDir;

    @Test
    void switchedOffFilesAreNeitherListedNorOpenedInTheirPackOnly() throws Throwable {
        // InGame.run loads this class again through the launcher's class loader and calls filter
        // there with the window runner.
        InGame.run(gameDir, getClass(), "filter");
    }

    public static void filter(Function<String, String> window) throws Exception {
        class_3264 assets = class_3264.field_14188;
        class_2960 stone = class_2960.method_60654("textures/block/stone.png");
        class_2960 stick = class_2960.method_60654("textures/item/stick.png");
        // Ids are compared as strings in the form stone.toString() gives; sounds.json is off too,
        // but lies outside the textures listing below.
        RpsConfig.setDisabledFor("file/example_pack", List.of(stone.toString(), "minecraft:sounds.json"));
        class_3262 raw = class_3259.open(Path.of("example/example_pack"));
        FilteredPackResources pack = new FilteredPackResources(raw, "file/example_pack");
        assertNull(pack.method_14405(assets, stone));
        assertNull(pack.method_14405(assets, class_2960.method_60654("sounds.json")));
        assertNotNull(pack.method_14405(assets, stick));
        List<class_2960> all = new ArrayList<>();
        List<class_2960> shown = new ArrayList<>();
        // The raw listing must hold stone; with it removed, it must equal the filtered one in the
        // same order, so only stone was dropped.
        raw.method_14408(assets, "minecraft", "textures", (id, s) -> all.add(id));
        pack.method_14408(assets, "minecraft", "textures", (id, s) -> shown.add(id));
        assertTrue(all.remove(stone));
        assertEquals(all, shown);
        assertSame(raw, FilteredPackResources.unwrap(pack));
        assertSame(raw, FilteredPackResources.unwrap(raw));
        // the game's resources, reloaded: the example pack no longer serves stone, the game's pack does
        class_310 client = class_310.method_1551();
        // Waits on the reload's result before the game's resources are queried.
        client.method_1521().get();
        assertEquals(List.of("vanilla"), packs(client, stone));
        // Stick is served by both packs, vanilla listed first.
        assertEquals(List.of("vanilla", "file/example_pack"), packs(client, stick));
    }

    private static List<String> packs(class_310 client, class_2960 id) {
        return client.method_1478().method_14489(id).stream().map(class_3298::method_14480).toList();
    }
}
