// Stand-in for the game's ResourcePackManager: the game's own pack "vanilla" (placeholder
// assets kept under vanilla/ on the class path) and every folder or zip in the packs folder
// as "file/NAME", lowest first.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class class_3283 {
    private final Map<String, class_3288> profiles = new LinkedHashMap<>();

    public class_3283(Path packsDir) {
        Path vanilla = vanillaRoot();
        profiles.put("vanilla", new class_3288("vanilla", class_2561.method_43470("Default"), () -> class_3259.open(vanilla)));
        if (packsDir == null || !Files.isDirectory(packsDir)) {
            return;
        }
        List<Path> packs;
        try (Stream<Path> list = Files.list(packsDir)) {
            packs = list.filter(p -> Files.isDirectory(p) || p.getFileName().toString().endsWith(".zip")).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Path pack : packs) {
            String name = pack.getFileName().toString();
            profiles.put("file/" + name, new class_3288("file/" + name, class_2561.method_43470(name), () -> class_3259.open(pack)));
        }
    }

    private static Path vanillaRoot() {
        try {
            return Path.of(class_3283.class.getResource("/vanilla/pack.mcmeta").toURI()).getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** getProfiles, lowest pack first. */
    public Collection<class_3288> method_14441() {
        return new ArrayList<>(profiles.values());
    }

    /** getProfile: null for an unknown id. */
    public class_3288 method_14449(String id) {
        return profiles.get(id);
    }
}
