// Stand-in for the game's SoundInstance: a sound about to be played.
package net.minecraft;

public interface class_1113 {
    /** The stand-in's own accessor: the played sound's id. */
    class_2960 soundId();
}
