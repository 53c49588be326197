// Stand-in for the game's PackListWidget: the list of resource packs, one entry per pack.
package net.minecraft;

public class class_521 extends class_4280<class_521.class_4271> {
    public class_521(class_310 client, int width, int height, int y) {
        super(client, width, height, y, 36);
    }

    /** The stand-in's own: adds an entry for the pack. */
    public void addPack(class_3288 pack) {
        method_25321(new class_4271(this, pack));
    }

    @Override
    public int method_25322() {
        return 270;
    }

    /** ResourcePackEntry: one pack, with a 32 px tall content box. */
    public static class class_4271 extends class_4280.class_4281<class_4271> {
        private final class_521 list;
        private final class_3288 pack;

        public class_4271(class_521 list, class_3288 pack) {
            this.list = list;
            this.pack = pack;
        }

        /** getName: the pack's id. */
        public String method_48279() {
            return pack.method_14463();
        }

        @Override
        public class_2561 method_37006() {
            return pack.method_14457();
        }

        /** render: an icon box, then the name and the id, each trimmed to 157 px. */
        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {
            class_327 font = class_310.method_1551().field_1772;
            int x = method_73380();
            int y = method_73382();
            context.method_25294(x, y, x + 32, y + 32, hovered ? 0xFF9090A0 : 0xFF707070);
            context.method_25294(x + 1, y + 1, x + 31, y + 31, 0xFF3A3A3A);
            String name = font.method_27523(pack.method_14457().getString(), 157);
            context.method_25303(font, name, x + 34, y + 3, 0xFFFFFFFF);
            String id = font.method_27523(pack.method_14463(), 157);
            context.method_25303(font, id, x + 34, y + 14, 0xFF808080);
        }

        /** mouseClicked: selects the entry. */
        @Override
        public boolean method_25402(class_11909 click, boolean doubled) {
            list.method_25313(this);
            return true;
        }
    }
}
