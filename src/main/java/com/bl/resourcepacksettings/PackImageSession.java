package com.bl.resourcepacksettings;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3288;
import net.minecraft.class_7367;

/**
 * Everything a pack contains that can be disabled, grouped by kind.
 * {@link #images()} are PNGs with decodable thumbnails; {@link #others()} are every other
 * file (JSON configs, sounds, shaders, legacy Optifine and MCPatcher files, ...).
 * It is one pack per session: only the open pack's thumbnails are ever decoded.
 *
 * <p>Reference detection (driving the "related" lookups) is built on a background
 * thread as soon as the session is opened; {@link #relatedToNow} and
 * {@link #referencersOfNow} return nothing until it is ready.
 */
@Environment(EnvType.CLIENT)
public final class PackImageSession implements AutoCloseable {

    /** Longest side (px) decoded for thumbnails; anything larger is skipped. */
    private static final int MAX_PREVIEW_DIMENSION = 2048;

    /**
     * Directories scanned under every namespace of the pack, such as {@code textures},
     * {@code models}, {@code blockstates}, {@code sounds}, {@code lang}, and so on. This
     * also catches legacy Optifine and MCPatcher files.
     */
    private static final List<String> SCAN_ROOTS = List.of("textures", "font", "optifine", "mcpatcher", "models",
            "blockstates", "sounds", "lang", "texts", "particles", "shaders", "post_effect", "atlases", "items",
            "equipment", "waypoint_style");

    /** Individual {@code assets/<ns>/} root files, not covered by the directory scan. */
    private static final List<String> ROOT_FILES = List.of("sounds.json", "gpu_warnlist.json",
            "regional_compliances.json");

    /**
     * Cached in place of a real thumbnail so a PNG that cannot be decoded is not retried on every
     * frame. Its null texture and 0x0 size are what callers receive.
     */
    private static final Thumbnail FAILED = new Thumbnail(null, 0, 0);

    /** JSON files with more in-pack candidates than this are left out of the reference graph. */
    private static final int MAX_RELATED_PER_JSON = 10;

    private final String packId;
    private final class_3262 resources;
    private final List<PackImage> images;
    private final List<PackImage> others;
    private final Map<class_2960, PackImage> byId = new HashMap<>();
    private final Map<class_2960, Thumbnail> thumbnails = new HashMap<>();

    /** Memoized fallback checks, keyed by asset id (see {@link #hasFallbackProvider}). */
    private final Map<class_2960, Boolean> fallbackCache = new HashMap<>();

    /** jsonId -> file ids it references within the pack, and the inverse. */
    private final Map<class_2960, Set<class_2960>> references = new ConcurrentHashMap<>();
    private final Map<class_2960, Set<class_2960>> referencedBy = new ConcurrentHashMap<>();
    private final CountDownLatch graphReady = new CountDownLatch(1);

    /**
     * Volatile because the graph thread reads it to stop early after close().
     */
    private volatile boolean closed;

    /**
     * Only ever increases, so preview texture ids are never reused within a session.
     */
    private int nextTextureIndex;

    /**
     * Returns null when the pack cannot be opened or listed; otherwise the caller owns the session
     * and must close it.
     */
    public static PackImageSession open(class_3288 pack) {
        class_3262 resources;
        try {
            resources = FilteredPackResources.unwrap(pack.method_14458());
        } catch (Exception e) {
            ResourcePackSettingsClient.LOGGER.error("Could not open pack {}", pack.method_14463(), e);
            return null;
        }

        // Guards against listing an id twice, whether it comes from the directory scan or from
        // ROOT_FILES.
        Set<class_2960> seen = new HashSet<>();
        Set<class_2960> pngIds = new HashSet<>();
        List<PackImage> images = new ArrayList<>();
        List<PackImage> others = new ArrayList<>();
        List<class_2960> mcmetas = new ArrayList<>();
        try {
            for (String namespace : resources.method_14406(class_3264.field_14188)) {
                for (String root : SCAN_ROOTS) {
                    resources.method_14408(class_3264.field_14188, namespace, root, (id, supplier) -> {
                        if (!seen.add(id)) {
                            return; // already listed
                        }
                        String path = id.method_12832();
                        if (path.endsWith(".png")) {
                            pngIds.add(id);
                            images.add(new PackImage(id, fileNameOf(id), path));
                        } else if (path.endsWith(".mcmeta")) {
                            mcmetas.add(id);
                        } else {
                            others.add(new PackImage(id, lastSegment(path), path));
                        }
                    });
                }
                // The id is added to seen before the existence check, which is harmless because
                // the scan has already run for this namespace.
                for (String rootFile : ROOT_FILES) {
                    class_2960 id = class_2960.method_43902(namespace, rootFile);
                    if (id != null && seen.add(id) && resources.method_14405(class_3264.field_14188, id) != null) {
                        others.add(new PackImage(id, rootFile, rootFile));
                    }
                }
            }
        } catch (Exception e) {
            ResourcePackSettingsClient.LOGGER.error("Could not list files in pack {}", pack.method_14463(), e);
            resources.close();
            return null;
        }
        // A .mcmeta is only its own entry when its PNG is absent from this pack.
        for (class_2960 mcmeta : mcmetas) {
            String base = mcmeta.method_12832().substring(0, mcmeta.method_12832().length() - ".mcmeta".length());
            class_2960 baseId = class_2960.method_43902(mcmeta.method_12836(), base);
            if (baseId == null || !pngIds.contains(baseId)) {
                others.add(new PackImage(mcmeta, lastSegment(mcmeta.method_12832()), mcmeta.method_12832()));
            }
        }
        // Deterministic order: by path, then by namespace.
        Comparator<PackImage> order = Comparator.comparing(PackImage::path)
                .thenComparing(f -> f.id().method_12836());
        images.sort(order);
        others.sort(order);
        return new PackImageSession(pack.method_14463(), resources, images, others);
    }

    private static String lastSegment(String path) {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * "textures/block/stone.png" gives "stone". Unlike lastSegment, it also drops the ".png"
     * extension.
     */
    private static String fileNameOf(class_2960 id) {
        String path = id.method_12832();
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.endsWith(".png") ? name.substring(0, name.length() - ".png".length()) : name;
    }

    private PackImageSession(String packId, class_3262 resources, List<PackImage> images, List<PackImage> others) {
        this.packId = packId;
        this.resources = resources;
        this.images = images;
        this.others = others;
        // byId must be filled before the graph thread starts, because addIfInPack reads it from
        // that thread.
        for (PackImage file : images) {
            byId.put(file.id(), file);
        }
        for (PackImage file : others) {
            byId.put(file.id(), file);
        }
        // Reference analysis parses every model/blockstate/... json for ids, so it runs
        // on a daemon thread instead of the caller's thread.
        Thread graphBuilder = new Thread(this::buildReferenceGraph, "rps-reference-graph");
        graphBuilder.setDaemon(true);
        graphBuilder.start();
    }

    public String packId() {
        return packId;
    }

    public List<PackImage> images() {
        return images;
    }

    public List<PackImage> others() {
        return others;
    }

    public PackImage byId(class_2960 id) {
        return byId.get(id);
    }

    /**
     * Pack files referenced by the given asset or referencing it. Waits briefly if
     * the off-thread pass has not finished, so it is for discrete events
     * rather than per-frame use.
     */
    public Set<class_2960> relatedTo(class_2960 id) {
        awaitGraph();
        // union always copies, so callers never hold the live concurrent sets.
        return union(references.get(id), referencedBy.get(id));
    }

    /**
     * Non-blocking variant of {@link #relatedTo}: returns nothing while the
     * reference graph is still being built.
     */
    public Set<class_2960> relatedToNow(class_2960 id) {
        // The count reaches zero when the build finishes, fails or stops because the session was
        // closed. In every case it is never reset.
        if (graphReady.getCount() > 0) {
            return Set.of();
        }
        return union(references.get(id), referencedBy.get(id));
    }

    /** Assets {@code id} references (e.g. the textures a model or blockstate uses). */
    public Set<class_2960> referencesOf(class_2960 id) {
        awaitGraph();
        return union(references.get(id), null);
    }

    /** Other assets that reference {@code id} (e.g. models that use this texture). */
    public Set<class_2960> referencersOf(class_2960 id) {
        awaitGraph();
        return union(referencedBy.get(id), null);
    }

    /** Non-blocking referencers lookup (empty until the graph is ready). */
    public Set<class_2960> referencersOfNow(class_2960 id) {
        if (graphReady.getCount() > 0) {
            return Set.of();
        }
        return union(referencedBy.get(id), null);
    }

    /** True once the off-thread reference-graph pass has finished. */
    public boolean isGraphReady() {
        return graphReady.getCount() == 0;
    }

    /**
     * Waits at most 1.5 s. On timeout it returns, and lookups see whatever part of the graph
     * exists. An interrupt is restored, not swallowed.
     */
    private void awaitGraph() {
        try {
            graphReady.await(1500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns an immutable empty set when both inputs are null, and a new mutable set otherwise.
     */
    private static Set<class_2960> union(Set<class_2960> a, Set<class_2960> b) {
        if (a == null && b == null) {
            return Set.of();
        }
        Set<class_2960> out = new HashSet<>();
        if (a != null) {
            out.addAll(a);
        }
        if (b != null) {
            out.addAll(b);
        }
        return out;
    }

    private void buildReferenceGraph() {
        try {
            for (PackImage json : others) {
                // Stops reading once the session is closed, since resources are closed in close().
                if (closed) {
                    return;
                }
                if (!json.path().endsWith(".json") || !isReferenceJson(json.path())) {
                    continue;
                }
                Set<class_2960> refs = new HashSet<>();
                collectReferences(json, refs);
                // Cap the fan-out: files with many candidates are left out of the graph.
                if (refs.isEmpty() || refs.size() > MAX_RELATED_PER_JSON) {
                    continue;
                }
                for (class_2960 ref : refs) {
                    references.computeIfAbsent(json.id(), k -> ConcurrentHashMap.newKeySet()).add(ref);
                    referencedBy.computeIfAbsent(ref, k -> ConcurrentHashMap.newKeySet()).add(json.id());
                }
            }
        } catch (Throwable t) {
            ResourcePackSettingsClient.LOGGER.error("Reference graph build failed for {}", packId, t);
        } finally {
            // In finally so waiters are released even after an exception or an early return on
            // close.
            graphReady.countDown();
        }
    }

    private static boolean isReferenceJson(String path) {
        return path.startsWith("models/") || path.startsWith("blockstates/") || path.startsWith("items/")
                || path.startsWith("particles/") || path.startsWith("font/") || path.startsWith("atlases/")
                || path.startsWith("equipment/") || path.startsWith("waypoint_style/")
                || path.equals("sounds.json");
    }

    private void collectReferences(PackImage json, Set<class_2960> out) {
        class_7367<InputStream> supplier = resources.method_14405(class_3264.field_14188, json.id());
        if (supplier == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(supplier.get(), StandardCharsets.UTF_8)) {
            walkJson(JsonParser.parseReader(reader), json.id(), out);
        } catch (Exception e) {
            // unreadable or malformed json: no references to report
        }
    }

    /**
     * Only object values, array items and string primitives are visited. Object keys are never
     * treated as references.
     */
    private void walkJson(JsonElement element, class_2960 jsonId, Set<class_2960> out) {
        if (element.isJsonObject()) {
            element.getAsJsonObject().entrySet().forEach(entry -> walkJson(entry.getValue(), jsonId, out));
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(item -> walkJson(item, jsonId, out));
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            addReferenceCandidates(element.getAsString(), jsonId, out);
        }
    }

    private static final Pattern RESOURCE_ID = Pattern.compile("(?:[a-z0-9_.-]+:)?[a-z0-9_./-]+");

    /** Resolves a referenced resource id to the files of this pack it could point to. */
    private void addReferenceCandidates(String value, class_2960 jsonId, Set<class_2960> out) {
        // Strings starting with "#", strings longer than 200 characters, and strings outside the
        // id pattern are ignored.
        if (value.isEmpty() || value.startsWith("#") || value.length() > 200
                || !RESOURCE_ID.matcher(value).matches()) {
            return;
        }
        int colon = value.indexOf(':');
        String path = colon >= 0 ? value.substring(colon + 1) : value;
        // An unqualified value is tried under "minecraft" and under the JSON's own namespace. When
        // both are the same, the duplicate lookups land in a set.
        String[] namespaces = colon >= 0
                ? new String[] { value.substring(0, colon) }
                : new String[] { "minecraft", jsonId.method_12836() };
        for (String namespace : namespaces) {
            // Each value is tried as-is and with the textures/.png, models/.json and sounds/.ogg
            // conventions. For example, "block/stone" checks block/stone,
            // textures/block/stone.png, models/block/stone.json and sounds/block/stone.ogg.
            addIfInPack(namespace, path, jsonId, out);
            addIfInPack(namespace, path.endsWith(".png") ? "textures/" + path : "textures/" + path + ".png", jsonId, out);
            addIfInPack(namespace, path.endsWith(".json") ? "models/" + path : "models/" + path + ".json", jsonId, out);
            addIfInPack(namespace, path.endsWith(".ogg") ? "sounds/" + path : "sounds/" + path + ".ogg", jsonId, out);
        }
    }

    private void addIfInPack(String namespace, String path, class_2960 jsonId, Set<class_2960> out) {
        class_2960 id = class_2960.method_43902(namespace, path);
        // A file never counts as referencing itself, and only ids listed in this pack are kept.
        if (id != null && !id.equals(jsonId) && byId.containsKey(id)) {
            out.add(id);
        }
    }

    /**
     * True when a source other than this pack also provides the asset, so removing it
     * from the pack still leaves a copy to render. A failed lookup also reports true.
     */
    public boolean hasFallbackProvider(PackImage file) {
        // The result is cached for the session's lifetime, so later changes to other sources are
        // not seen.
        return fallbackCache.computeIfAbsent(file.id(), id -> {
            try {
                return class_310.method_1551().method_1478().method_14489(id).stream()
                        .anyMatch(resource -> !packId.equals(resource.method_14480()));
            } catch (Exception e) {
                return true;
            }
        });
    }

    public class_2960 previewTexture(PackImage image) {
        // Decoded lazily on first request. Failures are cached too, as FAILED.
        Thumbnail thumbnail = thumbnails.get(image.id());
        if (thumbnail == null) {
            thumbnail = decode(image);
            thumbnails.put(image.id(), thumbnail);
        }
        return thumbnail.texture;
    }

    public int previewWidth(PackImage image) {
        Thumbnail thumbnail = thumbnails.get(image.id());
        // The size is 0 until previewTexture has run for this image, and also after a failed
        // decode.
        return thumbnail == null ? 0 : thumbnail.width;
    }

    public int previewHeight(PackImage image) {
        Thumbnail thumbnail = thumbnails.get(image.id());
        return thumbnail == null ? 0 : thumbnail.height;
    }

    private Thumbnail decode(PackImage image) {
        class_7367<InputStream> supplier = resources.method_14405(class_3264.field_14188, image.id());
        if (supplier == null) {
            return FAILED;
        }
        class_1011 nativeImage;
        try (InputStream in = supplier.get()) {
            nativeImage = class_1011.method_4309(in);
        } catch (Exception e) {
            return FAILED;
        }
        // For example, a 4096x16 image is skipped because one side exceeds 2048.
        if (nativeImage.method_4307() > MAX_PREVIEW_DIMENSION || nativeImage.method_4323() > MAX_PREVIEW_DIMENSION) {
            // Each failure path closes the native image, because it is not handed to a texture.
            nativeImage.close();
            return FAILED;
        }
        // Ids take the form resourcepacksettings:preview/0, preview/1, and so on.
        class_2960 texture = class_2960.method_60655("resourcepacksettings", "preview/" + nextTextureIndex++);
        try {
            String name = texture.toString().toLowerCase(Locale.ROOT);
            class_310.method_1551().method_1531().method_4616(texture, new class_1043(() -> name, nativeImage));
        } catch (Exception e) {
            nativeImage.close();
            return FAILED;
        }
        // On success the image has been handed to the registered texture and is not closed here.
        // close() releases it through the texture.
        return new Thumbnail(texture, nativeImage.method_4307(), nativeImage.method_4323());
    }

    @Override
    public void close() {
        // Set first so the graph thread stops before resources is closed below.
        closed = true;
        for (Thumbnail thumbnail : thumbnails.values()) {
            if (thumbnail.texture != null) {
                class_310.method_1551().method_1531().method_4615(thumbnail.texture);
            }
        }
        thumbnails.clear();
        // Waits for the graph thread, which stops after the file it is reading, so resources is
        // never closed under it.
        try {
            graphReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        resources.close();
    }

    /** An entry of the currently open pack: a PNG texture, or any other file. */
    @Environment(EnvType.CLIENT)
    public record PackImage(class_2960 id, String fileName, String path) {
    }

    @Environment(EnvType.CLIENT)
    private record Thumbnail(class_2960 texture, int width, int height) {
    }
}
