// Stand-in for the Fabric loader's launcher: reads the mod's fabric.mod.json, applies its mixins
// through a transforming class loader, runs its client entrypoints and starts the game.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static final String GAME_MAIN = "net.minecraft.client.main.Main";
    private static final ClassLoader PARENT = Launcher.class.getClassLoader();

    private static volatile Path gameDir;
    private static boolean mixinStarted;
    private static final Set<String> addedConfigs = new HashSet<>();

    /** What FabricLoader.getInstance() answers: the game dir of the newest launch. */
    public static final FabricLoader LOADER = () -> {
        if (gameDir == null) {
            throw new IllegalStateException("No game launched yet: call Launcher.launch(gameDir) first");
        }
        return gameDir;
    };

    private Launcher() {
    }

    /** Takes --gameDir DIR (default target/run); every argument goes on to the game's main. */
    public static void main(String[] args) throws Throwable {
        List<String> gameArgs = new ArrayList<>(List.of(args));
        int at = gameArgs.indexOf("--gameDir");
        Path dir = at >= 0 && at + 1 < args.length ? Path.of(args[at + 1]) : Path.of("target", "run");
        if (at < 0) {
            gameArgs.addAll(List.of("--gameDir", dir.toString()));
        }
        ClassLoader loader = launch(dir);
        Thread.currentThread().setContextClassLoader(loader);
        Method main = Class.forName(GAME_MAIN, true, loader).getMethod("main", String[].class);
        try {
            main.invoke(null, (Object) gameArgs.toArray(new String[0]));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Applies the mixins of every fabric.mod.json on the class path in a fresh class loader, runs
     * the "client" entrypoints through it and returns it; the game is not started.
     */
    public static synchronized ClassLoader launch(Path dir) {
        try {
            gameDir = dir.toAbsolutePath().normalize();
            Files.createDirectories(FabricLoader.getInstance().getConfigDir());
            List<String> configs = new ArrayList<>();
            List<String> entrypoints = new ArrayList<>();
            List<String> childFirst = new ArrayList<>(List.of("net.minecraft.", "com.mojang."));
            for (URL url : Collections.list(PARENT.getResources("fabric.mod.json"))) {
                JsonObject mod = readJson(url.openStream());
                for (JsonElement config : array(mod, "mixins")) {
                    // Only the "config" value of an object entry is read; Fabric also honours an
                    // "environment" key there, which skips a config on the wrong side.
                    configs.add(string(config, "config"));
                }
                JsonObject points = mod.getAsJsonObject("entrypoints");
                // Only "client" entrypoints are collected, whereas Fabric also runs each mod's
                // "main" entrypoints, before the client ones.
                for (JsonElement point : points == null ? new JsonArray() : array(points, "client")) {
                    // The value is taken as a plain class name, while Fabric also accepts the
                    // "Class::member" form here.
                    String name = string(point, "value");
                    entrypoints.add(name);
                    childFirst.add(name.substring(0, name.lastIndexOf('.') + 1));
                }
            }
            for (String config : configs) {
                JsonElement mixinPackage = readJson(PARENT.getResourceAsStream(config)).get("package");
                if (mixinPackage != null) {
                    childFirst.add(mixinPackage.getAsString() + ".");
                }
            }
            startMixin(configs);
            LaunchMixinService service = (LaunchMixinService) MixinService.getService();
            ClassLoader loader = new ModClassLoader(PARENT, childFirst, service.transformer());
            // The entrypoints run here, before the game's main is called, whereas Fabric runs
            // client entrypoints from inside the game client's own start-up.
            for (String name : entrypoints) {
                Class<?> type = Class.forName(name, true, loader);
                ((ClientModInitializer) type.getConstructor().newInstance()).onInitializeClient();
            }
            return loader;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Launch failed: " + e, e);
        }
    }

    // Once per JVM: bootstrap, client side, the configs, then the DEFAULT phase (without it no mixin applies)
    private static void startMixin(List<String> configs) throws ReflectiveOperationException {
        if (!mixinStarted) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        }
        for (String config : configs) {
            if (addedConfigs.add(config)) {
                Mixins.addConfiguration(config);
            }
        }
        if (!mixinStarted) {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            mixinStarted = true;
        }
    }

    private static JsonObject readJson(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("resource not found on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonArray array = object.getAsJsonArray(key);
        return array == null ? new JsonArray() : array;
    }

    // An entry is a plain string or an object holding the string under the given key
    private static String string(JsonElement element, String key) {
        return element.isJsonPrimitive() ? element.getAsString() : element.getAsJsonObject().get(key).getAsString();
    }
}
