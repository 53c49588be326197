// Stand-in for the game's SoundEvents: the one sound the mod plays.
package net.minecraft;

public final class class_3417 {
    /** UI_BUTTON_CLICK */
    public static final class_3414 field_15015 = new class_3414(class_2960.method_60655("minecraft", "ui.button.click"));

    private class_3417() {
    }
}
