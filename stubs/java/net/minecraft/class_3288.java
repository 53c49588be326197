// Stand-in for the game's ResourcePackProfile: a pack's id, display name and how to open it.
package net.minecraft;

import java.util.function.Supplier;

public class class_3288 {
    private final String id;
    private final class_2561 displayName;
    private final Supplier<class_3262> opener;

    public class_3288(String id, class_2561 displayName, Supplier<class_3262> opener) {
        this.id = id;
        this.displayName = displayName;
        this.opener = opener;
    }

    /** createResourcePack: opens the pack's files anew on each call. */
    public class_3262 method_14458() {
        return opener.get();
    }

    /** getId */
    public String method_14463() {
        return id;
    }

    /** getDisplayName */
    public class_2561 method_14457() {
        return displayName;
    }
}
