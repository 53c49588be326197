/*
 * Keeps per-pack sets of disabled texture ids in a static concurrent map, plus an auto-fix flag,
 * each saved as pretty-printed JSON in the Fabric config directory. load() clears the map, reloads
 * the options first, then reads the texture file. save() writes only non-empty sets, with sorted
 * lists and sorted pack keys. setDisabledFor replaces a pack's set in memory and reaches disk only
 * on the next save(), whereas setAutoFix writes its own file at once.
 */
package com.bl.resourcepacksettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists the disabled textures per pack to {@code config/resourcepacksettings.json}.
 * Keys are pack ids, values are texture ids rendered as strings.
 */
@Environment(EnvType.CLIENT)
public final class RpsConfig {

    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("resourcepacksettings.json");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type FORMAT = new TypeToken<Map<String, List<String>>>() {
    }.getType();

    /**
     * Pack id to disabled texture ids; no entry made by load or setDisabledFor is empty, since
     * both skip or remove empty input.
     */
    private static final Map<String, Set<String>> DISABLED = new ConcurrentHashMap<>();

    private RpsConfig() {
    }

    public static void load() {
        // Clearing first stops entries deleted from the file from surviving a reload; options load
        // before the existence check so autoFix is reset even when the texture file is missing.
        DISABLED.clear();
        loadOptions();
        if (!Files.isRegularFile(FILE)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            // Gson yields null for an empty file, which the check below treats as no entries.
            Map<String, List<String>> raw = GSON.fromJson(reader, FORMAT);
            if (raw == null) {
                return;
            }
            raw.forEach((packId, textures) -> {
                // Null keys, null or empty lists and null entries are dropped.
                if (packId != null && textures != null && !textures.isEmpty()) {
                    DISABLED.put(packId, ConcurrentHashMap.newKeySet());
                    textures.stream().filter(Objects::nonNull).forEach(DISABLED.get(packId)::add);
                }
            });
        } catch (Exception e) {
            // Read and parse errors are logged, not thrown, so startup continues with an empty
            // map.
            ResourcePackSettingsClient.LOGGER.error("Failed to read {}, starting from defaults", FILE, e);
        }
    }

    public static void save() {
        // TreeMap key order and sorted lists make the output stable, e.g.
        // {"b":["y","x"],"a":["z"]} is written as a then b, with x before y.
        Map<String, List<String>> raw = new TreeMap<>();
        DISABLED.forEach((packId, textures) -> {
            if (!textures.isEmpty()) {
                List<String> sorted = new ArrayList<>(textures);
                sorted.sort(null);
                raw.put(packId, sorted);
            }
        });
        try {
            // Creates the config directory if it is absent, so the first save also works.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(raw, FORMAT, writer);
            }
        } catch (IOException e) {
            ResourcePackSettingsClient.LOGGER.error("Failed to write {}", FILE, e);
        }
    }

    public static Set<String> disabledFor(String packId) {
        Set<String> textures = DISABLED.get(packId);
        // Set.copyOf returns an immutable snapshot, so callers cannot alter the stored set and do
        // not see later changes to it.
        return textures == null ? Set.of() : Set.copyOf(textures);
    }

    public static void setDisabledFor(String packId, Collection<String> textures) {
        // An empty collection drops the pack entry instead of storing an empty set.
        if (textures.isEmpty()) {
            DISABLED.remove(packId);
            return;
        }
        // Copying into a fresh set keeps later changes to the caller's collection out of the
        // config.
        Set<String> set = ConcurrentHashMap.newKeySet();
        set.addAll(textures);
        DISABLED.put(packId, set);
    }

    /**
     * The auto-fix option, on by default. Stored as a boolean in its own options file
     * next to the per-pack texture map.
     */
    private static volatile boolean autoFix = true;

    public static boolean autoFix() {
        return autoFix;
    }

    public static void setAutoFix(boolean value) {
        autoFix = value;
        // Written immediately, unlike texture changes, which wait for save().
        saveOptions();
    }

    private static final Path OPTIONS = FabricLoader.getInstance().getConfigDir()
            .resolve("resourcepacksettings-options.json");

    private static final Type OPTIONS_FORMAT = new TypeToken<Map<String, Boolean>>() {
    }.getType();

    private static void loadOptions() {
        // Reset to the default first, so a missing file, a missing key or a read error leaves it
        // on.
        autoFix = true;
        if (!Files.isRegularFile(OPTIONS)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(OPTIONS, StandardCharsets.UTF_8)) {
            Map<String, Boolean> raw = GSON.fromJson(reader, OPTIONS_FORMAT);
            // A null or absent value keeps true; {"autoFix": false} turns it off.
            if (raw != null && raw.get("autoFix") != null) {
                autoFix = raw.get("autoFix");
            }
        } catch (Exception e) {
            ResourcePackSettingsClient.LOGGER.error("Failed to read {}", OPTIONS, e);
        }
    }

    private static void saveOptions() {
        Map<String, Boolean> raw = new TreeMap<>();
        raw.put("autoFix", autoFix);
        try {
            Files.createDirectories(OPTIONS.getParent());
            try (Writer writer = Files.newBufferedWriter(OPTIONS, StandardCharsets.UTF_8)) {
                GSON.toJson(raw, OPTIONS_FORMAT, writer);
            }
        } catch (IOException e) {
            ResourcePackSettingsClient.LOGGER.error("Failed to write {}", OPTIONS, e);
        }
    }
}
