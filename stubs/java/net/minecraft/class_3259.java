// Stand-in for the game's DirectoryResourcePack and ZipResourcePack: a pack's files read
// from a folder, or from a zip through its file system.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public class class_3259 implements class_3262 {
    private final Path root;
    private final FileSystem zip;

    private class_3259(Path root, FileSystem zip) {
        this.root = root;
        this.zip = zip;
    }

    /** Opens a pack folder, or a zip file. */
    public static class_3259 open(Path pack) {
        // Unlike the game, which has separate classes for folder packs and zip packs, this one
        // class serves both: any path that is not a folder is opened as a zip file system, and its
        // root stands in for the pack folder.
        if (Files.isDirectory(pack)) {
            return new class_3259(pack, null);
        }
        try {
            FileSystem fs = FileSystems.newFileSystem(pack);
            return new class_3259(fs.getPath("/"), fs);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(class_3264 type, String namespace, String path) {
        return root.resolve(type.method_14413()).resolve(namespace).resolve(path);
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        Path file = file(type, id.method_12836(), id.method_12832());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer) {
        Path nsRoot = file(type, namespace, "");
        Path start = nsRoot.resolve(prefix);
        if (!Files.isDirectory(start)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(start)) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Path file : files) {
            String path = nsRoot.relativize(file).toString().replace('\\', '/');
            class_2960 id = class_2960.method_43902(namespace, path);
            if (id != null) {
                consumer.accept(id, () -> Files.newInputStream(file));
            }
        }
    }

    @Override
    public Set<String> method_14406(class_3264 type) {
        Set<String> namespaces = new TreeSet<>();
        Path dir = root.resolve(type.method_14413());
        if (Files.isDirectory(dir)) {
            try (Stream<Path> list = Files.list(dir)) {
                list.filter(Files::isDirectory).map(p -> p.getFileName().toString().replace("/", ""))
                        .filter(ns -> class_2960.method_43902(ns, "") != null).forEach(namespaces::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return namespaces;
    }

    @Override
    public void close() {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
                // already closed or unreadable: nothing left to release
            }
        }
    }
}
