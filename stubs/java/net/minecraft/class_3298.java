// Stand-in for the game's Resource: one pack's copy of a file.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
    private final String packId;
    private final class_7367<InputStream> supplier;

    public class_3298(String packId, class_7367<InputStream> supplier) {
        this.packId = packId;
        this.supplier = supplier;
    }

    /** getPackId */
    public String method_14480() {
        return packId;
    }

    /** getInputStream */
    public InputStream method_14482() throws IOException {
        return supplier.get();
    }
}
