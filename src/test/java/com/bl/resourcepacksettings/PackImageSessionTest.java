/*
 * Checks PackImageSession against packs written to disk under the game dir or wrapped in the Pack
 * delegate. Each JUnit method passes a static method name to InGame.run; that method writes files
 * with put, opens a session through open or the client's pack list, and asserts on listings,
 * previews, the reference graph and the fallback check. Sessions close through try-with-resources.
 * Anonymous Pack subclasses change listing behaviour to show that the session drops duplicates,
 * sorts on its own and closes a pack whose namespaces cannot be listed.
 */
package com.bl.resourcepacksettings;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import javax.imageio.ImageIO;

import com.bl.resourcepacksettings.PackImageSession.PackImage;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3288;
import net.minecraft.class_310;
import net.minecraft.class_7367;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PackImageSessionTest {
    @TempDir
    Path gameDir;

    @Test
    void listsScanRootsAndRootFilesOnceSortedByPathThenNamespace() throws Throwable {
        InGame.run(gameDir, getClass(), "listing");
    }

    @Test
    void thumbnailsOver2048PxOrUndecodableGiveNoTextureAndSizeZero() throws Throwable {
        InGame.run(gameDir, getClass(), "thumbnails");
    }

    @Test
    void referenceGraphLinksJsonToPackFiles() throws Throwable {
        InGame.run(gameDir, getClass(), "references");
    }

    @Test
    void fallbackProviderIsAnotherPackServingTheFile() throws Throwable {
        InGame.run(gameDir, getClass(), "fallback");
    }

    @Test
    void packThatCannotBeOpenedOrListedGivesNull() throws Throwable {
        InGame.run(gameDir, getClass(), "unopenable");
    }

    public static void listing(Function<String, String> window) throws Exception {
        Path dir = packDir();
        List<String> roots = List.of("textures", "font", "optifine", "mcpatcher", "models", "blockstates", "sounds",
                "lang", "texts", "particles", "shaders", "post_effect", "atlases", "items", "equipment",
                "waypoint_style");
        // One file directly under each scan root, so others() should hold one minecraft:<root>/f
        // entry per root.
        for (String root : roots) {
            put(dir, "minecraft:" + root + "/f", "x");
        }
        // Same-named images in two namespaces, .mcmeta files with and without a matching image,
        // and root-level json files. other/x.json and misc.json lie under no scan root and are not
        // among the root file names, so they must not appear in either list.
        for (String id : ("aaa:textures/a.png zzz:textures/a.png zzz:textures/b.png minecraft:textures/c.png"
                + " minecraft:textures/c.png.mcmeta minecraft:textures/d.png.mcmeta zzz:textures/c.png.mcmeta"
                + " aaa:sounds.json aaa:gpu_warnlist.json aaa:regional_compliances.json minecraft:sounds.json"
                + " minecraft:other/x.json minecraft:misc.json").split(" ")) {
            put(dir, id, "{}");
        }
        class_3259 raw = class_3259.open(dir);
        // Every file is found twice; in "minecraft" a scan root matches as a plain string prefix, so
        // the scan of "sounds" also finds sounds.json. Namespaces come in reverse order.
        class_3262 twice = new Pack(raw) {
            @Override
            public void method_14408(class_3264 type, String ns, String prefix, class_7664 out) {
                // Outside minecraft the prefix gets a trailing slash, so aaa:sounds.json is not
                // matched by the sounds scan and can only come from the root file listing.
                String p = ns.equals("minecraft") ? prefix : prefix + "/";
                for (int i = 0; i < 2; i++) {
                    // Lists the whole namespace with an empty prefix and keeps only the ids that
                    // start with p.
                    raw.method_14408(type, ns, "", (id, s) -> {
                        if (id.method_12832().startsWith(p)) {
                            out.accept(id, s);
                        }
                    });
                }
            }

            @Override
            public Set<String> method_14406(class_3264 type) {
                // A namespace order that is neither sorted nor the expected output order, so the
                // expected strings show that the session sorts by itself.
                return new LinkedHashSet<>(List.of("zzz", "minecraft", "aaa"));
            }
        };
        try (PackImageSession session = open(() -> twice)) {
            // Each duplicate appears once. Sorting is by path first, so aaa:textures/a.png and
            // zzz:textures/a.png sit together before zzz:textures/b.png. No .mcmeta file counts as
            // an image.
            assertEquals("aaa:textures/a.png zzz:textures/a.png zzz:textures/b.png minecraft:textures/c.png",
                    ids(session.images()));
            // minecraft:textures/c.png.mcmeta is absent because c.png exists in the same
            // namespace. zzz's c.png.mcmeta and minecraft's d.png.mcmeta have no image beside them
            // and are listed. textures/f has no .png ending and counts as another file.
            assertEquals("minecraft:atlases/f minecraft:blockstates/f minecraft:equipment/f minecraft:font/f"
                    + " aaa:gpu_warnlist.json minecraft:items/f minecraft:lang/f minecraft:mcpatcher/f"
                    + " minecraft:models/f minecraft:optifine/f minecraft:particles/f minecraft:post_effect/f"
                    + " aaa:regional_compliances.json minecraft:shaders/f aaa:sounds.json minecraft:sounds.json"
                    + " minecraft:sounds/f minecraft:texts/f zzz:textures/c.png.mcmeta"
                    + " minecraft:textures/d.png.mcmeta minecraft:textures/f minecraft:waypoint_style/f",
                    ids(session.others()));
        }
    }

    public static void thumbnails(Function<String, String> window) throws Exception {
        Path dir = packDir();
        // A valid 3×5 PNG, one exactly 2048 px wide, two that are one pixel over on a single axis,
        // and bytes that do not decode.
        put(dir, "minecraft:textures/ok.png", png(3, 5));
        put(dir, "minecraft:textures/edge.png", png(2048, 1));
        put(dir, "minecraft:textures/wide.png", png(2049, 1));
        put(dir, "minecraft:textures/tall.png", png(1, 2049));
        put(dir, "minecraft:textures/bad.png", "not a png");
        try (PackImageSession s = open(() -> class_3259.open(dir))) {
            for (PackImage image : s.images()) {
                String name = image.fileName();
                class_2960 texture = s.previewTexture(image);
                int[] size = { s.previewWidth(image), s.previewHeight(image) };
                switch (name) {
                    case "ok" -> assertArrayEquals(new int[] { 3, 5 }, size);
                    case "edge" -> assertArrayEquals(new int[] { 2048, 1 }, size);
                    // wide, tall and bad: each must have no texture id and a 0×0 size, and
                    // continue skips the texture checks below.
                    default -> {
                        assertNull(texture, name);
                        assertArrayEquals(new int[] { 0, 0 }, size, name);
                        continue;
                    }
                }
                // The id must resolve to a non-null object through the client, and asking for the
                // preview again must yield an equal id.
                assertNotNull(class_310.method_1551().method_1531().method_4619(texture), name);
                assertEquals(texture, s.previewTexture(image), name);
            }
            // Rejected files still stay in the image list.
            assertEquals(5, s.images().size());
        }
    }

    public static void references(Function<String, String> window) throws Exception {
        Path dir = packDir();
        // Paths of 200 and 201 characters: 9 for textures/, 187 or 188 x's, and 4 for .png.
        String long200 = "textures/" + "x".repeat(187) + ".png";
        String long201 = "textures/" + "x".repeat(188) + ".png";
        for (String id : List.of("minecraft:textures/block/t.png", "mod:textures/block/u.png",
                "minecraft:" + long200, "minecraft:" + long201)) {
            put(dir, id, "x");
        }
        // block/t and block/u carry no namespace, yet the assertions below expect t under
        // minecraft and u under mod, where those textures exist. block/a names no texture. The
        // 201-character path is left unlinked while the 200-character one is linked.
        put(dir, "mod:models/block/a.json", "{\"textures\":{\"all\":\"block/t\","
                + "\"side\":\"block/u\",\"self\":\"block/a\",\"l\":\"" + long200 + "\",\"m\":\"" + long201 + "\"}}");
        // The blockstate links to model a through the short model id mod:block/a.
        put(dir, "mod:blockstates/s.json", "{\"variants\":{\"\":{\"model\":\"mod:block/a\"}}}");
        // Builds the array ["n0",...]. At i = 9 it holds 10 names and is written to m10.json; at i
        // = 10 it holds 11 names and is written to m11.json.
        StringBuilder refs = new StringBuilder("[\"n0\"");
        for (int i = 0; i <= 10; i++) {
            put(dir, "minecraft:textures/n" + i + ".png", "x");
            if (i > 0) {
                refs.append(",\"n").append(i).append('"');
            }
            if (i >= 9) {
                put(dir, "minecraft:models/m" + (i + 1) + ".json", refs + "]");
            }
        }
        try (PackImageSession s = open(() -> class_3259.open(dir))) {
            class_2960 a = id("mod:models/block/a.json");
            class_2960 t = id("minecraft:textures/block/t.png");
            Set<class_2960> uses = Set.of(t, id("mod:textures/block/u.png"), id("minecraft:" + long200));
            assertEquals(uses, s.referencesOf(a));
            assertEquals(Set.of(id("mod:blockstates/s.json")), s.referencersOf(a));
            Set<class_2960> related = new java.util.HashSet<>(uses);
            related.add(id("mod:blockstates/s.json"));
            // relatedTo is the union of both directions: the files a uses and the files that use
            // a.
            assertEquals(related, s.relatedTo(a));
            // t is reached only from a; the blockstate two steps away is not included.
            assertEquals(Set.of(a), s.relatedTo(t));
            assertEquals(10, s.referencesOf(id("minecraft:models/m10.json")).size());
            // The model with 11 references gets none at all, so n10, which is named only there,
            // has no related files.
            assertEquals(Set.of(), s.referencesOf(id("minecraft:models/m11.json")));
            assertEquals(Set.of(id("minecraft:models/m10.json")), s.referencersOf(id("minecraft:textures/n0.png")));
            assertEquals(Set.of(), s.relatedTo(id("minecraft:textures/n10.png")));
        }
    }

    public static void fallback(Function<String, String> window) {
        // Looks up the example pack by its id in the client's pack list.
        class_3288 example = class_310.method_1551().method_1520().method_14449("file/example_pack");
        try (PackImageSession s = PackImageSession.open(example)) {
            // stone.png is also served by another pack; ruby.png is served by none.
            assertTrue(s.hasFallbackProvider(s.byId(id("minecraft:textures/block/stone.png"))));
            assertFalse(s.hasFallbackProvider(s.byId(id("minecraft:textures/item/ruby.png"))));
        }
    }

    public static void unopenable(Function<String, String> window) {
        // An opener that throws yields a null session rather than an exception.
        assertNull(open(() -> {
            throw new UncheckedIOException(new IOException("gone"));
        }));
        boolean[] closed = { false };
        // This pack opens but cannot list its namespaces; the close override records whether the
        // session closed the pack after that failure.
        assertNull(open(() -> new Pack(class_3259.open(Path.of("example/example_pack"))) {
            @Override
            public Set<String> method_14406(class_3264 type) {
                throw new UncheckedIOException(new IOException("unreadable"));
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        }));
        assertTrue(closed[0], "a pack that fails to list is closed");
    }

    /** A pack passing everything to another one. */
    private static class Pack implements class_3262 {
        /**
         * The wrapped pack. Every method delegates to it unless an anonymous subclass overrides
         * that method.
         */
        private final class_3262 raw;

        Pack(class_3262 raw) {
            this.raw = raw;
        }

        @Override
        public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
            return raw.method_14405(type, id);
        }

        @Override
        public void method_14408(class_3264 type, String ns, String prefix, class_7664 out) {
            raw.method_14408(type, ns, prefix, out);
        }

        @Override
        public Set<String> method_14406(class_3264 type) {
            return raw.method_14406(type);
        }

        @Override
        public void close() {
            raw.close();
        }
    }

    /**
     * Wraps the opener in a pack entry with id file/t, so each case decides what the session
     * receives when it opens the pack.
     */
    private static PackImageSession open(Supplier<class_3262> opener) {
        return PackImageSession.open(new class_3288("file/t", class_2561.method_43470("t"), opener));
    }

    /**
     * The folder t in the running game's directory; put writes under its assets folder.
     */
    private static Path packDir() {
        return FabricLoader.getInstance().getGameDir().resolve("t");
    }

    private static void put(Path pack, String id, Object data) throws IOException {
        // The id is split at every colon and only the first two pieces are used, so each id
        // written here has exactly one colon.
        String[] parts = id.split(":");
        Path file = pack.resolve("assets").resolve(parts[0]).resolve(parts[1]);
        Files.createDirectories(file.getParent());
        // Byte arrays are written unchanged; anything else is written as the UTF-8 bytes of its
        // toString.
        Files.write(file, data instanceof byte[] b ? b : data.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private static class_2960 id(String id) {
        return class_2960.method_60654(id);
    }

    /**
     * Space-joined ids in list order, so the assertions check order as well as content.
     */
    private static String ids(List<PackImage> files) {
        return String.join(" ", files.stream().map(f -> f.id().toString()).toList());
    }
}
