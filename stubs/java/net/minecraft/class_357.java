// Stand-in for the game's SliderWidget: a bar holding a value from 0 to 1, set by a click.
package net.minecraft;

public abstract class class_357 extends class_339 {
    private static final int HANDLE_WIDTH = 8;

    /** value: from 0 to 1. */
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    /** updateMessage: sets the message from the value. */
    protected abstract void method_25346();

    /** applyValue: acts on the new value. */
    protected abstract void method_25344();

    @Override
    protected void onClick(class_11909 click) {
        double value = (click.comp_4798() - (method_46426() + HANDLE_WIDTH / 2.0)) / (field_22758 - HANDLE_WIDTH);
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        method_25344();
        method_25346();
    }

    @Override
    protected void drawWidget(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        context.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, 0xFF2E2E2E);
        int handleX = x + (int) (field_22753 * (field_22758 - HANDLE_WIDTH));
        context.method_25294(handleX, y, handleX + HANDLE_WIDTH, y + field_22759, method_25367() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(handleX + 1, y + 1, handleX + HANDLE_WIDTH - 1, y + field_22759 - 1, 0xFF6C6C6C);
        drawMessage(context);
    }
}
