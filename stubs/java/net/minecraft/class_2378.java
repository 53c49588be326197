// Stand-in for the game's Registry: entries by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new HashMap<>();

    /** Registry.register under minecraft:name. */
    T register(String name, T entry) {
        entries.put(class_2960.method_60655("minecraft", name), entry);
        return entry;
    }

    /** containsId */
    public boolean method_10250(class_2960 id) {
        return entries.containsKey(id);
    }

    /** get: null for an unknown id. */
    public T method_63535(class_2960 id) {
        return entries.get(id);
    }
}
