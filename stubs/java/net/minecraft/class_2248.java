// Stand-in for the game's Block: only its name.
package net.minecraft;

public class class_2248 {
    private final class_2561 name;

    public class_2248(class_2561 name) {
        this.name = name;
    }

    /** getName */
    public class_2561 method_9518() {
        return name;
    }
}
