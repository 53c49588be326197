// Stand-in for the game's ResourceManager: the resources of all packs, built from
// class_3288.method_14458() of each, lowest pack first.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_3300 implements AutoCloseable {
    private final List<class_3288> profiles = new ArrayList<>();
    private final List<class_3262> packs = new ArrayList<>();

    public class_3300(Collection<class_3288> profiles) {
        for (class_3288 profile : profiles) {
            this.profiles.add(profile);
            this.packs.add(profile.method_14458());
        }
    }

    /** getAllResources: one resource for each pack that serves the id, lowest pack first. */
    public List<class_3298> method_14489(class_2960 id) {
        List<class_3298> out = new ArrayList<>();
        for (int i = 0; i < packs.size(); i++) {
            class_7367<java.io.InputStream> supplier = packs.get(i).method_14405(class_3264.field_14188, id);
            if (supplier != null) {
                out.add(new class_3298(profiles.get(i).method_14463(), supplier));
            }
        }
        return out;
    }

    @Override
    public void close() {
        packs.forEach(class_3262::close);
    }
}
