// Stand-in for the game's ClickableWidget: a box on the screen with a message, drawn when visible.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    private int x;
    private int y;
    /** width */
    protected int field_22758;
    /** height */
    protected int field_22759;
    /** visible */
    public boolean field_22764 = true;
    private class_2561 message;
    private boolean hovered;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** getX */
    public int method_46426() {
        return x;
    }

    /** getY */
    public int method_46427() {
        return y;
    }

    /** setX */
    public void method_46421(int x) {
        this.x = x;
    }

    /** getWidth */
    public int method_25368() {
        return field_22758;
    }

    /** getMessage */
    public class_2561 method_25369() {
        return message;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** isHovered: the mouse was over it when it was last drawn. */
    public boolean method_25367() {
        return hovered;
    }

    /** The stand-in's own: whether it holds the keyboard focus. */
    public boolean isFocused() {
        return focused;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseX < x + field_22758 && mouseY >= y && mouseY < y + field_22759;
    }

    /** render: nothing when invisible, else notes the hover and draws the widget. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) {
            return;
        }
        hovered = method_25405(mouseX, mouseY);
        drawWidget(context, mouseX, mouseY, delta);
    }

    /** The stand-in's own: draws the visible widget. */
    protected abstract void drawWidget(class_332 context, int mouseX, int mouseY, float delta);

    /** mouseClicked: a left click on the visible widget goes to onClick. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) {
            return false;
        }
        onClick(click);
        return true;
    }

    /** The stand-in's own: a left click landed on the widget. */
    protected void onClick(class_11909 click) {
    }

    /** The stand-in's own: the message centred on the widget, white. */
    protected void drawMessage(class_332 context) {
        class_327 font = class_310.method_1551().field_1772;
        String text = font.method_27523(message.getString(), field_22758 - 4);
        context.method_25300(font, text, x + field_22758 / 2, y + (field_22759 - 8) / 2, 0xFFFFFFFF);
    }
}
