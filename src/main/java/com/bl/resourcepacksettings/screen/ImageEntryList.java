/*
 * Shows a pack's files as a scrolling list for the settings screen, either one file per row or
 * several files per row as grid cells, with foldable category headers between them. The screen
 * builds rows through the headerRow, fileRow and gridRow factories and hands them to setRows,
 * which gives each row a height from the current size factor and keeps the scroll offset. Rows
 * hold no enabled state of their own: every draw and click asks the owning screen (isEnabled,
 * toggle, session) and reports back to it. Off files that an enabled referencer still uses are
 * coloured as a warning when a fallback provider exists, otherwise as an error. focusFile and
 * flash mark one file with an outline that fades out over one second.
 */
package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession;

import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_1291;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_364;
import net.minecraft.class_4280;
import net.minecraft.class_7923;

import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;

/**
 * Row positions, colours and hit tests are all recomputed from uiScale, listMode and the screen on
 * every call, so the only per-row state kept between frames is the link button position of a
 * FileRow.
 */
@Environment(EnvType.CLIENT)
public class ImageEntryList extends class_4280<ImageEntryList.Row> {
    /**
     * GRID lets method_25322 use the full usable width, and only LIST rows report a hovered
     * preview to the screen.
     */
    @Environment(EnvType.CLIENT)
    public enum ListMode { LIST, GRID }

    /**
     * Changing the mode does not rebuild anything; rows are typed and sized in setRows, so the
     * caller must supply new rows after switching.
     */
    private ListMode listMode = ListMode.LIST;
    /**
     * Size factor used by scaled(); fonts keep their normal size and only pixel dimensions follow
     * it.
     */
    private double uiScale = 1.0;

    public ListMode listMode() { return listMode; }
    public void setListMode(ListMode mode) { this.listMode = mode; }

    /** 表示サイズ(100%基準) 1〜100 → 0.6〜1.8。 */
    public void setUiScale(int value) {
        // Clamped to 1..100 and mapped linearly onto 0.6..1.8. Examples: 1 gives 0.6, 50 gives 0.6
        // + 49/99*1.2 ≈ 1.194, 100 gives 1.8. Zero or negative input behaves like 1.
        int v = Math.max(1, Math.min(100, value));
        this.uiScale = 0.6 + (v - 1) / 99.0 * 1.2;
    }

    /**
     * Also passed to the superclass as the default entry height, but setRows sets every row's real
     * height itself.
     */
    private static final int FILE_ROW_HEIGHT = 38;
    private static final int HEADER_ROW_HEIGHT = 22;
    private static final int PREVIEW_SIZE = 32;
    private static final int TOGGLE_WIDTH = 40;
    private static final int TOGGLE_HEIGHT = 16;

    private static final int LINK_SIZE = 16;
	// 名前枠内に出す直結ファイルボタン
    private static final int LINK_BTN = 11;
    /**
     * Only one file can be highlighted at a time; a later flash replaces this id and restarts the
     * timer.
     */
    private class_2960 flashId;
    private long flashStart;

    /** 操作対象ファイルの行をスクロールして可視化し、光でハイライトする。 */
    public boolean focusFile(class_2960 id) {
        // Rows are scanned in list order and the first match wins. A FileRow is passed to both
        // method_25313 and method_25324, a GridRow only to method_25324. When no row holds the id,
        // for example because its category is folded, nothing flashes and false is returned.
        for (Row r : method_25396()) {
            if (r instanceof FileRow fr && fr.file().id().equals(id)) {
                this.method_25313(fr);
                this.method_25324(fr);
                flash(id);
                return true;
            }
            if (r instanceof GridRow g && g.contains(id)) {
                this.method_25324(g);
                flash(id);
                return true;
            }
        }
        return false;
    }
    /** 行のフォントサイズは minecraft既定のまま、寸法だけを倍率スケールする。 */
    int scaled(int base) { return (int) Math.round(base * uiScale); }
    int cellSize() { return scaled(GRID_CELL); }
    int thumbSize() { return scaled(GRID_THUMB); }
    int rowHeight() { return scaled(FILE_ROW_HEIGHT); }
    int previewSize() { return scaled(PREVIEW_SIZE); }
    /** 行幅に応じて列数が増減する(最低1列)。 */
    public int gridColumns() { return Math.max(1, (method_25322() + GRID_GAP) / (cellSize() + GRID_GAP)); }
    /**
     * The thumbnail sits inside the cell with (50 - 34) / 2 = 8 pixels of margin on each side at
     * factor 1.
     */
    private static final int GRID_CELL = 50;
    private static final int GRID_THUMB = 34;
    private static final int GRID_GAP = 6;

    private static final int COLOR_NAME = 0xFFFFFFFF;
    private static final int COLOR_NAME_OFF = 0xFF808080;
    private static final int COLOR_PATH = 0xFF808080;
    private static final int COLOR_TAG = 0xFF7FB2E5;
	// 警告表示
    private static final int COLOR_WARN = 0xFFFFC94D;
	// エラー表示
    private static final int COLOR_ERROR = 0xFFFF5555;
    private static final int COLOR_ON = 0xFF3B8C4D;
    private static final int COLOR_OFF = 0xFF8C3B3B;
    private static final int COLOR_PREVIEW_BG = 0xFF1A1A1A;
    private static final int COLOR_PREVIEW_BORDER = 0xFF4D4D4D;
    /**
     * Alpha 0xB0 leaves the preview of an off file partly visible under this veil.
     */
    private static final int COLOR_OFF_VEIL = 0xB0101010;
    private static final int COLOR_HEADER_BG = 0xFF262626;
    private static final int COLOR_HEADER_BG_HOVER = 0xFF333333;
    private static final int COLOR_HEADER_BORDER = 0xFF555555;
    /**
     * Owning screen; all enabled state, session data and click actions go through it.
     */
    private final PackImageSettingsScreen screen;

    // 行幅。グリッドでは利用可能幅いっぱい、リストでは460で頭打ち。
    @Override
    public int method_25322() {
        // Example: with a method_25368 of 800 the usable width is 780, which grid rows use whole
        // and list rows cut to 460.
        int usable = method_25368() - 20;
        return this.listMode == ListMode.GRID ? usable : Math.min(usable, 460);
    }

    /**
     * Shared by the click handlers of all three row kinds.
     */
    private static void clickSound() {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_47978(class_3417.field_15015, 1.0F));
    }

	// 幅に収まらない時は縮小して中央ぞろえで描く。
    private static void drawFitCentered(class_332 graphics, String text, int cx, int cy, int maxW, int color) {
        // When the text is wider than maxW, the pose is scaled by s = maxW / w and the anchor is
        // divided by s so it lands on the same screen point. Example: w = 40 and maxW = 32 give s
        // = 0.8, so cx = 100 is passed as 125 and ends up at 100. The 4-pixel vertical lift is
        // scaled too. The push and pop keep the scale from affecting later drawing.
        class_327 font = class_310.method_1551().field_1772;
        int w = font.method_1727(text);
        if (w > maxW && w != 0) {
            float s = (float) maxW / w;
            Matrix3x2fStack pose = graphics.method_51448();
            pose.pushMatrix();
            pose.scale(s, s);
            graphics.method_25300(font, text, Math.round(cx / s),
                    Math.round((cy - 4.0F * s) / s), color);
            pose.popMatrix();
        } else {
            graphics.method_25300(font, text, cx, cy - 4, color);
        }
    }

	// 末尾の「_xxx」を順に削りながらレジストリ上の表示名を探す。見つからなければ null。
    private static <T> String registryName(class_2378<T> registry, String namespace,
                                           String base, Function<T, class_2561> name) {
        // Drops one "_suffix" per pass. Example: "oak_log_top" tries "oak_log_top", then
        // "oak_log", then "oak", and stops with null once no underscore is left or the only one is
        // at index 0. A null id from method_43902 is treated like an unregistered one, and
        // trimming goes on.
        String candidate = base;
        while (true) {
            class_2960 id = class_2960.method_43902(namespace, candidate);
            if (id != null && registry.method_10250(id)) {
                return name.apply(registry.method_63535(id)).getString();
            }
            int underscore = candidate.lastIndexOf('_');
            if (underscore <= 0) {
                return null;
            }
            candidate = candidate.substring(0, underscore);
        }
    }

    @Override
    public @Nullable class_364 method_25399() {
        return super.method_25336();
    }

    private static final int SCROLLBAR_W = 6;

    @Override
    protected int method_65507() {
        // Places the scrollbar SCROLLBAR_W pixels inside the right edge of the widget.
        return this.method_46426() + this.method_25368() - SCROLLBAR_W;
    }

    /**
     * FILE_ROW_HEIGHT is only the base entry height here; setRows assigns each row's own height.
     */
    public ImageEntryList(class_310 minecraft, PackImageSettingsScreen screen, int width, int height, int y) {
        super(minecraft, width, height, y, FILE_ROW_HEIGHT);
        this.screen = screen;
    }

    /**
	 * rebuild前後でスクロール位置を保持する。
	 */
    public void setRows(List<Row> rows) {
        // The offset is read before method_25339 and written back only after every row is added,
        // so a rebuild such as folding a category keeps the view at the same offset instead of the
        // one the emptied list had.
        double scroll = this.method_44387();
        this.method_25339();
        for (Row row : rows) {
            // グリッド行はセルの下にファイル名の余白を加える。
            int h = row instanceof HeaderRow hr ? hr.height
                    : row instanceof GridRow ? cellSize() + 18 : rowHeight();
            // Heights: a header uses its own height, a grid row uses cellSize() + 18 (68 at factor
            // 1, with an unscaled strip for the font-sized name), and a file row uses rowHeight()
            // (38 at factor 1).
            this.method_73370(row, h);
        }
        this.method_44382(scroll);
    }

    /**
     * HeaderRow is an inner class that needs this list, so the screen creates it through this
     * method.
     */
    public HeaderRow headerRow(PackImageSettingsScreen.Category category, int count, boolean expanded, int height) {
        return new HeaderRow(category, count, expanded, height);
    }

    @Environment(EnvType.CLIENT)
    public class HeaderRow extends Row {
        private final PackImageSettingsScreen.Category category;
        private final int count;
        private final boolean expanded;

        HeaderRow(PackImageSettingsScreen.Category category, int count, boolean expanded, int height) {
            this.category = category;
            this.count = count;
            this.expanded = expanded;
            this.height = height;
        }
        /**
         * Read by setRows when the row is added, which is why it must be set in the constructor.
         */
        final int height;

        private String label() {
            // Example: an expanded category with 12 files gives "▼ " + its label + " (12)", and a
            // folded one starts with "▶ " instead.
            return (expanded ? "▼ " : "▶ ") + screen.categoryLabel(category).getString() + " (" + count + ")";
        }

        @Override
        public class_2561 method_37006() {
            return class_2561.method_43470(label());
        }

        @Override
        public boolean method_25402(class_11909 event, boolean doubleClick) {
            // Only button 0 folds or unfolds the category; other buttons return false and leave
            // the event unconsumed.
            if (event.method_74245() == 0) {
                screen.toggleCategory(category);
                clickSound();
                return true;
            }
            return false;
        }

        @Override
        public void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int x = method_73380();
            int y = method_73382();
            int right = method_73389();
            int bottom = method_73386();
            // The background reaches 2 pixels beyond the row's left and right edges and 1 pixel
            // above and below it, and is lighter while hovered.
            graphics.method_25294(x - 2, y - 1, right + 2, bottom + 1, hovered ? COLOR_HEADER_BG_HOVER : COLOR_HEADER_BG);
            // 見出しの下端に1pxの区切り線。
            graphics.method_25294(x - 2, bottom, right + 2, bottom + 1, COLOR_HEADER_BORDER);
            // Centres an 8-pixel line vertically; for a height of 22 the text starts at y + 7.
            graphics.method_25303(class_310.method_1551().field_1772, label(), x + 4, y + (method_73384() - 8) / 2, COLOR_NAME);
        }
    }

    /**
     * Called by the screen with the files for one grid row; their order is the left-to-right order
     * of the cells.
     */
    public GridRow gridRow(List<PackImageSession.PackImage> files) {
        return new GridRow(files);
    }

    /** グリッドモードの1行。複数のファイルをセルとして並べる。 */
    @Environment(EnvType.CLIENT)
    public class GridRow extends Row {
        /**
         * Cells are laid out in one line and never wrap, so the caller decides how many files go
         * into each row.
         */
        private final List<PackImageSession.PackImage> files;

        GridRow(List<PackImageSession.PackImage> files) {
            this.files = files;
        }

        boolean contains(class_2960 id) {
            for (PackImageSession.PackImage f : files) {
                if (f.id().equals(id)) {
                    return true;
                }
            }
            return false;
        }

        /** マウス座標にあるファイル。なければ null。 */
        PackImageSession.PackImage fileAt(double mx, double my) {
            // Only the square cell counts as a hit, not the name strip below it, and the first
            // cell containing the point is returned.
            int cols = gridColumns();
            int gap = gap(cols);
            int top = method_73382() + 2;
            int cs = cellSize();
			for (int i = 0; i < this.files.size(); i++) {
                int cx = cellLeft(i, gap);
                if (mx >= cx && mx < cx + cs && my >= top && my < top + cs) {
                    return this.files.get(i);
                }
            }
            return null;
        }

        private int gap(int cols) {
            // Spreads the width left over after the cells across cols + 1 spaces, with at least 2
            // pixels. Example: width 460, 8 columns of 50 give (460 - 400) / 9 = 6.
            return Math.max(2, (ImageEntryList.this.method_25322() - cols * cellSize()) / (cols + 1));
        }

        private int cellLeft(int index, int gap) {
            // Example: index 2 with gap 6 and cell 50 starts at the row's left edge + 6 + 2 * 56 =
            // left + 118.
            return method_73380() + gap + index * (cellSize() + gap);
        }

		// セル右上の状態点。直結リンク点はその下に並ぶ。
        private int dotSize() { return Math.max(6, scaled(7)); }
        /**
         * Right-aligned 2 pixels inside the cell's right edge; the link dot below uses the same x.
         */
        private int dotX(int cellX) { return cellX + cellSize() - dotSize() - 2; }


        private boolean overRelated(PackImageSession.PackImage file, int cellX, int cellY, double mx, double my) {
            // The link dot is drawn only when related files exist, so without them there is
            // nothing to hit.
            if (screen.session() == null || screen.session().relatedToNow(file.id()).isEmpty()) {
                return false;
            }
            int rx = dotX(cellX);
            // Same position renderCell uses for the link dot: 2 pixels below the status dot.
            int ry = cellY + 2 + dotSize() + 2;
            int d = dotSize();
            return mx >= rx && mx < rx + d && my >= ry && my < ry + d;
        }

        @Override
        public boolean method_25402(class_11909 event, boolean doubleClick) {
            if (event.method_74245() != 0) return false;
            int cols = gridColumns();
            int gap = gap(cols);
            int top = method_73382() + 2;
			int cs = cellSize();
            for (int i = 0; i < this.files.size(); i++) {
                int cx = cellLeft(i, gap);
                PackImageSession.PackImage file = this.files.get(i);
                // The link dot lies inside the cell, so it is tested first; otherwise clicking it
                // would switch the file on or off.
                if (overRelated(file, cx, top, event.comp_4798(), event.comp_4799())) {
                    clickSound();
                    screen.openRelatedFiles(file);
                    return true;
                }
                // Any other point inside the square cell switches the file; the name strip below
                // does not react.
                if (event.comp_4798() >= cx && event.comp_4798() < cx + cs
                        && event.comp_4799() >= top && event.comp_4799() < top + cs) {
                    screen.toggle(file);
                    clickSound();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int cols = gridColumns();
            int gap = gap(cols);
            int top = method_73382() + 2;
            for (int i = 0; i < this.files.size(); i++) {
                // Every cell of the row is drawn at the same top, 2 pixels below the row's top.
                renderCell(graphics, cellLeft(i, gap), top, this.files.get(i), mouseX, mouseY);
            }
        }

        private void renderCell(class_332 graphics, int x, int y, PackImageSession.PackImage file, int mouseX, int mouseY) {
            int cs = cellSize();
            int ts = thumbSize();
            boolean enabled = screen.isEnabled(file);
            boolean over = mouseX >= x && mouseX < x + cs && mouseY >= y && mouseY < y + cs;
            int status = fileStatusColor(file, enabled);
            // Border priority: hovered white, then the warning or error colour, then the normal
            // grey.
            int border = over ? 0xFFFFFFFF : status != 0 ? status : COLOR_PREVIEW_BORDER;
            graphics.method_25294(x - 1, y - 1, x + cs + 1, y + cs + 1, border);

            int flash = flashColor(file.id());
            // The flash uses the same rectangle as the border, and the cell background that
            // follows covers its inside, so the flash shows only as a 1-pixel fading frame.
            if (flash != 0)
                graphics.method_25294(x - 1, y - 1, x + cs + 1, y + cs + 1, flash);


            graphics.method_25294(x, y, x + cs, y + cs, COLOR_PREVIEW_BG);
            // Centres the thumbnail area in the cell, 8 pixels in at factor 1.
            int tx = x + (cs - ts) / 2;
            int ty = y + (cs - ts) / 2;

            class_327 font = class_310.method_1551().field_1772;
            class_2960 texture =
                    screen.session() == null ? null : screen.session().previewTexture(file);
            if (texture != null) {
				int iw = screen.session().previewWidth(file);
                int ih = screen.session().previewHeight(file);
                // Fits the image inside the thumbnail while keeping its aspect ratio. Example: a
                // 64×32 image in 34 pixels gives scale min(0.531, 1.063) = 0.531, so 34×17, placed
                // (34 - 17) / 2 = 8 pixels down. Each side is at least 1 pixel.
                float scale = Math.min((float) ts / iw, (float) ts / ih);
				int dw = Math.max(1, (int) (iw * scale));
                int dh = Math.max(1, (int) (ih * scale));
                graphics.method_25302(class_10799.field_56883, texture,
						tx + (ts - dw) / 2, ty + (ts - dh) / 2, 0, 0, dw, dh, iw, ih, iw, ih);
            } else {
				// Without a preview texture the cell shows the file's extension, shrunk to fit the
				// thumbnail width.
				drawFitCentered(graphics, cellLabel(file), x + cs / 2, ty + ts / 2, ts,
						enabled ? COLOR_NAME : COLOR_NAME_OFF);
            }

            if (!enabled) {
                // The veil comes after the image or label so that it darkens them.
                graphics.method_25294(tx, ty, tx + ts, ty + ts, COLOR_OFF_VEIL);
            }
            // Names may run into the gap to the next cell; for example 50 + 6 - 2 = 54 pixels at
            // factor 1.
            String name = font.method_27523(file.fileName(), cs + gap(gridColumns()) - 2);
            // The name takes the status colour first, then white or grey depending on whether the
            // file is on.
            graphics.method_25300(font, name, x + cs / 2, y + cs + 4, status != 0 ? status : enabled ? COLOR_NAME : COLOR_NAME_OFF);

            // 状態点(ON/OFF)は右上、直結ファイルがあればその下にリンク点
            int d = dotSize();
            int dx = dotX(x);
            graphics.method_25294(dx, y + 2, dx + d, y + 2 + d, enabled ? COLOR_ON : COLOR_OFF);
            // The link dot turns lighter under the pointer using the same box that overRelated
            // tests.
            if (screen.session() != null && !screen.session().relatedToNow(file.id()).isEmpty()) {
                int ry = y + 2 + d + 2;
                boolean ov = mouseX >= dx && mouseX < dx + d && mouseY >= ry && mouseY < ry + d;
                graphics.method_25294(dx, ry, dx + d, ry + d, ov ? 0xFF5A82B4 : 0xFF2B3B50);
                graphics.method_25300(font, "⇄", dx + d / 2, ry + (d - 8) / 2, COLOR_TAG);
            }
        }

		// 画像がないセル用の拡張子ラベル(最大4文字)。
        private String cellLabel(PackImageSession.PackImage file) {
            // Takes the text after the last dot of the whole path, upper-cased and cut to 4
            // characters: "stone.png" gives "PNG" and "x.mcmeta" gives "MCME"; no dot gives "?".
            String path = file.path();
            int d = path.lastIndexOf('.');
            if (d < 0) return "?";
            String ext = path.substring(d + 1).toUpperCase(Locale.ROOT);
            return ext.length() > 4 ? ext.substring(0, 4) : ext;
        }

        @Override
        public class_2561 method_37006() {
            // Every grid row returns the same fixed text, without naming its files.
            return class_2561.method_43470(Lang.str("Files", "ファイル"));
        }
    }

    /** OFFのファイルを参照する側がONの時の状態色。代替があれば警告、なければエラー。 */
    int fileStatusColor(PackImageSession.PackImage file, boolean enabled) {
        // Gives the same colour as FileRow.statusColor: 0 for an on file or no session, and for an
        // off file only when at least one referencer is on, warning with a fallback provider and
        // error without one.
        var session = screen.session();
		if (enabled || session == null) {
            return 0;
        }
        boolean onReferencer = false;
        for (class_2960 referencer : session.referencersOfNow(file.id())) {
            if (screen.isEnabledId(referencer)) {
                onReferencer = true;
                break;
            }
        }
        if (!onReferencer) {
            return 0;
        }
        return session.hasFallbackProvider(file) ? COLOR_WARN : COLOR_ERROR;
    }
    void flash(class_2960 id) {
        // Uses wall-clock time, which flashColor compares against on each draw.
        this.flashId = id;
        this.flashStart = System.currentTimeMillis();
    }

    /** 操作対象ファイルのハイライト色。1秒でフェードアウトし、対象外・時間切れは 0。 */
    int flashColor(class_2960 id) {
        // Example: 250 ms after the flash gives alpha 255 * 0.75 = 191, so 0xBF66FF88; at 1000 ms
        // alpha reaches 0. Elapsed times below 0 or above 1000 give 0.
        if (id == null || !id.equals(this.flashId)) return 0;
        long e = System.currentTimeMillis() - this.flashStart;
		if (e < 0 || e > 1000) return 0;
        int a = (int) (255 * (1.0 - e / 1000.0));
        return (a << 24) | 0x66FF88;
    }

    /** マウス座標にあるファイル(右クリックの拡大表示用)。なければ null。 */
    public PackImageSession.PackImage fileAt(double mx, double my) {
        // Rows scrolled out of the list's area are not under the point, even where their bounds are.
        if (!this.method_25405(mx, my)) return null;
        // The first row in list order containing the point wins; a file row matches anywhere on
        // its bounds, a grid row only inside a cell.
        for (Row r : method_25396()) {
            if (r instanceof FileRow fr && fr.hit(mx, my)) return fr.file();
            if (r instanceof GridRow g) {
                PackImageSession.PackImage f = g.fileAt(mx, my);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * The image flag decides between preview and extension box, between the target tag and the
     * category tag, and whether the fallback warning can appear.
     */
    public FileRow fileRow(PackImageSession.PackImage file, boolean image) {
        return new FileRow(file, image);
    }

    @Environment(EnvType.CLIENT)
    public class FileRow extends Row {
        private final PackImageSession.PackImage file;
        private final boolean image;

        FileRow(PackImageSession.PackImage file, boolean image) {
            this.file = file;
            this.image = image;
        }

        PackImageSession.PackImage file() {
            return this.file;
        }

        /**
         * Half-open bounds, so adjacent rows never both claim a point on their shared edge.
         */
        boolean hit(double mx, double my) {
            return mx >= method_73380() && mx < method_73389()
                    && my >= method_73382() && my < method_73386();
        }

		/** このファイルに直結ファイルがあるか。 */
        private boolean hasRelated() {
            var session = screen.session();
            return session != null && !session.relatedToNow(this.file.id()).isEmpty();
        }

		/** OFFで代替がなく、参照側がONならエラーの原因。 */
        private boolean isErrorCause(boolean enabled) {
            // An error needs all of: file off, session present, no fallback provider and at least
            // one referencer on.
            if (enabled) return false;
            var session = screen.session();
            if (session == null || session.hasFallbackProvider(this.file)) return false;
            for (class_2960 referencer : session.referencersOfNow(this.file.id())) {
                if (screen.isEnabledId(referencer)) return true;
            }
            return false;
        }

		/** このファイルを参照する側のいずれかが現在ONかどうか。 */
        private boolean anyReferencerOn() {
            var session = screen.session();
            if (session == null) return false;
            for (class_2960 referencer : session.referencersOfNow(this.file.id())) {
                if (screen.isEnabledId(referencer)) return true;
            }
            return false;
        }

        /** 行の状態色(エラー・警告・なし)。 */
        private int statusColor(boolean enabled) {
            // Example: an off file with an on referencer gives error without a fallback provider
            // and warning with one; an on file always gives 0.
            if (isErrorCause(enabled)) return COLOR_ERROR;
            if (!enabled && anyReferencerOn()) return COLOR_WARN;
            return 0;
        }

        /**
         * Set on each draw by renderLinkButton. Until the first draw the -999 start keeps the hit
         * box far off screen, and isOverLink also requires related files, so a stale position
         * cannot react once the link is gone.
         */
        private int linkBtnX = -999;
        private int linkBtnY = -999;

		/** マウス座標が直結ボタンの上にあるか。 */
        private boolean isOverLink(double mouseX, double mouseY) {
            return hasRelated() && mouseX >= linkBtnX && mouseX < linkBtnX + LINK_BTN
                    && mouseY >= linkBtnY && mouseY < linkBtnY + LINK_BTN;
        }

        @Override
        public class_2561 method_37006() {
            // Joins name, tag (if any), on or off, the status phrase and the warning phrase, each
            // separated by ", ".
            boolean enabled = screen.isEnabled(this.file);
			String tag = tagText();
			int status = statusColor(enabled);
			String statusText = status == COLOR_ERROR ? ", " + Lang.str("causing an error", "エラーの原因")
					: status == COLOR_WARN ? ", " + Lang.str("may not display as intended", "正しく表示されない可能性") : "";
            return class_2561.method_43470(this.file.fileName() + ", " + (tag.isEmpty() ? "" : tag + ", ")
                    + (enabled ? Lang.str("on", "オン") : Lang.str("off", "オフ")) + statusText
                    + (this.showWarning() ? ", " + this.warningText() : ""));
        }

        private String tagText() { return tagFor(this.file, this.image); }


		/** 画像なら適用先、それ以外はカテゴリのタグ。 */
        public static String tagFor(PackImageSession.PackImage file, boolean image) {
            // Static so callers outside a row can get the same tag for a file.
            return image ? appliesToTag(file) : categoryTag(file);
        }

		/** 画像の適用先タグ。 */
        private static String appliesToTag(PackImageSession.PackImage file) {
            String path = file.path();
            String namespace = file.id().method_12836();
            // The OptiFine and font prefixes are tested first; after that only paths under
            // "textures/" get a tag.
            if (path.startsWith("optifine/") || path.startsWith("mcpatcher/")) {
                return "OptiFine";
            }
            if (path.startsWith("font/")) {
                return Lang.str("Font", "フォント");
            }
            if (!path.startsWith("textures/")) {
                return "";
            }
            String[] parts = path.substring("textures/".length()).split("/");
            // A file lying directly in "textures/" has no subdirectory to classify and gets no
            // tag.
            if (parts.length < 2) {
                return "";
            }
            String dir = parts[0];
            String base = file.fileName();
            switch (dir) {
                case "block" -> {
					// Block textures try the block registry first, then the item registry, and
					// fall back to a generic label; item textures below use the opposite order.
					String name = registryName(class_7923.field_41175, namespace, base, class_2248::method_9518);
					if (name == null) {
                        name = registryName(class_7923.field_41178, namespace, base, class_1792::method_63680);
                    }
                    return name != null ? name : Lang.str("Block", "ブロック");
                }
                case "item" -> {
                    String name = registryName(class_7923.field_41178, namespace, base, class_1792::method_63680);
                    if (name == null) {
                        name = registryName(class_7923.field_41175, namespace, base, class_2248::method_9518);
                    }
                    return name != null ? name : Lang.str("Item", "アイテム");
                }
                case "entity" -> {
                    // Tries the file name first, then each directory above it up to but not
                    // including the type directory. Example: "textures/entity/cow/cold_cow.png"
                    // tries fileName(), then "cow".
                    for (int i = parts.length - 1; i >= 1; i--) {
                        String candidate = (i == parts.length - 1) ? base : parts[i];
                        String name = registryName(class_7923.field_41177, namespace, candidate, class_1299::method_5897);
                        if (name != null) {
                            return name;
                        }
                    }
                    return Lang.str("Entity", "エンティティ");
                }
                case "mob_effect" -> {
                    String name = registryName(class_7923.field_41174, namespace, base, class_1291::method_5560);
                    return name != null ? name : Lang.str("Effect", "エフェクト");
                }
                case "painting" -> {
                    return Lang.str("Painting", "絵画");
                }
                case "particle" -> {
                    return Lang.str("Particle", "パーティクル");
                }
                case "gui" -> {
					return "GUI";
                }
                case "environment" -> {
                    return Lang.str("Sky & weather", "空・天候");
                }
                case "misc" -> {
                    return Lang.str("Screen overlay", "画面効果");
                }
                case "colormap" -> {
                    return Lang.str("Colormap", "色マップ");
                }
                case "map" -> {
                    return Lang.str("Map", "地図");
                }
                // Three directories share one label.
                case "trims", "armor", "models" -> {
                    return Lang.str("Armor", "防具");
                }
                case "effect" -> {
                    return Lang.str("Screen effect", "画面効果");
                }
                default -> {
                    return "";
                }
            }
        }

		/** データファイルのカテゴリタグ(テクスチャ以外)。 */
        private static String categoryTag(PackImageSession.PackImage file) {
            String path = file.path();
            // Suffix checks come before the directory checks, so a ".mcmeta" anywhere counts as an
            // animation definition.
            if (path.endsWith(".mcmeta")) {
                return Lang.str("Animation", "アニメ定義");
            }
            if (path.endsWith(".properties")) {
                return Lang.str("OptiFine", "OptiFine設定");
            }
            if (path.equals("sounds.json")) {
                return Lang.str("Sound map", "音の割り当て");
            }
            int slash = path.indexOf('/');
            // A path with no slash has an empty top directory and falls to "Other", unless it is
            // exactly "sounds.json".
            String top = slash < 0 ? "" : path.substring(0, slash);
			return switch (top) {
                case "models" -> Lang.str("Model", "モデル");
                case "blockstates" -> Lang.str("Blockstate", "ブロック状態");
                case "lang" -> Lang.str("Language", "翻訳");
                case "sounds" -> Lang.str("Sound", "音");
                case "particles" -> Lang.str("Particle", "パーティクル");
                case "font" -> Lang.str("Font", "フォント");
                case "texts" -> Lang.str("Text", "テキスト");
                case "shaders", "post_effect" -> Lang.str("Shader", "シェーダー");
                case "atlases" -> Lang.str("Atlas", "アトラス");
                case "items" -> Lang.str("Item model", "アイテム表示");
                case "equipment" -> Lang.str("Equipment", "装備表示");
                case "waypoint_style" -> Lang.str("Waypoint", "ウェイポイント");
                case "optifine", "mcpatcher" -> "OptiFine";
                case "textures" -> Lang.str("Texture extra", "テクスチャ関連");
                default -> Lang.str("Other", "その他");
            };
        }

        @Override
        public boolean method_25402(class_11909 event, boolean doubleClick) {
            if (event.method_74245() != 0) return false;
            // The link button is tested first because it lies inside the row; any other left click
            // anywhere on the row switches the file.
            if (isOverLink(event.comp_4798(), event.comp_4799())) {
                clickSound();
                screen.openRelatedFiles(file);
                return true;
            }
			screen.toggle(this.file);
            clickSound();
            return true;
        }

        /** 画像に代替がない時に警告を出すか(ホバーで内容を表示)。 */
        private boolean showWarning() {
            var session = screen.session();
            // Depends only on the image flag and the fallback provider, not on whether the file is
            // on.
            return this.image && session != null && !session.hasFallbackProvider(this.file);
        }

        private String warningText() {
            return Lang.str("If a warning shows, ignoring it may cause missing display", "警告が出た場合、従わないと欠損表示になる場合があります");
        }

        @Override
        public void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int x = method_73380();
            int y = method_73382();
            int rowH = method_73384();
            // The preview keeps at least 3 pixels of margin. Example: at factor 0.6 the row is 23
            // high and previewSize() 19, so the preview is min(19, 17) = 17.
            int ps = Math.min(previewSize(), rowH - 6);
            int tw = scaled(TOGGLE_WIDTH);
            int th = scaled(TOGGLE_HEIGHT);

            boolean enabled = screen.isEnabled(this.file);
            int status = statusColor(enabled);
            if (status != 0) {
                int left = x - 2, top = y - 1, right = method_73389() + 2, bottom = method_73386() + 1;
                // Tint keeps the status RGB with alpha 0x40 (for example 0x40FF5555 for an error),
                // and the outline uses the full colour.
                graphics.method_25294(left, top, right, bottom, (status & 0xFFFFFF) | 0x40000000);
                graphics.method_73198(left, top, right - left, bottom - top, status);
            }

            int flash = flashColor(file.id());
            if (flash != 0)
                graphics.method_73198(x - 2, y - 1, method_73389() + 2 - (x - 2), method_73386() + 1 - (y - 1), flash);
            int py = y + (rowH - ps) / 2;
            if (this.image) {
                renderPreview(graphics, x + 2, py, ps, enabled);
				// リスト表示のみ、プレビューにホバーしたファイルを画面に伝える。
                if (listMode == ListMode.LIST
                        && mouseX >= x + 2 && mouseX < x + 2 + ps && mouseY >= py && mouseY < py + ps) {
                    screen.setHoverPreview(this.file);
                }
            } else {
                renderExtensionBox(graphics, x + 2, py, ps, enabled);
            }

            boolean warned = showWarning();
            boolean linked = hasRelated();
            // Space is handed out from the right: toggle, an 8-pixel gap, 12 pixels for "!" when
            // warned, then LINK_BTN + 4 = 15 for the link button. Example at factor 1 with the
            // row's right edge at 460: toggle at 418, text up to 410 (398 if warned), name and tag
            // up to 395 when linked. The text width never drops below 20.
            int textX = x + 2 + ps + 6;
            int toggleX = method_73389() - tw - 2;
            int textRight = toggleX - 8 - (warned ? 12 : 0);
            int linkReserve = linked ? LINK_BTN + 4 : 0;
            int nameTagRight = textRight - linkReserve;
            int textWidth = Math.max(20, nameTagRight - textX);
            class_327 font = class_310.method_1551().field_1772;
            // Example: row height 38 puts the name at y + 9 and the path line at y + 20.
            int nameY = y + rowH / 2 - 10;
            int pathY = y + rowH / 2 + 1;

            String shownName = font.method_27523(file.fileName(), textWidth);
            graphics.method_25303(font, shownName, textX, nameY, status != 0 ? status : enabled ? COLOR_NAME : COLOR_NAME_OFF);
            int afterName = textX + font.method_1727(shownName) + 6;
            String tag = tagText();
            // The tag starts 6 pixels after the name and is drawn only if more than 12 pixels
            // remain before nameTagRight.
            if (!tag.isEmpty() && nameTagRight - afterName > 12) {
                String shownTag = font.method_27523("[" + tag + "]", nameTagRight - afterName);
                graphics.method_25303(font, shownTag, afterName, nameY, COLOR_TAG);
                afterName += font.method_1727(shownTag) + 4;
            }
            if (linked) {
                // Follows the tag, but is held back so it ends no later than textRight, inside the
                // reserved space.
                int lx = Math.min(afterName, textRight - LINK_BTN);
                renderLinkButton(graphics, lx, nameY - 2, mouseX, mouseY);
            }
            // The warning replaces the path line only while the row is hovered.
            if (warned && hovered) {
                graphics.method_25303(font, font.method_27523(warningText(), textWidth), textX, pathY, COLOR_WARN);
            } else {
                graphics.method_25303(font, font.method_27523(file.path(), textWidth), textX, pathY, COLOR_PATH);
            }

            int toggleY = y + (rowH - th) / 2;
            if (warned) {
				// 警告がある行はトグルの左に "!" を出す
                graphics.method_25303(font, "!", toggleX - 9, toggleY + (th - 8) / 2, COLOR_WARN);
            }
            renderToggle(graphics, toggleX, toggleY, tw, th, enabled, hovered);
        }

        private void renderPreview(class_332 graphics, int x, int y, int ps, boolean enabled) {
            graphics.method_25294(x - 1, y - 1, x + ps + 1, y + ps + 1, COLOR_PREVIEW_BORDER);
            graphics.method_25294(x, y, x + ps, y + ps, COLOR_PREVIEW_BG);

            class_2960 texture =
                    screen.session() == null ? null : screen.session().previewTexture(file);
            if (texture == null) {
                class_327 font = class_310.method_1551().field_1772;
				graphics.method_25300(font, "?", x + ps / 2, y + ps / 2 - 4, COLOR_PATH);
            } else {
                int imageWidth = screen.session().previewWidth(file);
                int imageHeight = screen.session().previewHeight(file);
				// Same aspect-fitting rule as grid cells, using the preview size instead of the
				// thumbnail size.
				float scale = Math.min((float) ps / imageWidth, (float) ps / imageHeight);
                int drawWidth = Math.max(1, (int) (imageWidth * scale));
                int drawHeight = Math.max(1, (int) (imageHeight * scale));
                graphics.method_25302(class_10799.field_56883, texture,
                        x + (ps - drawWidth) / 2, y + (ps - drawHeight) / 2,
                        0, 0, drawWidth, drawHeight, imageWidth, imageHeight, imageWidth, imageHeight);
            }

            if (!enabled) {
                graphics.method_25294(x, y, x + ps, y + ps, COLOR_OFF_VEIL);
            }
        }

        private void renderExtensionBox(class_332 graphics, int x, int y, int ps, boolean enabled) {
            graphics.method_25294(x - 1, y - 1, x + ps + 1, y + ps + 1, COLOR_PREVIEW_BORDER);
            graphics.method_25294(x, y, x + ps, y + ps, COLOR_PREVIEW_BG);

			// Leaves 2 pixels on each side for the label.
			drawFitCentered(graphics, extensionLabel(), x + ps / 2, y + ps / 2, ps - 4,
					enabled ? COLOR_NAME : COLOR_NAME_OFF);
    
            if (!enabled) {
                graphics.method_25294(x, y, x + ps, y + ps, COLOR_OFF_VEIL);
            }
        }

		/** 画像以外の拡張子ラベル(最大5文字)。 */
        private String extensionLabel() {
            String path = this.file.path();
            // These two are labelled by name; other files show up to 5 characters of their
            // extension, such as "JSON", and a missing extension or a trailing dot gives "?".
            if (path.endsWith(".mcmeta")) return "META";
            if (path.endsWith(".properties")) return "PROP";

            int dot = path.lastIndexOf('.');
            if (dot < 0 || dot == path.length() - 1) return "?";
            String ext = path.substring(dot + 1).toUpperCase(Locale.ROOT);
            return ext.length() > 5 ? ext.substring(0, 5) : ext;
        }

		/* 直結ファイルのある行の名前枠内に出す [⇄] ボタン。 */
        private void renderLinkButton(class_332 graphics, int x, int y, int mouseX, int mouseY) {
            // Stores the drawn position so that isOverLink, both for this hover check and for
            // later clicks, matches what is on screen.
            this.linkBtnX = x;
            this.linkBtnY = y;
            boolean over = isOverLink(mouseX, mouseY);
            graphics.method_25294(x - 1, y - 1, x + LINK_BTN + 1, y + LINK_BTN + 1, over ? 0xFFFFFFFF : COLOR_PREVIEW_BORDER);
            graphics.method_25294(x, y, x + LINK_BTN, y + LINK_BTN, over ? 0xFF3A5A80 : 0xFF2B3B50);
            graphics.method_25300(class_310.method_1551().field_1772, "⇄", x + 5, y + 2, COLOR_TAG);
        }

        private void renderToggle(class_332 graphics, int x, int y, int tw, int th, boolean enabled, boolean hovered) {
            // The outline turns white when the whole row is hovered, not only the toggle.
            graphics.method_25294(x - 1, y - 1, x + tw + 1, y + th + 1, hovered ? 0xFFFFFFFF : COLOR_PREVIEW_BORDER);
            graphics.method_25294(x, y, x + tw, y + th, enabled ? COLOR_ON : COLOR_OFF);
            class_327 font = class_310.method_1551().field_1772;
            graphics.method_25300(font, enabled ? "ON" : "OFF", x + tw / 2, y + (th - 8) / 2, 0xFFFFFFFF);
        }
    }

    /**
     * Common base for all three row kinds so the list has one element type; setRows, focusFile and
     * fileAt use instanceof to tell them apart.
     */
    @Environment(EnvType.CLIENT)
    public abstract static class Row extends class_4280.class_4281<Row>  {

    }
}
