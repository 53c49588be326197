// Stand-in for the game's ResourcePack: the files one pack holds.
package net.minecraft;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

public interface class_3262 extends AutoCloseable {
    /** open: the file, or null when this pack does not hold it. */
    class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

    /** findResources: every file of the namespace whose path starts with the prefix folder. */
    void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer);

    /** getNamespaces */
    Set<String> method_14406(class_3264 type);

    @Override
    void close();

    /** ResultConsumer */
    @FunctionalInterface
    interface class_7664 extends BiConsumer<class_2960, class_7367<InputStream>> {
    }
}
