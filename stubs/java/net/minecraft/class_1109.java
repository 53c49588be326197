// Stand-in for the game's PositionedSoundInstance: a sound to play (the pitch is ignored).
package net.minecraft;

public final class class_1109 implements class_1113 {
    private final class_3414 sound;

    private class_1109(class_3414 sound) {
        this.sound = sound;
    }

    /** PositionedSoundInstance.ui: a sound for the user interface, at the given pitch. */
    public static class_1109 method_47978(class_3414 sound, float pitch) {
        return new class_1109(sound);
    }

    @Override
    public class_2960 soundId() {
        return sound.id();
    }
}
