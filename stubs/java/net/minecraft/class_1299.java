// Stand-in for the game's EntityType: only its name.
package net.minecraft;

public class class_1299 {
    private final class_2561 name;

    public class_1299(class_2561 name) {
        this.name = name;
    }

    /** getName */
    public class_2561 method_5897() {
        return name;
    }
}
