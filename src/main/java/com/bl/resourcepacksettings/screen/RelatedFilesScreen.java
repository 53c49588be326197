/*
 * Lists every file related to one selected file in a scrolling grid. Initialisation works out how
 * many rows fit on screen and picks one, two or three columns from that. It then cuts the related
 * list into rows of that many cells. Each row hit-tests its own cells, plays a click sound and
 * hands the chosen file to the owner's jumpToRelated. Render clears hoveredPath, then row
 * rendering sets it for the cell under the mouse, and the path is drawn after the list. Both the
 * Back button and closing call returnFromChild.
 */
package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;

import org.jspecify.annotations.Nullable;

/**
 * Lists the files related to one selected file in a grid of up to three
 * columns. Clicking a file jumps to its row on the owner screen.
 */
@Environment(EnvType.CLIENT)
public class RelatedFilesScreen extends class_437 {
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_MUTED = 0xFFA0A0A0;

    /**
     * Each 20 px cell sits 2 px below the top of its 24 px row, leaving 2 px of padding below it.
     */
    private static final int CELL_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;
    private static final int GAP = 8;
    private static final int LIST_TOP = 62;

    private final PackImageSettingsScreen owner;
    private final PackImageSession.PackImage file;
    /**
     * Rows get copies of slices of this list, so later changes to it do not reach rows that
     * already exist.
     */
    private final List<PackImageSession.PackImage> related;
    private final long openedAt = System.currentTimeMillis();
    private FileGridList list;
    /**
     * Valid only during a frame: reset at the start of render, set by a row's render, and read
     * after the list has drawn.
     */
    private String hoveredPath;

    public RelatedFilesScreen(PackImageSettingsScreen owner, PackImageSession.PackImage file, List<PackImageSession.PackImage> related) {
        super(class_2561.method_43470(""));
        this.owner = owner;
        this.file = file;
        this.related = related;
    }

    @Override
    protected void method_25426() {
        int listBottom = this.field_22790 - 40;
        // Clamped so a very short window still gets one full row.
        int listHeight = Math.max(ROW_HEIGHT, listBottom - LIST_TOP);
        int visibleRows = Math.max(1, listHeight / ROW_HEIGHT);
        // For example, height 240 gives listBottom 200, listHeight 138 and 5 visible rows. Then 4
        // files use 1 column, 8 use 2, and 11 or more use 3, with scrolling past 15.
        int columns = this.related.size() <= visibleRows
            ? 1
            : (this.related.size() <= visibleRows * 2 ? 2 : 3);
        // Row width depends on the column count, capped by the screen width.
        int rowWidth = Math.min(this.field_22789 - 24, columns == 1 ? 260 : (columns == 2 ? 388 : 466));
        // The list's width is the row width plus 12 px; it is centred horizontally on the next
        // line.
        int listWidth = rowWidth + 12;
        this.list = new FileGridList(this.field_22787, listWidth, listHeight, LIST_TOP, columns, rowWidth);
        this.list.method_46421((this.field_22789 - listWidth) / 2);
        // Consecutive slices of `columns` files become rows. With 7 files and 3 columns that gives
        // rows of 3, 3 and 1.
        for (int i = 0; i < this.related.size(); i += columns) {
            this.list.addRow(this.related.subList(i, Math.min(i + columns, this.related.size())));
        }
        this.method_37063(this.list);
        this.method_37063(
            class_4185.method_46430(Lang.tr("Back", "戻る"), b -> this.owner.returnFromChild())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 28, 200, 20)
                .method_46431()
        );
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Clicks in the first 250 ms are swallowed, so the click that opened this screen cannot
        // also pick a file.
        if (System.currentTimeMillis() - this.openedAt < 250L) {
            return true;
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public void method_25419() {
        this.owner.returnFromChild();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        this.hoveredPath = null;
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        graphics.method_27534(this.field_22793, Lang.tr("Related files", "関連ファイル"), this.field_22789 / 2, 16, COLOR_TEXT);
        graphics.method_25300(this.field_22793,
            Lang.fmt("%1$d file(s) related to \"%2$s\"", "「%2$s」と関連しているファイル (%1$d件)",
                this.related.size(), this.file.fileName()),
            this.field_22789 / 2, 30, COLOR_MUTED);
        graphics.method_25300(this.field_22793,
            Lang.str("Click a file to jump to it.", "クリックするとそのファイルの行に移動します。"), this.field_22789 / 2, 44, COLOR_MUTED);
        // Drawn at height-40, the list's bottom edge, so the hovered file's full path shows below
        // the grid.
        if (this.hoveredPath != null) {
            graphics.method_25300(this.field_22793, this.hoveredPath, this.field_22789 / 2, this.field_22790 - 40, COLOR_MUTED);
        }
    }

    @Environment(EnvType.CLIENT)
    private class FileGridList extends class_4280<FileGridList.GridRow> {
        private final int columns;
        private final int rowWidth;

        FileGridList(class_310 minecraft, int width, int height, int y, int columns, int rowWidth) {
            super(minecraft, width, height, y, ROW_HEIGHT);
            this.columns = columns;
            this.rowWidth = rowWidth;
        }

        void addRow(List<PackImageSession.PackImage> cells) {
            // Copies the slice, so the row does not keep a view into the screen's related list.
            this.method_25321(new GridRow(new ArrayList<>(cells)));
        }

        @Override
        public int method_25322() {
            return this.rowWidth;
        }

        @Override
        public @Nullable class_364 method_25399() {
            return super.method_25336();
        }

        @Environment(EnvType.CLIENT)
        class GridRow extends class_4280.class_4281<GridRow> {
            private final List<PackImageSession.PackImage> cells;

            GridRow(List<PackImageSession.PackImage> cells) {
                this.cells = cells;
            }

            private int cellWidth() {
                // Splits the row width, minus the gaps between columns, evenly. If the row reports
                // 388 px with 2 columns, each cell is (388-8)/2 = 190 px.
                return (this.method_73387() - GAP * (FileGridList.this.columns - 1)) / FileGridList.this.columns;
            }

            private int cellIndexAt(double mouseX, double mouseY) {
                // Must use the same geometry as the render method, so a click always hits the cell
                // drawn there.
                int top = this.method_73382() + 2;
                if (mouseY < top || mouseY >= top + CELL_HEIGHT) {
                    // Clicks in the 2 px padding above or below the cells miss every cell.
                    return -1;
                }
                int cw = this.cellWidth();
                // Only cells that exist are checked, so clicks in the empty space of a short last
                // row, or in a gap, return -1.
                for (int i = 0; i < this.cells.size(); i++) {
                    int x = this.method_73380() + i * (cw + GAP);
                    if (mouseX >= x && mouseX < x + cw) {
                        return i;
                    }
                }
                return -1;
            }

            @Override
            public class_2561 method_37006() {
                StringBuilder narration = new StringBuilder();
                for (PackImageSession.PackImage cell : this.cells) {
                    // Names are joined with ", ", which also leaves a trailing separator.
                    narration.append(cell.fileName()).append(", ");
                }
                return class_2561.method_43470(narration.toString());
            }

            @Override
            public boolean method_25402(class_11909 event, boolean doubleClick) {
                // Only the left button acts; other buttons are left unhandled and return false.
                if (event.method_74245() != 0) {
                    return false;
                }
                int index = this.cellIndexAt(event.comp_4798(), event.comp_4799());
                if (index < 0) {
                    return false;
                }
                // The UI click sound plays before the owner jumps to the file.
                FileGridList.this.field_22740.method_1483()
                    .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                RelatedFilesScreen.this.owner.jumpToRelated(this.cells.get(index));
                return true;
            }

            @Override
            public void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
                int cw = this.cellWidth();
                int top = this.method_73382() + 2;
                for (int i = 0; i < this.cells.size(); i++) {
                    PackImageSession.PackImage cell = this.cells.get(i);
                    int x = this.method_73380() + i * (cw + GAP);
                    boolean over = mouseX >= x && mouseX < x + cw && mouseY >= top && mouseY < top + CELL_HEIGHT;
                    if (over) {
                        // The last cell under the mouse wins; the screen's render then shows this
                        // path.
                        RelatedFilesScreen.this.hoveredPath = cell.path();
                    }
                    graphics.method_25294(x, top, x + cw, top + CELL_HEIGHT, over ? 0xFF585858 : 0xFF3B3B3B);
                    graphics.method_73198(x, top, cw, CELL_HEIGHT, over ? 0xFFFFFFFF : 0xFF1A1A1A);
                    // Long names are cut to fit within the cell minus 8 px, leaving 4 px of margin
                    // on each side.
                    String name = FileGridList.this.field_22740.field_1772.method_27523(cell.fileName(), cw - 8);
                    // The name is centred horizontally and drawn 6 px below the cell top, inside
                    // the 20 px cell.
                    graphics.method_25300(FileGridList.this.field_22740.field_1772, name, x + cw / 2, top + 6, COLOR_TEXT);
                }
            }
        }
    }
}
