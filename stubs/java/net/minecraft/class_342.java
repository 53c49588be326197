// Stand-in for the game's TextFieldWidget: a one-line box that takes typing while focused.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private static final int MAX_LENGTH = 32;

    private final class_327 font;
    private String text = "";
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setPlaceholder: shown grey while the box is empty. */
    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    /** setText: tells the changed listener when the text changes. */
    public void method_1852(String text) {
        String cut = text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
        if (cut.equals(this.text)) {
            return;
        }
        this.text = cut;
        if (changedListener != null) {
            changedListener.accept(cut);
        }
    }

    /** The stand-in's own: the current text. */
    public String getText() {
        return text;
    }

    /** setChangedListener */
    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    @Override
    public boolean charTyped(char c) {
        if (c < ' ' || c == 127 || text.length() >= MAX_LENGTH) {
            return false;
        }
        // Typing always appends at the end here, and backspace always drops the last character,
        // unlike the game's field, which has a movable cursor and selection and inserts or deletes
        // at the cursor.
        method_1852(text + c);
        return true;
    }

    @Override
    public boolean keyPressed(String key) {
        if (key.equals("backspace") && !text.isEmpty()) {
            method_1852(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void drawWidget(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, 0xFF000000);
        int textY = y + (field_22759 - 8) / 2;
        int room = field_22758 - 10;
        if (text.isEmpty() && placeholder != null) {
            context.method_25303(font, font.method_27523(placeholder.getString(), room), x + 4, textY, 0xFF707070);
        }
        // The end of a long text stays in view, where the cursor is
        String shown = text;
        while (font.method_1727(shown) > room) {
            shown = shown.substring(1);
        }
        context.method_25303(font, shown, x + 4, textY, 0xFFE0E0E0);
        if (isFocused()) {
            int cursorX = x + 4 + font.method_1727(shown);
            context.method_25294(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
