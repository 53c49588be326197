// Stand-in for the game's SoundEvent: only its id.
package net.minecraft;

public final class class_3414 {
    private final class_2960 id;

    public class_3414(class_2960 id) {
        this.id = id;
    }

    /** The stand-in's own accessor: the sound's id. */
    public class_2960 id() {
        return id;
    }
}
