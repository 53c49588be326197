// Stand-in for the game's ButtonWidget: a box with a label that runs its action when clicked.
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_339 {
    /** The action a press runs. */
    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    /** What a screen reader would say for the button. */
    @FunctionalInterface
    public interface NarrationSupplier {
        class_2561 narrate(Supplier<class_2561> message);
    }

    /** DEFAULT_NARRATION_SUPPLIER: the message itself. */
    protected static final NarrationSupplier field_40754 = Supplier::get;

    private final PressAction onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress,
            NarrationSupplier narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder */
    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected void onClick(class_11909 click) {
        class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
        onPress.onPress(this);
    }

    @Override
    protected void drawWidget(class_332 context, int mouseX, int mouseY, float delta) {
        method_75752(context, mouseX, mouseY, delta);
    }

    /** Draws the button's body: its box, lighter when hovered, and its label. */
    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, method_25367() || isFocused() ? 0xFFFFFFFF : 0xFF000000);
        context.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, method_25367() ? 0xFF7C7C9C : 0xFF5C5C5C);
        context.method_25294(x + 1, y + field_22759 - 2, x + field_22758 - 1, y + field_22759 - 1, 0x40000000);
        drawMessage(context);
    }

    /** The button builder: label and action first, then the place. */
    public static class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions */
        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress, field_40754);
        }
    }
}
