// Stand-in for the game's PackScreen: every pack of the pack manager, highest first, and Done.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_5375 extends class_437 {
    private final class_3283 packManager;

    public class_5375(class_3283 packManager) {
        super(class_2561.method_43470("Select Resource Packs"));
        this.packManager = packManager;
    }

    @Override
    protected void method_25426() {
        // One list holds every pack here, while the game's screen splits available and selected
        // packs into two lists.
        class_521 list = new class_521(field_22787, field_22789, field_22790 - 32 - 36, 32);
        List<class_3288> packs = new ArrayList<>(packManager.method_14441());
        Collections.reverse(packs);
        packs.forEach(list::addPack);
        method_37063(list);
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 28, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 12, 0xFFFFFFFF);
    }
}
