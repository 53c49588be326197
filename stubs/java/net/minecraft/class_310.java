// Stand-in for the game's MinecraftClient: the one client, its managers, its current screen,
// and a window of GUI pixels drawn into an image one frame at a time.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class class_310 {
    private static class_310 instance;

    /** currentScreen */
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    private final class_3283 packManager;
    private class_3300 resourceManager;
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_1076 languageManager;
    private final int width;
    private final int height;
    private final int scale;
    private int mouseX = -1;
    private int mouseY = -1;
    private BufferedImage frame;
    private List<class_332.DrawnText> frameText = List.of();

    /** The stand-in's own: builds the client over a packs folder, with a GUI of width x height. */
    public class_310(Path packsDir, String language, int width, int height, int scale) {
        instance = this;
        this.packManager = new class_3283(packsDir);
        this.resourceManager = new class_3300(packManager.method_14441());
        this.languageManager = new class_1076(language);
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** setScreen: the old screen is told it's removed, the new one is laid out at the GUI size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    /** getResourcePackManager */
    public class_3283 method_1520() {
        return packManager;
    }

    /** reloadResources: every pack is opened anew into a new resource manager. */
    public CompletableFuture<Void> method_1521() {
        resourceManager.close();
        resourceManager = new class_3300(packManager.method_14441());
        return CompletableFuture.completedFuture(null);
    }

    /** getResourceManager */
    public class_3300 method_1478() {
        return resourceManager;
    }

    /** getTextureManager */
    public class_1060 method_1531() {
        return textureManager;
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getLanguageManager */
    public class_1076 method_1526() {
        return languageManager;
    }

    /** The stand-in's own: the mouse moved to a GUI pixel. */
    public void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** The stand-in's own: one game tick, then one frame drawn with the mouse where it is. */
    public void tickAndDraw() {
        tick();
        draw();
    }

    /** The stand-in's own: one game tick of the current screen. */
    public void tick() {
        if (field_1755 != null) {
            field_1755.method_25393();
        }
    }

    /** The stand-in's own: one frame drawn with the mouse where it is. */
    public void draw() {
        BufferedImage image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_RGB);
        List<class_332.DrawnText> text = new ArrayList<>();
        class_332 context = new class_332(image, scale, textureManager, text);
        try {
            if (field_1755 != null) {
                field_1755.method_25394(context, mouseX, mouseY, 1.0F);
            } else {
                context.method_25294(0, 0, width, height, 0xFF4A6A3A);
            }
        } finally {
            context.dispose();
            frame = image;
            frameText = text;
        }
    }

    /** The stand-in's own: the last frame drawn. */
    public BufferedImage frame() {
        return frame;
    }

    /** The stand-in's own: the strings of the last frame drawn, in drawing order. */
    public List<class_332.DrawnText> frameText() {
        return frameText;
    }

    /** The stand-in's own: releases the packs. */
    public void close() {
        if (field_1755 != null) {
            field_1755.method_25432();
            field_1755 = null;
        }
        resourceManager.close();
    }
}
