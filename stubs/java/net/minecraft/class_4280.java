// Stand-in for the game's AlwaysSelectedEntryListWidget, its EntryListWidget parent folded in.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A scrolling column of entries, each row of its own height, one of them selected. The rows are
 * method_25322 wide, centred on the list, stacked from 4 px below the list's top less the scroll;
 * an entry's content box is its row less 2 px on every side.
 */
public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_339 {
    private static final int PADDING = 4;
    private static final int SCROLLBAR_WIDTH = 6;

    /** client */
    protected final class_310 field_22740;
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private int contentHeight;
    private double scrollY;
    private E selected;

    public class_4280(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.field_22740 = client;
        this.itemHeight = itemHeight;
    }

    /** getRowWidth */
    public int method_25322() {
        return 220;
    }

    /** The stand-in's own: the left edge of the rows. */
    public int rowLeft() {
        return method_46426() + (field_22758 - method_25322()) / 2;
    }

    /** getScrollbarX */
    protected int method_65507() {
        return rowLeft() + method_25322() + 6;
    }

    private int maxScrollY() {
        return Math.max(0, contentHeight + 2 * PADDING - field_22759);
    }

    /** getScrollY */
    public double method_44387() {
        return scrollY;
    }

    /** setScrollY: kept between the top and the end of the content. */
    public void method_44382(double scrollY) {
        this.scrollY = Math.max(0, Math.min(maxScrollY(), scrollY));
    }

    /** clearEntries */
    protected void method_25339() {
        entries.clear();
        contentHeight = 0;
        selected = null;
    }

    /** addEntry with the entry's own row height. */
    protected void method_73370(E entry, int height) {
        entry.list = this;
        entry.offset = contentHeight;
        entry.rowHeight = height;
        entries.add(entry);
        contentHeight += height;
    }

    /** addEntry with the list's item height; answers the entry's index. */
    protected int method_25321(E entry) {
        method_73370(entry, itemHeight);
        return entries.size() - 1;
    }

    /** children: the entries, top first. */
    public List<E> method_25396() {
        return Collections.unmodifiableList(entries);
    }

    /** setSelected */
    public void method_25313(E entry) {
        selected = entry;
    }

    /** getSelectedOrNull */
    public E method_25336() {
        return selected;
    }

    /** getFocused: the selected entry. */
    public class_364 method_25399() {
        return selected;
    }

    /** ensureVisible: scrolls just enough for the whole row to show. */
    protected void method_25324(E entry) {
        int top = entry.rowTop();
        int bottom = top + entry.rowHeight;
        if (top < method_46427()) {
            method_44382(scrollY - (method_46427() - top));
        } else if (bottom > method_46427() + field_22759) {
            method_44382(scrollY + (bottom - method_46427() - field_22759));
        }
    }

    private E entryAt(double x, double y) {
        if (!method_25405(x, y) || x < rowLeft() || x >= rowLeft() + method_25322()) {
            return null;
        }
        for (E entry : entries) {
            if (y >= entry.rowTop() && y < entry.rowTop() + entry.rowHeight) {
                return entry;
            }
        }
        return null;
    }

    /** mouseClicked: to the entry under the mouse, which gets selected when it takes the click. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        E entry = entryAt(click.comp_4798(), click.comp_4799());
        if (entry == null || !entry.method_25402(click, doubled)) {
            return false;
        }
        if (entries.contains(entry)) {
            selected = entry;
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double amount) {
        method_44382(scrollY - amount * itemHeight / 2.0);
        return true;
    }

    @Override
    protected void drawWidget(class_332 context, int mouseX, int mouseY, float delta) {
        method_44382(scrollY);
        int left = method_46426();
        int top = method_46427();
        int right = left + field_22758;
        int bottom = top + field_22759;
        context.method_25294(left, top, right, bottom, 0x66000000);
        context.enableScissor(left, top, right, bottom);
        E hovered = entryAt(mouseX, mouseY);
        for (E entry : new ArrayList<>(entries)) {
            int rowTop = entry.rowTop();
            if (rowTop + entry.rowHeight <= top || rowTop >= bottom) {
                continue;
            }
            if (entry == selected) {
                int rowRight = rowLeft() + method_25322();
                context.method_25294(rowLeft(), rowTop, rowRight, rowTop + entry.rowHeight, isFocused() ? 0xFFFFFFFF : 0xFF808080);
                context.method_25294(rowLeft() + 1, rowTop + 1, rowRight - 1, rowTop + entry.rowHeight - 1, 0xFF000000);
            }
            entry.method_25343(context, mouseX, mouseY, entry == hovered, delta);
        }
        context.disableScissor();
        if (maxScrollY() > 0) {
            int x = method_65507();
            int total = contentHeight + 2 * PADDING;
            int thumb = Math.max(16, field_22759 * field_22759 / total);
            int thumbTop = top + (int) (scrollY * (field_22759 - thumb) / maxScrollY());
            context.method_25294(x, top, x + SCROLLBAR_WIDTH, bottom, 0xFF000000);
            context.method_25294(x, thumbTop, x + SCROLLBAR_WIDTH, thumbTop + thumb, 0xFF808080);
            context.method_25294(x, thumbTop, x + SCROLLBAR_WIDTH - 1, thumbTop + thumb - 1, 0xFFC0C0C0);
        }
    }

    /** An entry of the list: placed by the list, drawn and clicked in screen coordinates. */
    public abstract static class class_4281<E extends class_4281<E>> implements class_364 {
        class_4280<?> list;
        int offset;
        int rowHeight;

        int rowTop() {
            return list.method_46427() + PADDING + offset - (int) list.method_44387();
        }

        /** getNarration */
        public abstract class_2561 method_37006();

        /** render: draws the entry; hovered when the mouse is over its row. */
        public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta);

        /** mouseClicked: true when the entry took the click. */
        @Override
        public boolean method_25402(class_11909 click, boolean doubled) {
            return false;
        }

        /** getContentX */
        public int method_73380() {
            return list.rowLeft() + 2;
        }

        /** getContentY */
        public int method_73382() {
            return rowTop() + 2;
        }

        /** getContentHeight */
        public int method_73384() {
            return rowHeight - 4;
        }

        /** getContentBottomEnd */
        public int method_73386() {
            return method_73382() + method_73384();
        }

        /** getContentWidth */
        public int method_73387() {
            return list.method_25322() - 4;
        }

        /** getContentRightEnd */
        public int method_73389() {
            return method_73380() + method_73387();
        }
    }
}
