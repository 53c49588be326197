package com.bl.resourcepacksettings;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.loader.impl.launch.Launcher;

/**
 * Starts the game the way a player does: the launcher applies the mod's mixins in a fresh class
 * loader and runs its entrypoint, then the game starts on the pack screen with the example packs.
 */
public final class InGame {
    private InGame() {
    }

    /** Starts the game in gameDir and returns its window's command runner. */
    public static Function<String, String> start(Path gameDir, String... args) throws Exception {
        return start(Launcher.launch(gameDir), gameDir, args);
    }

    /** Starts the game in gameDir with the packs folder packs in place of the example packs. */
    public static Function<String, String> startWithPacks(Path gameDir, Path packs, String... args) throws Exception {
        return start(Launcher.launch(gameDir), gameDir, packs, args);
    }

    /**
     * Starts the game, then runs {@code tests.method(Function<String, String> window)} inside it:
     * the class is loaded again through the launcher's class loader, so its code sees the game
     * and the mod as the launcher joined them.
     */
    public static void run(Path gameDir, Class<?> tests, String method, String... args) throws Throwable {
        ClassLoader loader = Launcher.launch(gameDir);
        Function<String, String> window = start(loader, gameDir, args);
        try {
            loader.loadClass(tests.getName()).getDeclaredMethod(method, Function.class).invoke(null, window);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Function<String, String> start(ClassLoader loader, Path gameDir, String... args) throws Exception {
        return start(loader, gameDir, Path.of("example"), args);
    }

    @SuppressWarnings("unchecked")
    private static Function<String, String> start(ClassLoader loader, Path gameDir, Path packs, String... args)
            throws Exception {
        List<String> all = new ArrayList<>(List.of("--gameDir", gameDir.toString(), "--packs",
                packs.toAbsolutePath().toString(), "--scale", "1"));
        all.addAll(List.of(args));
        return (Function<String, String>) loader.loadClass("net.minecraft.client.main.Main")
                .getMethod("start", String[].class).invoke(null, (Object) all.toArray(new String[0]));
    }
}
