// Stand-in for the Fabric loader's game class loader: child-first for the game's and the mod's
// packages, each such class passed through the Mixin transformer; parent-first for the rest.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class ModClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private final List<String> childFirstPrefixes;
    private final IMixinTransformer transformer;

    ModClassLoader(ClassLoader parent, List<String> childFirstPrefixes, IMixinTransformer transformer) {
        super("mod-classes", parent);
        this.childFirstPrefixes = List.copyOf(childFirstPrefixes);
        this.transformer = transformer;
    }

    private boolean isChildFirst(String name) {
        return childFirstPrefixes.stream().anyMatch(name::startsWith);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isChildFirst(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = findClass(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes;
        try {
            bytes = LaunchMixinService.classBytes(name);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        // With null bytes Mixin may still generate a class of its own (e.g. for @ModifyArgs)
        byte[] transformed = transformer.transformClassBytes(name, name, bytes);
        if (transformed == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, transformed, 0, transformed.length);
    }
}
