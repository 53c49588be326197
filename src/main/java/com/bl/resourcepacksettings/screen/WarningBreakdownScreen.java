/*
 * Shows a breakdown of files with warnings, either from the latest change or all current ones, as
 * expandable groups. The constructor groups the files once with a breadth-first walk over
 * relations. Initialisation builds the list, and rebuildRows fills it with group headers plus the
 * files of any expanded group. Toggling a group changes the expandedGroups set, then rebuilds the
 * rows while keeping the scroll position. "Fix all" passes every grouped file to the owner's
 * fixAll before returning to the owner.
 */
package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;

import org.jspecify.annotations.Nullable;

/**
 * A breakdown of files with warnings, either those from the latest change
 * ("recent") or all current ones. Files are grouped transitively by their
 * relations and each group can be expanded. Clicking a group toggles it;
 * clicking a file jumps to its row on the owner screen. Esc returns too.
 */
@Environment(EnvType.CLIENT)
public class WarningBreakdownScreen extends class_437 {
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_MUTED = 0xFFA0A0A0;
    private static final int COLOR_WARN = 0xFFFFC94D;
    private static final int COLOR_HEADER_BG = 0xFF262626;
    private static final int COLOR_HEADER_BG_HOVER = 0xFF333333;

    private final PackImageSettingsScreen owner;
    private final boolean recentOnly;
    private final List<List<PackImageSession.PackImage>> groups;
    /**
     * Holds indexes into groups rather than the groups themselves. This works because the groups
     * list never changes after construction.
     */
    private final Set<Integer> expandedGroups = new HashSet<>();
    private final long openedAt = System.currentTimeMillis();
    private BreakdownList list;

    public WarningBreakdownScreen(PackImageSettingsScreen owner, PackImageSession session, List<PackImageSession.PackImage> files, boolean recentOnly) {
        super(class_2561.method_43470(""));
        this.owner = owner;
        this.recentOnly = recentOnly;
        this.groups = groupByRelation(session, files);
    }

    /**
     * Groups the given files transitively by relation. The walk follows the
     * whole related graph, but only files from the given list are kept in a
     * group. Groups are sorted by path, and so are the files inside them.
     */
    private static List<List<PackImageSession.PackImage>> groupByRelation(
        PackImageSession session,
        List<PackImageSession.PackImage> files
    ) {
        // Ids of the files passed in; only these are kept in groups, though the walk goes through
        // other files too.
        Set<class_2960> wanted = new HashSet<>();
        for (PackImageSession.PackImage file : files) {
            wanted.add(file.id());
        }
        List<List<PackImageSession.PackImage>> groups = new ArrayList<>();
        Set<class_2960> visited = new HashSet<>();
        // A file already reached by an earlier walk is skipped, so each file lands in exactly one
        // group. A duplicate entry in files is also skipped.
        for (PackImageSession.PackImage start : files) {
            if (visited.contains(start.id())) continue;
            List<PackImageSession.PackImage> group = new ArrayList<>();
            Deque<class_2960> queue = new ArrayDeque<>();
            queue.add(start.id());
            visited.add(start.id());
            while (!queue.isEmpty()) {
                class_2960 current = queue.poll();
                // The related ids are followed even when byId gives null or the file is not
                // wanted. So two warned files linked only through an unwarned file still share a
                // group.
                PackImageSession.PackImage file = session.byId(current);
                if (file != null && wanted.contains(current)) group.add(file);
                for (class_2960 next : session.relatedToNow(current)) {
                    // Set.add returns false for ids already seen, which keeps cycles in the
                    // relation graph from looping.
                    if (visited.add(next)) queue.add(next);
                }
            }
            group.sort(Comparator.comparing(PackImageSession.PackImage::path));
            groups.add(group);
        }
        // Groups are ordered by their first file, which is the smallest path after the sort inside
        // each group.
        groups.sort(Comparator.comparing(group -> group.get(0).path()));
        return groups;
    }

    @Override
    protected void method_25426() {
        // The list is at least 20 px tall and starts at y 56, below the three heading lines at 16,
        // 30 and 44. It leaves room for the buttons at the bottom.
        this.list = new BreakdownList(this.field_22787, this.field_22789, Math.max(20, this.field_22790 - 96), 56);
        this.list.method_46421(0);
        this.method_37063(this.list);
        // This must run after the list exists, because rows are inner instances created through
        // this.list.
        this.rebuildRows();
        this.method_37063(
            class_4185.method_46430(class_2561.method_43470(Lang.fmt("Fix all (%1$d)", "一括修正 (%1$d件)", this.totalFiles())), b -> {
                // Fixing is handed to the owner with the flattened list, then this screen returns
                // to the owner straight away.
                this.owner.fixAll(this.allFiles());
                this.owner.returnFromChild();
            }).method_46434(this.field_22789 / 2 - 154, this.field_22790 - 28, 150, 20).method_46431()
        );
        this.method_37063(
            class_4185.method_46430(Lang.tr("Back", "戻る"), b -> this.owner.returnFromChild())
                .method_46434(this.field_22789 / 2 + 4, this.field_22790 - 28, 150, 20)
                .method_46431()
        );
    }

    /**
     * The files in group order, then path order within each group.
     */
    private List<PackImageSession.PackImage> allFiles() {
        List<PackImageSession.PackImage> all = new ArrayList<>();
        for (List<PackImageSession.PackImage> group : this.groups) {
            all.addAll(group);
        }
        return all;
    }

    private int totalFiles() {
        int n = 0;
        for (List<PackImageSession.PackImage> group : this.groups) {
            n += group.size();
        }
        return n;
    }

    private void rebuildRows() {
        // Each group adds a header row, followed by one row per file only when its index is in
        // expandedGroups.
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < this.groups.size(); i++) {
            List<PackImageSession.PackImage> group = this.groups.get(i);
            rows.add(this.list.new GroupRow(i, group));
            if (this.expandedGroups.contains(i)) {
                for (PackImageSession.PackImage file : group) {
                    rows.add(this.list.new FileRow(file));
                }
            }
        }
        this.list.setRows(rows);
    }

    private void toggleGroup(int index) {
        // Set.remove returns true if the group was expanded, which collapses it; otherwise the
        // index is added. Either way the rows are rebuilt.
        if (!this.expandedGroups.remove(index)) {
            this.expandedGroups.add(index);
        }
        this.rebuildRows();
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Clicks within 250 ms of opening are swallowed, so the click that opened this screen does
        // not toggle a group.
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
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        graphics.method_27534(
            this.field_22793,
            this.recentOnly
                ? Lang.tr("Warnings from this change", "今回の変更による警告")
                : Lang.tr("All current warnings", "現在あるすべての警告"),
            this.field_22789 / 2,
            16,
            COLOR_TEXT
        );
        graphics.method_25300(
            this.field_22793,
            Lang.fmt(
                "%1$d file(s) that may not display as the pack intends",
                "%1$d件 (OFFのままだと正しく表示されない可能性があります)",
                this.totalFiles()
            ),
            this.field_22789 / 2,
            30,
            COLOR_MUTED
        );
        graphics.method_25300(
            this.field_22793,
            Lang.str("Click a group to expand it; click a file to jump to it.",
                "グループをクリックで展開、ファイルをクリックで移動します。"),
            this.field_22789 / 2,
            44,
            COLOR_MUTED
        );
    }

    /**
     * One collapsing list. Group rows draw a header background; file rows
     * draw a light highlight when hovered.
     */
    @Environment(EnvType.CLIENT)
    private class BreakdownList extends class_4280<Row> {
        BreakdownList(class_310 minecraft, int width, int height, int y) {
            super(minecraft, width, height, y, 26);
        }

        void setRows(List<Row> rows) {
            // The scroll amount is saved before clearing and restored after, so expanding or
            // collapsing a group does not jump the view. Headers get 22 px rows and files 26 px.
            double scroll = this.method_44387();
            this.method_25339();
            for (Row row : rows) {
                this.method_73370(row, row instanceof GroupRow ? 22 : 26);
            }
            this.method_44382(scroll);
        }

        @Override
        public int method_25322() {
            // Rows are at most 340 px wide and 20 px narrower than the list. A 300 px window gives
            // 280.
            return Math.min(this.method_25368() - 20, 340);
        }

        @Override
        public @Nullable class_364 method_25399() {
            return super.method_25336();
        }

        @Environment(EnvType.CLIENT)
        class GroupRow extends Row {
            private final int index;
            private final List<PackImageSession.PackImage> group;

            GroupRow(int index, List<PackImageSession.PackImage> group) {
                this.index = index;
                this.group = group;
            }

            private String label() {
                String head = this.group.get(0).fileName();
                String extra = this.group.size() > 1 ? Lang.str(" and more", " ほか") : "";
                // Produces, for example, "▶ a.png and more (3)". A one-file group drops " and
                // more", and an expanded group shows "▼".
                return (WarningBreakdownScreen.this.expandedGroups.contains(this.index) ? "▼ " : "▶ ")
                    + Lang.fmt("%1$s%2$s (%3$d)", "%1$s%2$s (%3$d件)", head, extra, this.group.size());
            }

            @Override
            public class_2561 method_37006() {
                return class_2561.method_43470(this.label());
            }

            @Override
            public boolean method_25402(class_11909 event, boolean doubleClick) {
                // A left click toggles this group. The rows are rebuilt at once, so this row
                // object is replaced.
                if (event.method_74245() == 0) {
                    WarningBreakdownScreen.this.toggleGroup(this.index);
                    return true;
                }
                return false;
            }

            @Override
            public void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
                // Header bar slightly larger than the row content.
                graphics.method_25294(
                    this.method_73380() - 2,
                    this.method_73382() - 1,
                    this.method_73389() + 2,
                    this.method_73386() + 1,
                    hovered ? COLOR_HEADER_BG_HOVER : COLOR_HEADER_BG
                );
                // The 8 px label is centred vertically within the row and drawn in the warning
                // colour.
                graphics.method_25303(
                    BreakdownList.this.field_22740.field_1772,
                    this.label(),
                    this.method_73380() + 4,
                    this.method_73382() + (this.method_73384() - 8) / 2,
                    COLOR_WARN
                );
            }
        }

        @Environment(EnvType.CLIENT)
        class FileRow extends Row {
            private final PackImageSession.PackImage file;

            FileRow(PackImageSession.PackImage file) {
                this.file = file;
            }

            @Override
            public class_2561 method_37006() {
                return class_2561.method_43470(this.file.fileName());
            }

            @Override
            public boolean method_25402(class_11909 event, boolean doubleClick) {
                if (event.method_74245() == 0) {
                    // A left click hands the file to the owner, which jumps to that file's row.
                    WarningBreakdownScreen.this.owner.jumpToRelated(this.file);
                    return true;
                }
                return false;
            }

            @Override
            public void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
                // File rows are indented 12 px so they read as children of the header above them.
                int x = this.method_73380() + 12;
                if (hovered) {
                    graphics.method_25294(
                        this.method_73380() - 2,
                        this.method_73382() - 1,
                        this.method_73389() + 2,
                        this.method_73386() + 1,
                        0x30FFFFFF
                    );
                }
                // The name is drawn 3 px below the row top and the path at 14 px, so both fit in
                // the 26 px file row.
                graphics.method_25303(BreakdownList.this.field_22740.field_1772, this.file.fileName(), x, this.method_73382() + 3, COLOR_WARN);
                graphics.method_25303(BreakdownList.this.field_22740.field_1772, this.file.path(), x, this.method_73382() + 14, COLOR_MUTED);
            }
        }
    }

    /**
     * A common base type lets group headers and file rows live in one list.
     */
    @Environment(EnvType.CLIENT)
    private abstract static class Row extends class_4280.class_4281<Row> {
    }
}
