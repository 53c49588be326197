// Stand-in for the game's Element: something that takes mouse and keyboard input.
package net.minecraft;

public interface class_364 {
    /** mouseClicked: true when this element took the click. */
    default boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    /** isMouseOver: whether the point lies on this element. */
    default boolean method_25405(double x, double y) {
        return false;
    }

    /** The stand-in's own: the wheel turned over this element, up when the amount is positive. */
    default boolean mouseScrolled(double x, double y, double amount) {
        return false;
    }

    /** The stand-in's own: a key ("escape", "backspace", "enter") pressed while focused. */
    default boolean keyPressed(String key) {
        return false;
    }

    /** The stand-in's own: a character typed while focused. */
    default boolean charTyped(char c) {
        return false;
    }

    /** The stand-in's own: told when it gains or loses the focus. */
    default void setFocused(boolean focused) {
    }
}
