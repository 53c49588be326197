// Stand-in for the game's StatusEffect: only its name.
package net.minecraft;

public class class_1291 {
    private final class_2561 name;

    public class_1291(class_2561 name) {
        this.name = name;
    }

    /** getName */
    public class_2561 method_5560() {
        return name;
    }
}
