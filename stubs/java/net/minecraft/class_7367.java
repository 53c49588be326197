// Stand-in for the game's InputSupplier: opens a resource when asked.
package net.minecraft;

import java.io.IOException;

@FunctionalInterface
public interface class_7367<T> {
    T get() throws IOException;
}
