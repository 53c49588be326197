// Stand-in for the game's TextRenderer: measures and trims text in an AWT font sized like the
// game's (about 6 px a character, 9 px a line).
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.HashMap;
import java.util.Map;

public class class_327 {
    /** fontHeight: the height of a line of text. */
    public final int field_2000 = 9;

    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 1).deriveFont(10f);
    private final FontRenderContext context = new FontRenderContext(null, true, true);
    private final Map<Integer, Float> advances = new HashMap<>();

    /** The stand-in's own: the AWT font that draws the text. */
    public Font awtFont() {
        return font;
    }

    private float advance(int codePoint) {
        return advances.computeIfAbsent(codePoint,
                cp -> (float) font.getStringBounds(new String(Character.toChars(cp)), context).getWidth());
    }

    /** getWidth */
    public int method_1727(String text) {
        float width = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            width += advance(text.codePointAt(i));
        }
        return (int) Math.ceil(width);
    }

    /** trimToWidth: the longest start of the text that fits the width. */
    public String method_27523(String text, int maxWidth) {
        float width = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            width += advance(text.codePointAt(i));
            if (Math.ceil(width) > maxWidth) {
                return text.substring(0, i);
            }
        }
        return text;
    }
}
