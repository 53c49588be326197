/*
 * Lists pack image files with errors or warnings, lets the user tick files by clicking their rows,
 * and applies fixes through the owning PackImageSettingsScreen. One constructor shows a single
 * list chosen by errorMode; the other shows both lists under headers that collapse on click.
 * Selection is kept as a set of ids. After each fix the screen drops the files the owner reports
 * as resolved, refreshes the button labels and rebuilds the rows, and it leaves once both lists
 * are empty. Leaving goes to issueFlowNext when opened from a toggle and to returnFromChild
 * otherwise; backing out of a first toggle step goes to issueFlowRevert.
 */
package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;

import org.jspecify.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class IssueListScreen extends class_437
{
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_MUTED = 0xFFA0A0A0;
    private static final int COLOR_WARN = 0xFFFFC94D;
    private static final int COLOR_ERROR = 0xFFFF5555;
    private static final int COLOR_SELECT = 0xFF66C8F0;
    private static final int COLOR_HEADER_BG = 0xFF262626;
    private static final int COLOR_HEADER_BG_HOVER = 0xFF333333;

    private final PackImageSettingsScreen owner;
    /**
     * Set only by the two-list constructor; it picks the button layout, the row layout and the
     * title.
     */
    private final boolean unified;
    /**
     * Together with first, decides where leaving goes; see proceed and backOrCancel.
     */
    private final boolean fromToggle;
    private final boolean errorMode;
    /**
     * Chooses owner.fixAll over owner.fixIssues, and picks the ON or OFF word in the title.
     */
    private final boolean recommendOn;
    private final boolean first;

    /**
     * Private sorted copies. fix removes resolved entries from them, and the button counts and
     * rows are rebuilt from them.
     */
    private final List<PackImageSession.PackImage> errors;
    private final List<PackImageSession.PackImage> warnings;
    /**
     * Holds ids, not file objects. selectedFiles maps them back by scanning both lists, so an id
     * whose file has left the lists no longer counts.
     */
    private final Set<class_2960> selected = new HashSet<>();

    /**
     * Read only in unified mode, where they decide whether each section's files are shown.
     */
    private boolean errorsExpanded = true;
    private boolean warningsExpanded = true;
    private final long openedAt = System.currentTimeMillis();

    private IssueList list;
    private class_4185 fixSelectedButton;
    /** Fix all in single mode; Fix errors and Fix warnings in unified mode. */
    private class_4185 fixAllButton;
    private class_4185 fixErrorsButton;
    private class_4185 fixWarningsButton;

    public IssueListScreen(PackImageSettingsScreen owner, List<PackImageSession.PackImage> files,
                           boolean errorMode, boolean fromToggle, boolean recommendOn, boolean first)
    {
        super(class_2561.method_43470(""));
        this.owner = owner;
        this.unified = false;
        this.errorMode = errorMode;
        this.fromToggle = fromToggle;
        this.recommendOn = recommendOn;
        this.first = first;
        // In single mode the files go to one list and the other stays empty, so code that scans
        // both lists works in either mode.
        this.errors = errorMode ? sorted(files) : new ArrayList<>();
        this.warnings = errorMode ? new ArrayList<>() : sorted(files);
    }

    public IssueListScreen(PackImageSettingsScreen owner, List<PackImageSession.PackImage> errors,
                           List<PackImageSession.PackImage> warnings)
    {
        super(class_2561.method_43470(""));
        this.owner = owner;
        // All flow flags are false here, so proceed always returns to the owner through
        // returnFromChild.
        this.unified = true;
        this.errorMode = false;
        this.fromToggle = false;
        this.recommendOn = false;
        this.first = false;
        this.errors = sorted(errors);
        this.warnings = sorted(warnings);
    }

    private static List<PackImageSession.PackImage> sorted(List<PackImageSession.PackImage> files)
    {
        // Sorting a new ArrayList leaves the caller's list untouched and gives fix a list it may
        // shrink.
        List<PackImageSession.PackImage> out = new ArrayList<>(files);
        out.sort(Comparator.comparing(PackImageSession.PackImage::path));
        return out;
    }

    @Override
    protected void method_25426()
    {
        // The list starts 52 pixels down and is the screen height minus 92, but at least 20. A
        // 240-pixel screen gives 148, ending at 200, above the buttons at 212.
        list = new IssueList(this.field_22787, this.field_22789, Math.max(20, this.field_22790 - 92), 52);
        list.method_46421(0);
        this.method_37063(list);
        // Rows are inner instances of the list, so this call must follow the list's creation.
        rebuildRows();

        int by = this.field_22790 - 28;

        if (unified)
        {
            // The unified row spans -189 to +189 around the centre with 6-pixel gaps: 70 + 6 + 110
            // + 6 + 90 + 6 + 90 = 378.
            this.method_37063(class_4185.method_46430(Lang.tr("Back", "戻る"), b -> owner.returnFromChild())
                .method_46434(this.field_22789 / 2 - 189, by, 70, 20).method_46431());

            // Labels start empty and are filled by the update calls at the end of this method.
            fixSelectedButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), b -> fixSelected())
                .method_46434(this.field_22789 / 2 - 113, by, 110, 20).method_46431());

            // Each lambda reads the field at click time, so a click fixes whatever the list holds
            // at that moment.
            fixErrorsButton = this.method_37063(new GreenButton(this.field_22789 / 2 + 3, by, 90, 20,
                class_2561.method_43473(), () -> fix(errors)));
            fixWarningsButton = this.method_37063(new GreenButton(this.field_22789 / 2 + 99, by, 90, 20,
                class_2561.method_43473(), () -> fix(warnings)));
        }
        else
        {
            // This is the same list object that fix shrinks, so Fix all never re-sends resolved
            // files.
            List<PackImageSession.PackImage> all = errorMode ? errors : warnings;
            // Cancel wording is used on a first step. Whether that click actually reverts also
            // depends on fromToggle, in backOrCancel.
            class_2561 backLabel = first ? Lang.tr("Cancel", "キャンセル") : Lang.tr("Back", "戻る");
            this.method_37063(class_4185.method_46430(backLabel, b -> backOrCancel())
                .method_46434(this.field_22789 / 2 - 152, by, 98, 20).method_46431());

            // Single row: three 98-wide buttons spanning -152 to +152 with 5-pixel gaps.
            fixAllButton = this.method_37063(new GreenButton(this.field_22789 / 2 - 49, by, 98, 20,
                class_2561.method_43473(), () -> fix(all)));

            fixSelectedButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), b -> fixSelected())
                .method_46434(this.field_22789 / 2 + 54, by, 98, 20).method_46431());
        }
        updateFixSelectedLabel();
        updateFixCountLabels();
    }

    /** The counts follow the lists, which shrink as fixes resolve files. */
    private void updateFixCountLabels()
    {
        if (unified)
        {
            // For example, three remaining errors read Fix errors (3).
            fixErrorsButton.method_25355(class_2561.method_43470(Lang.fmt("Fix errors (%1$d)", "エラー修正 (%1$d)", errors.size())));
            fixWarningsButton.method_25355(class_2561.method_43470(Lang.fmt("Fix warnings (%1$d)", "警告修正 (%1$d)", warnings.size())));
        }
        else
        {
            fixAllButton.method_25355(class_2561.method_43470(Lang.fmt("Fix all (%1$d)", "一括修正 (%1$d)", (errorMode ? errors : warnings).size())));
        }
    }

    private void updateFixSelectedLabel()
    {
        // Guards against calls made before the buttons exist.
        if (fixSelectedButton != null)
        {
            fixSelectedButton.method_25355(class_2561.method_43470(Lang.str("Fix selected", "選択のみ修正") + " (" + selectedFiles().size() + ")"));
        }
    }

    private List<PackImageSession.PackImage> selectedFiles()
    {
        List<PackImageSession.PackImage> out = new ArrayList<>();
        // Errors come first, then warnings, each in sorted path order.
        for (PackImageSession.PackImage f : errors)
        {
            if (selected.contains(f.id())) out.add(f);
        }
        for (PackImageSession.PackImage f : warnings)
        {
            if (selected.contains(f.id())) out.add(f);
        }
        return out;
    }

    private void fixSelected()
    {
        List<PackImageSession.PackImage> sel = selectedFiles();
        // With nothing ticked the button acts as skip: no fix is applied, just a click sound and
        // the same exit as finishing.
        if (sel.isEmpty())
        {
            clickSound();
            proceed();
            return;
        }
        fix(sel);
    }

    private void fix(List<PackImageSession.PackImage> files)
    {
        // Returns without sound or exit, so a button showing a zero count does nothing.
        if (files.isEmpty())
        {
            return;
        }
        clickSound();
        if (recommendOn) owner.fixAll(files);
        else owner.fixIssues(files);
        // Selection is cleared even for files that stay unresolved.
        selected.clear();
        // Only files the owner reports as resolved leave the lists; the others remain for another
        // attempt.
        errors.removeIf(owner::isResolved);
        warnings.removeIf(owner::isResolved);
        // Once both lists are empty the screen leaves through proceed instead of refreshing.
        if (errors.isEmpty() && warnings.isEmpty())
        {
            proceed();
            return;
        }
        updateFixSelectedLabel();
        updateFixCountLabels();
        rebuildRows();
    }

    private void backOrCancel()
    {
        // Backing out of a first toggle step undoes it; every other case behaves like skipping.
        if (fromToggle && first)
        {
            owner.issueFlowRevert();
        }
        else
        {
            proceed();
        }
    }

    private void proceed()
    {
        // Passes errorMode on to the owner's next step.
        if (fromToggle)
        {
            owner.issueFlowNext(errorMode);
        }
        else
        {
            owner.returnFromChild();
        }
    }

    private void rebuildRows()
    {
        List<Row> rows = new ArrayList<>();
        if (unified)
        {
            // Both headers are added even when collapsed or empty, so a section can always be
            // reopened.
            rows.add(list.new SectionRow(true));
            if (errorsExpanded)
            {
                for (PackImageSession.PackImage f : errors)
                {
                    rows.add(list.new FileRow(f, true));
                }
            }
            rows.add(list.new SectionRow(false));
            if (warningsExpanded)
            {
                for (PackImageSession.PackImage f : warnings)
                {
                    rows.add(list.new FileRow(f, false));
                }
            }
        }
        else
        {
            List<PackImageSession.PackImage> all = errorMode ? errors : warnings;
            for (PackImageSession.PackImage f : all)
            {
                // In single mode every row takes its colour from errorMode.
                rows.add(list.new FileRow(f, errorMode));
            }
        }
        list.setRows(rows);
    }

    private void toggleSelect(PackImageSession.PackImage file)
    {
        // remove returns false when the id was absent, and the id is then added, so one call flips
        // the state.
        if (!selected.remove(file.id()))
        {
            selected.add(file.id());
        }
        updateFixSelectedLabel();
        clickSound();
    }

    /**
     * Static so the row classes and the screen share it.
     */
    static void clickSound()
    {
        class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick)
    {
        // Ignore clicks in the first moments after opening
        if (System.currentTimeMillis() - openedAt < 250)
        {
            // Consuming the click blocks the list and buttons for 250 ms after opening.
            return true;
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public void method_25419()
    {
        // Same routing as the Back or Cancel button.
        if (fromToggle && first)
        {
            owner.issueFlowRevert();
        }
        else
        {
            proceed();
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick)
    {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // Unified titles are white; single mode uses the red or yellow of its list.
        int titleColor = unified ? COLOR_TEXT : (errorMode ? COLOR_ERROR : COLOR_WARN);
        String kind = unified
            ? Lang.str("Errors and warnings", "エラーと警告")
            : (errorMode ? Lang.str("Errors", "エラー") : Lang.str("Warnings", "警告"));
        String dir = recommendOn ? Lang.str("ON", "ON") : Lang.str("OFF", "OFF");
        String title = Lang.fmt("%1$s - consider also turning related files %2$s",
            "%1$s - 関連ファイルも合わせて%2$sにすることを推奨します", kind, dir);
        graphics.method_25300(this.field_22793, title, this.field_22789 / 2, 16, titleColor);
        // A faint (skip) hint is drawn centred 10 pixels above Fix selected while nothing is
        // ticked.
        if (fixSelectedButton != null && selectedFiles().isEmpty())
        {
            graphics.method_25300(this.field_22793, Lang.str("(skip)", "(スキップ)"),
                fixSelectedButton.method_46426() + fixSelectedButton.method_25368() / 2,
                fixSelectedButton.method_46427() - 10, 0x80FFFFFF);
        }
    }

    @Environment(EnvType.CLIENT)
    private static class GreenButton extends class_4185
    {
        GreenButton(int x, int y, int w, int h, class_2561 msg, Runnable action)
        {
            super(x, y, w, h, msg, b -> action.run(), field_40754);
        }

        @Override
        protected void method_75752(class_332 g, int mx, int my, float pt)
        {
            // Drawn in three layers: a 1-pixel light green border, a green body that lightens on
            // hover, then the centred label. With height 20 the text sits (20 - 8) / 2 = 6 pixels
            // down.
            boolean over = this.method_25367();
            g.method_25294(this.method_46426() - 1, this.method_46427() - 1,
                this.method_46426() + this.field_22758 + 1, this.method_46427() + this.field_22759 + 1, 0xFF8CF0A8);
            g.method_25294(this.method_46426(), this.method_46427(),
                this.method_46426() + this.field_22758, this.method_46427() + this.field_22759,
                over ? 0xFF3BA862 : 0xFF2E8B4E);
            g.method_27534(class_310.method_1551().field_1772, this.method_25369(),
                this.method_46426() + this.field_22758 / 2, this.method_46427() + (this.field_22759 - 8) / 2, COLOR_TEXT);
        }
    }

    /**
     * Common base so the list can hold both header rows and file rows.
     */
    @Environment(EnvType.CLIENT)
    private abstract static class Row extends class_4280.class_4281<Row>
    {
    }

    @Environment(EnvType.CLIENT)
    private class IssueList extends class_4280<Row>
    {
        IssueList(class_310 minecraft, int width, int height, int y)
        {
            // 26 is the default row height; setRows gives headers 22 instead.
            super(minecraft, width, height, y, 26);
        }

        void setRows(List<Row> rows)
        {
            // The scroll value is read before clearing and written back after refilling, so a
            // rebuild triggered by a click does not move the view.
            double scroll = this.method_44387();
            this.method_25339();
            for (Row row : rows)
            {
                this.method_73370(row, row instanceof SectionRow ? 22 : 26);
            }
            this.method_44382(scroll);
        }

        @Override
        public int method_25322()
        {
            // Rows are 16 narrower than the list but capped at 460: a 400-wide list gives 384, and
            // a 1000-wide one gives 460.
            return Math.min(this.method_25368() - 16, 460);
        }

        @Override
        public @Nullable class_364 method_25399()
        {
            return super.method_25336();
        }

        @Environment(EnvType.CLIENT)
        class SectionRow extends Row
        {
            /**
             * True for the errors header, false for warnings.
             */
            private final boolean error;

            SectionRow(boolean error)
            {
                this.error = error;
            }

            private String label()
            {
                // Computed on each call, so the count and the arrow follow fixes and toggles, e.g.
                // ▼ Errors (3).
                int n = (error ? errors : warnings).size();
                boolean open = error ? errorsExpanded : warningsExpanded;
                String name = error ? Lang.str("Errors", "エラー") : Lang.str("Warnings", "警告");
                return (open ? "▼ " : "▶ ") + Lang.fmt("%1$s (%2$d)", "%1$s (%2$d件)", name, n);
            }

            @Override
            public class_2561 method_37006()
            {
                return class_2561.method_43470(label());
            }

            @Override
            public boolean method_25402(class_11909 event, boolean doubleClick)
            {
                // A left click flips this section's flag and rebuilds every row, this header
                // included; other buttons are not handled.
                if (event.method_74245() == 0)
                {
                    if (error)
                    {
                        errorsExpanded = !errorsExpanded;
                    }
                    else
                    {
                        warningsExpanded = !warningsExpanded;
                    }
                    clickSound();
                    rebuildRows();
                    return true;
                }
                return false;
            }

            @Override
            public void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick)
            {
                // The background is 2 pixels wider on each side and 1 pixel taller above and below
                // than the row box.
                graphics.method_25294(this.method_73380() - 2, this.method_73382() - 1,
                    this.method_73389() + 2, this.method_73386() + 1,
                    hovered ? COLOR_HEADER_BG_HOVER : COLOR_HEADER_BG);
                graphics.method_25303(IssueList.this.field_22740.field_1772, label(),
                    this.method_73380() + 4, this.method_73382() + (this.method_73384() - 8) / 2,
                    error ? COLOR_ERROR : COLOR_WARN);
            }
        }

        @Environment(EnvType.CLIENT)
        class FileRow extends Row
        {
            private final PackImageSession.PackImage file;
            private final boolean error;

            FileRow(PackImageSession.PackImage file, boolean error)
            {
                this.file = file;
                this.error = error;
            }

            @Override
            public class_2561 method_37006()
            {
                return class_2561.method_43470(file.fileName());
            }

            @Override
            public boolean method_25402(class_11909 event, boolean doubleClick)
            {
                // A left click anywhere on the row toggles the file, not just a click on the box.
                if (event.method_74245() == 0)
                {
                    toggleSelect(file);
                    return true;
                }
                return false;
            }

            @Override
            public void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick)
            {
                // Selection is read from the id set each frame, so the row keeps no selection
                // state of its own.
                boolean sel = selected.contains(file.id());
                if (hovered || sel)
                {
                    graphics.method_25294(this.method_73380() - 2, this.method_73382() - 1,
                        this.method_73389() + 2, this.method_73386() + 1,
                        sel ? 0x3066C8F0 : 0x30FFFFFF);
                }

                // Checkbox outline, filled when selected
                int box = 12;
                // The box sits 2 pixels in from the row's left edge, centred vertically: for row
                // height h its top is (h - 12) / 2 below the row top.
                int bx = this.method_73380() + 2;
                int by = this.method_73382() + (this.method_73384() - box) / 2;
                int color = sel ? COLOR_SELECT : 0xFFAAAAAA;
                // Four 1-pixel strips form the outline.
                graphics.method_25294(bx, by, bx + box, by + 1, color);
                graphics.method_25294(bx, by + box - 1, bx + box, by + box, color);
                graphics.method_25294(bx, by, bx + 1, by + box, color);
                graphics.method_25294(bx + box - 1, by, bx + box, by + box, color);
                if (sel)
                {
                    // The inner fill is inset 3 pixels, making a 6x6 square.
                    graphics.method_25294(bx + 3, by + 3, bx + box - 3, by + box - 3, COLOR_SELECT);
                }

                // Text starts 6 pixels past the box. The file name is drawn 3 pixels below the row
                // top, and the full path sits 14 pixels down in grey.
                int tx = bx + box + 6;
                int c = error ? COLOR_ERROR : COLOR_WARN;
                graphics.method_25303(IssueList.this.field_22740.field_1772, file.fileName(),
                    tx, this.method_73382() + 3, c);
                graphics.method_25303(IssueList.this.field_22740.field_1772, file.path(),
                    tx, this.method_73382() + 14, COLOR_MUTED);
            }
        }
    }
}
