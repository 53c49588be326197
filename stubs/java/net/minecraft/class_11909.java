// Stand-in for the game's Click: where a mouse button was pressed, in GUI pixels.
package net.minecraft;

/**
 * @param comp_4798 x
 * @param comp_4799 y
 * @param button the mouse button: 0 left, 1 right, 2 middle
 */
public record class_11909(double comp_4798, double comp_4799, int button) {
    /** button */
    public int method_74245() {
        return button;
    }
}
