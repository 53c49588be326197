// Stand-in for the game's Screen: a full-window page of elements that draw, one focused.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** The stand-in's own: what the client calls when the screen is shown at a size. */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        setFocused(null);
        method_25426();
    }

    /** init: adds the screen's elements. */
    protected void method_25426() {
    }

    /** addDrawableChild: the element takes input and draws; answers it. */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    /** setInitialFocus */
    protected void method_48265(class_364 element) {
        setFocused(element);
    }

    /** The stand-in's own: moves the keyboard focus. */
    public void setFocused(class_364 element) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = element;
        if (element != null) {
            element.setFocused(true);
        }
    }

    /** tick */
    public void method_25393() {
    }

    /** removed: the screen is no longer shown. */
    public void method_25432() {
    }

    /** close: back to no screen. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** render: a dark background, then every element. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xFF303030);
        for (class_4068 drawable : new ArrayList<>(drawables)) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** mouseClicked: the first element that takes the click wins, and gets the focus. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(click, doubled)) {
                if (children.contains(child)) {
                    setFocused(child);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double amount) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25405(x, y) && child.mouseScrolled(x, y, amount)) {
                return true;
            }
        }
        return false;
    }

    /** The stand-in's own: Esc closes the screen (method_25419), other keys go to the focus. */
    @Override
    public boolean keyPressed(String key) {
        if (key.equals("escape")) {
            method_25419();
            return true;
        }
        return focused != null && focused.keyPressed(key);
    }

    @Override
    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }
}
