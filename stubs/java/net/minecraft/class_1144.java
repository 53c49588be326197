// Stand-in for the game's SoundManager: plays nothing, only notes what was played.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<String> played = new ArrayList<>();

    /** play */
    public void method_4873(class_1113 sound) {
        played.add(sound.soundId().toString());
    }

    /** The stand-in's own: the ids played since the last call, oldest first. */
    public List<String> takePlayed() {
        List<String> out = new ArrayList<>(played);
        played.clear();
        return out;
    }
}
