// Stand-in for the game's DrawContext: draws one frame into an AWT image, through the pose
// matrix, and notes every string drawn with where it landed.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    /** One string of the frame: its top left corner in GUI pixels. */
    public record DrawnText(int x, int y, String text) {
    }

    private final Graphics2D graphics;
    private final AffineTransform base;
    private final class_1060 textures;
    private final List<DrawnText> drawnText;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    /** The stand-in's own: draws into the image, one GUI pixel being scale image pixels. */
    public class_332(BufferedImage frame, int scale, class_1060 textures, List<DrawnText> drawnText) {
        this.graphics = frame.createGraphics();
        this.base = AffineTransform.getScaleInstance(scale, scale);
        this.textures = textures;
        this.drawnText = drawnText;
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }

    /** getMatrices: the pose stack every draw goes through. */
    public Matrix3x2fStack method_51448() {
        return pose;
    }

    // Sets the GUI-to-image transform with the current pose matrix
    private void applyPose() {
        Matrix3x2f m = pose;
        AffineTransform at = new AffineTransform(base);
        at.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m20(), m.m21()));
        graphics.setTransform(at);
    }

    /** fill: the rectangle between the two corners, in ARGB. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) {
            return;
        }
        applyPose();
        graphics.setColor(new Color(color, true));
        graphics.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** drawBorder: a 1 px outline of the rectangle. */
    public void method_73198(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** drawTextWithShadow */
    public void method_25303(class_327 font, String text, int x, int y, int color) {
        drawText(font, text, x, y, color);
    }

    /** drawCenteredTextWithShadow: centred on x. */
    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        drawText(font, text, centerX - font.method_1727(text) / 2, y, color);
    }

    /** drawCenteredTextWithShadow for a Text. */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25300(font, text.getString(), centerX, y, color);
    }

    private void drawText(class_327 font, String text, int x, int y, int color) {
        if (text == null || text.isEmpty() || (color >>> 24) == 0) {
            return;
        }
        applyPose();
        Vector2f topLeft = pose.transformPosition(x, y, new Vector2f());
        Vector2f bottomRight = pose.transformPosition(x + font.method_1727(text), y + font.field_2000, new Vector2f());
        Rectangle clip = scissors.peek();
        if (clip == null || clip.intersects(new Rectangle2D.Float(topLeft.x, topLeft.y,
                bottomRight.x - topLeft.x, bottomRight.y - topLeft.y))) {
            drawnText.add(new DrawnText(Math.round(topLeft.x), Math.round(topLeft.y), text));
        }
        graphics.setFont(font.awtFont());
        int shadow = (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2);
        graphics.setColor(new Color(shadow, true));
        graphics.drawString(text, x + 1f, y + 8.5f);
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, (float) x, y + 7.5f);
    }

    /** drawTexture: the w x h region at (u, v) of a texture of texW x texH, at 1:1. */
    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight) {
        method_25302(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    /** drawTexture: the regionW x regionH region at (u, v) of a texture of texW x texH, stretched to w x h. */
    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
            int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        class_1044 registered = textures.method_4619(texture);
        BufferedImage image = registered instanceof class_1043 t && t.method_4525() != null ? t.method_4525().image() : null;
        if (image == null) {
            method_25294(x, y, x + width, y + height, 0xFFF800F8);
            return;
        }
        applyPose();
        float sx = image.getWidth() / (float) textureWidth;
        float sy = image.getHeight() / (float) textureHeight;
        graphics.drawImage(image, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + regionWidth) * sx), Math.round((v + regionHeight) * sy), null);
    }

    /** enableScissor: later draws only land inside the rectangle (GUI pixels, no pose). */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle rect = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        Rectangle outer = scissors.peek();
        scissors.push(outer == null ? rect : outer.intersection(rect));
        applyClip();
    }

    /** disableScissor: back to the scissor before the last enableScissor. */
    public void disableScissor() {
        scissors.pop();
        applyClip();
    }

    private void applyClip() {
        graphics.setTransform(base);
        graphics.setClip(scissors.peek());
    }

    /** The stand-in's own: releases the frame's graphics. */
    public void dispose() {
        graphics.dispose();
    }
}
