package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession;
import com.bl.resourcepacksettings.PackImageSession.PackImage;
import com.bl.resourcepacksettings.ResourcePackSettingsClient;
import com.bl.resourcepacksettings.RpsConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3288;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** The per-pack file overview. */
@Environment(EnvType.CLIENT)
public class PackImageSettingsScreen extends class_437 {
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_SUBTITLE = 0xFFA0A0A0;

    private final class_437 parent;
    private final class_3288 pack;
    private final Set<String> disabled;
    private final Set<String> originalDisabled;

    @Environment(EnvType.CLIENT)
    public enum Category {
        TEXTURES, OTHERS
    }

    private final Set<Category> expandedCategories = EnumSet.noneOf(Category.class);

    /** A pending "after you turned X on/off" prompt for one related file. */
    @Environment(EnvType.CLIENT)
    private record PromptEntry(PackImage target, boolean turningOn) {
    }

    // Pending prompts, a FIFO queue walked one at a time.
    private final Deque<PromptEntry> promptQueue = new ArrayDeque<>();
    private final Set<class_2960> promptSeen = new HashSet<>();
    // The set the current toggle changed from, so declining a cascade can undo it.
    private Set<String> chainSnapshot = Set.of();
    // Keep the loaded session across a sub-screen round trip. Closing this screen for real
    // closes it instead. Set when handing off, consumed by removed().
    private boolean keepSessionOnRemove;
    // Scroll to restore coming back from a sub-screen. Negative means start at the top.
    private double savedScroll = -1.0;
    // Row to scroll to and highlight after returning from a sub-view. Cleared once used.
    private class_2960 pendingFocus;
    // Swallow clicks until this time. Right after returning, so a buffered ghost click
    // cannot land on a relayouted row.
    private long clickGraceUntil;

    private List<PackImage> currentWarnings = List.of();
    // The yellow set before the current change.
    private Set<class_2960> yellowBefore;
    // Files listed in the yellow toast, how long it shows, and where it sits on screen.
    private List<PackImage> toastFiles = List.of();
    private long toastUntil;
    private int toastX;
    private int toastY;
    private int toastWidth;
    private class_4185 warnButton;
    // Auto-fix toggle rect in the bottom-left, recorded each frame.
    private int autoFixX;
    private int autoFixY;
    private int autoFixW;
    private int autoFixH;
    private class_4185 viewButton;
    private ImageEntryList.ListMode viewMode = ImageEntryList.ListMode.LIST;
    private int viewScale = 50;
    // File shown in the enlarged-image overlay, opened by a right-click.
    private PackImage previewFile;
    // File under the cursor this frame, for a hover preview. Reset each frame in render().
    private PackImage hoverPreview;
    private int previewBackX;
    private int previewBackY;     // the preview's Back button
    private int previewBackW;
    private int previewBackH;
    // Whether the last toggle turned its file on (true) or off (false).
    private boolean lastToggleTurningOn;
    // The session's graph finishes after this screen opens; re-resolve the warnings
    // once it is ready.
    private boolean warningsSynced;
    private PackImageSession session;
    private ImageEntryList list;
    private class_342 search;
    private String filter = "";

    public PackImageSettingsScreen(class_437 parent, class_3288 pack) {
        super(class_2561.method_43470(""));
        this.parent = parent;
        this.pack = pack;
        // The working copy of the pack's disabled ids, compared by toString() everywhere. Toggles
        // edit only this copy; RpsConfig sees it only when the screen closes with changes.
        this.disabled = new HashSet<>(RpsConfig.disabledFor(pack.method_14463()));
        // A frozen copy of the starting state. method_25419 compares against it to decide whether
        // to save and reload at all.
        this.originalDisabled = Set.copyOf(disabled);
    }

    @Override
    protected void method_25426() {
        Lang.detect();
        // method_25426 runs again every time a child screen hands back to this one. The session is
        // opened only on the first run and reused after that, so a round trip does not reload the
        // pack.
        if (session == null) {
            session = PackImageSession.open(pack);
        }

        // The list starts at y 56 and leaves 30 + 84 px for the header and the bottom buttons. It
        // is never shorter than 20 px, so a very small window still gets a list.
        list = new ImageEntryList(field_22787, this, field_22789,
                Math.max(20, field_22790 - 30 - 84), 56);
        list.method_46421(0);
        list.setListMode(viewMode);
        list.setUiScale(viewScale);
        method_37063(list);

        // search field, centered above the list.
        search = new class_342(field_22793, field_22789 / 2 - 160, 22, 210, 20,
                Lang.tr("Search by file name", "\u30d5\u30a1\u30a4\u30eb\u540d\u3067\u691c\u7d22"));
        search.method_47404(Lang.tr("Search by name or type", "\u540d\u524d\u30fb\u7a2e\u985e\u3067\u691c\u7d22"));
        search.method_1852(filter);
        search.method_1863(value -> {
            filter = value;
            refreshList();
            // A new filter can shrink the list below the old scroll offset, so the scroll goes
            // back to the top.
            list.method_44382(0);
        });
        method_37063(search);

        // List / grid view toggle.
        viewButton = method_37063(class_4185.method_46430(viewButtonLabel(),
                        b -> toggleListMode())
                .method_46434(field_22789 / 2 + 54, 22, 20, 20).method_46431());
        // Display-size slider, same y as the view button.
        method_37063(new UiSizeSlider(field_22789 / 2 + 78, 22, 82, 20));

        int y = field_22790 - 52;
        method_37063(class_4185.method_46430(Lang.tr("Turn all on", "\u3059\u3079\u3066\u30aa\u30f3"), b -> handOff(new ConfirmActionScreen(this, Lang.str("Turn all shown files ON?", "\u8868\u793a\u4e2d\u306e\u3059\u3079\u3066\u306e\u30d5\u30a1\u30a4\u30eb\u3092ON\u306b\u3057\u307e\u3059\u304b\uff1f"),
                        Lang.tr("Turn all on", "\u3059\u3079\u3066\u30aa\u30f3"), () -> performSetAll(true))))
                .method_46434(field_22789 / 2 - 121, y, 78, 20).method_46431());
        method_37063(class_4185.method_46430(Lang.tr("Turn all off", "\u3059\u3079\u3066\u30aa\u30d5"), b -> handOff(new ConfirmActionScreen(this, Lang.str("Turn all shown files OFF?", "\u8868\u793a\u4e2d\u306e\u3059\u3079\u3066\u306e\u30d5\u30a1\u30a4\u30eb\u3092OFF\u306b\u3057\u307e\u3059\u304b\uff1f"),
                        Lang.tr("Turn all off", "\u3059\u3079\u3066\u30aa\u30d5"), () -> performSetAll(false))))
                .method_46434(field_22789 / 2 - 39, y, 78, 20).method_46431());
        method_37063(class_4185.method_46430(Lang.tr("Reset", "\u30ea\u30bb\u30c3\u30c8"), b -> openConfirmReset())
                .method_46434(field_22789 / 2 + 43, y, 78, 20).method_46431());

        method_37063(class_4185.method_46430(Lang.tr("Done", "\u5b8c\u4e86"), b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 28, 200, 20).method_46431());

        warnButton = method_37063(class_4185.method_46430(class_2561.method_43470(""), b -> openIssues())
                .method_46434(field_22789 - 95, field_22790 - 24, 90, 20).method_46431());

        // Read before counting: a graph that finishes during the count still gets a recount.
        boolean graphReady = session != null && session.isGraphReady();
        refreshList();
        recomputeWarnings();
        updateWarnButton();
        // If the graph is not ready yet, method_25393 will redo the warnings once it is.
        warningsSynced = graphReady;
        // A jump target takes precedence: scroll to it and leave it selected.
        if (pendingFocus != null) {
            // The id may match no row, for example when a category stayed collapsed. That case is
            // only logged and the screen opens unfocused.
            if (!list.focusFile(pendingFocus)) {
                ResourcePackSettingsClient.LOGGER.warn("Jump target row not found: {}", pendingFocus);
            }
            pendingFocus = null;
            // The jump target replaces any saved scroll, so the restore branch below is skipped.
            savedScroll = -1;
            // Clicks are ignored for 250 ms after the list is relaid out.
            clickGraceUntil = System.currentTimeMillis() + 250;
        } else if (savedScroll >= 0) {
            list.method_44382(savedScroll);
            savedScroll = -1;
            clickGraceUntil = System.currentTimeMillis() + 250;
        }
        // Start with the search field focused.
        method_48265(search);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Once the session's graph is ready, recompute the warnings.
        if (!warningsSynced && session != null && session.isGraphReady()) {
            warningsSynced = true;
            recomputeWarnings();
            updateWarnButton();
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Swallow clicks for a moment after returning, so a ghost click aimed at the
        // previous layout cannot land on a row that has just moved.
        if (System.currentTimeMillis() < clickGraceUntil) return true;
        // Preview overlay open: only its Back button reacts; every click is swallowed.
        if (previewFile != null) {
            // Button 0 is the left button. The test is half-open, so x == previewBackX + previewBackW
            // is outside. previewBackX..previewBackH are written only while the overlay draws the
            // Back button.
            if (click.method_74245() == 0
                    && click.comp_4798() >= previewBackX && click.comp_4798() < previewBackX + previewBackW
                    && click.comp_4799() >= previewBackY && click.comp_4799() < previewBackY + previewBackH) {
                previewFile = null;
                class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
            }
            return true;
        }
        // Right-click a file to enlarge it.
        if (click.method_74245() == 1 && list != null) {
            PackImage f = list.fileAt(click.comp_4798(), click.comp_4799());
            if (f != null) {
                openPreview(f);
                return true;
            }
        }
        // Left-click the new-warnings toast to see the warnings it counts.
        if (click.method_74245() == 0 && toastActive()
                && click.comp_4798() >= toastX && click.comp_4798() < toastX + toastWidth
                && click.comp_4799() >= toastY && click.comp_4799() < toastY + 14) {
            toastUntil = 0;
            openBreakdown(liveToastFiles(), true);
            return true;
        }
        // Left-click the bottom-left auto-fix toggle to flip it.
        if (click.method_74245() == 0
                && click.comp_4798() >= autoFixX && click.comp_4798() < autoFixX + autoFixW
                && click.comp_4799() >= autoFixY && click.comp_4799() < autoFixY + autoFixH) {
            toggleAutoFix();
            class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
            return true;
        }
        return super.method_25402(click, doubled);
    }

    private void refreshList() {
        if (list == null) return;
        List<ImageEntryList.Row> rows = new ArrayList<>();
        // With no session both categories show a count of 0 and no rows.
        List<PackImage> images = matching(session == null ? List.of() : session.images(), true);
        List<PackImage> others = matching(session == null ? List.of() : session.others(), false);
        rows.add(list.headerRow(Category.TEXTURES, images.size(), isExpanded(Category.TEXTURES), headerHeightFor(Category.TEXTURES)));
        if (isExpanded(Category.TEXTURES)) addFileRows(rows, images, true);
        rows.add(list.headerRow(Category.OTHERS, others.size(), isExpanded(Category.OTHERS), headerHeightFor(Category.OTHERS)));
        if (isExpanded(Category.OTHERS)) addFileRows(rows, others, false);
        list.setRows(rows);
    }

    /** The view-mode button label, showing the mode you would switch to. */
    private class_2561 viewButtonLabel() {
        // The label names the mode a click switches to, not the current one.
        return class_2561.method_43470(viewMode == ImageEntryList.ListMode.GRID ? "\u2630" : "\u25a6");
    }

    /** Slider for the list text and icon size (1-100, default 50). */
    @Environment(EnvType.CLIENT)
    private class UiSizeSlider extends class_357 {
        UiSizeSlider(int x, int y, int w, int h) {
            // This maps viewScale 1..100 onto the slider's 0..1 range. For example, 50 gives 49 /
            // 99 ≈ 0.495.
            super(x, y, w, h, class_2561.method_43473(), (viewScale - 1) / 99.0);
            method_25346();
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43470(Lang.str("Size", "\u5927\u304d\u3055") + " " + viewScale));
        }

        @Override
        protected void method_25344() {
            // This is the inverse of the constructor mapping. 0.495 * 99 rounds to 49, giving 50
            // again; 0.0 gives 1 and 1.0 gives 100.
            viewScale = 1 + (int) Math.round(field_22753 * 99.0);
            if (list != null) {
                list.setUiScale(viewScale);
                refreshList();      // apply to the existing rows live
            }
        }
    }

    /** Toggle the list between list and grid view. */
    private void toggleListMode() {
        viewMode = (viewMode == ImageEntryList.ListMode.GRID) ? ImageEntryList.ListMode.LIST : ImageEntryList.ListMode.GRID;
        list.setListMode(viewMode);
        if (viewButton != null) viewButton.method_25355(viewButtonLabel());
        refreshList();              // re-build rows for the new mode
        // Grid rows and list rows have different heights, so the old offset means nothing after
        // the switch.
        list.method_44382(0);
    }

    /** Add the rows for a category, in grid rows when the view is in grid mode. */
    private void addFileRows(List<ImageEntryList.Row> rows, List<PackImage> files, boolean images) {
        if (list.listMode() == ImageEntryList.ListMode.GRID) {
            int per = list.gridColumns();
            for (int i = 0; i < files.size(); i += per) {
                // The files are cut into chunks of gridColumns(). With 7 files and 3 columns the
                // rows hold 3, 3 and 1. Each chunk is copied so the row does not keep a subList
                // view backed by files.
                rows.add(list.gridRow(new ArrayList<>(files.subList(i, Math.min(i + per, files.size())))));
            }
        } else {
            for (PackImage file : files) rows.add(list.fileRow(file, images));
        }
    }

    private boolean isExpanded(Category category) {
        // Searching always opens every category so all matches are visible at once.
        return expandedCategories.contains(category) || !filter.trim().isEmpty();
    }

    /** Set the search field. */
    public void searchFor(String text) {
        if (search != null) search.method_1852(text);
    }

    public void toggleCategory(Category category) {
        // remove() returns false when the category was collapsed, and then it is added. This flips
        // the state in one step.
        if (!expandedCategories.remove(category)) expandedCategories.add(category);
        catAnimStart.put(category, System.currentTimeMillis());
        headersSettling = true;
        refreshList();
    }

    /** Animation length for the category accordion open/close. */
    private static final long CAT_ANIM_MS = 100;
    // Per-category time the last expand/collapse started, for the accordion animation.
    private final EnumMap<Category, Long> catAnimStart = new EnumMap<>(Category.class);
    // Set when an accordion animation starts; cleared by the first frame drawn after it ends.
    private boolean headersSettling;

    /** Header height, condensed while a category is open, eased during the accordion animation. */
    int headerHeightFor(Category category) {
        // small is 22 * 3 / 5 = 13 in integer math.
        int full = 22, small = full * 3 / 5;
        int target = isExpanded(category) ? small : full;
        Long t0 = catAnimStart.get(category);
        if (t0 == null) return target;
        long e = System.currentTimeMillis() - t0;
        if (e >= CAT_ANIM_MS) return target;
        // The animation always starts from the opposite height. Expanding at e = 50 ms gives 22 +
        // (13 - 22) * 0.5 = 17.5, which rounds to 18.
        int start = isExpanded(category) ? full : small;
        return Math.round(start + (target - start) * (e / (float) CAT_ANIM_MS));
    }

    /**
     * True while a category accordion animation is running, so the list keeps rebuilding
     * each frame to ease the header heights and the rows below them.
     */
    private boolean headersAnimating() {
        long now = System.currentTimeMillis();
        for (Category c : Category.values()) {
            Long t0 = catAnimStart.get(c);
            if (t0 != null && now - t0 < CAT_ANIM_MS) return true;
        }
        return false;
    }

    public class_2561 categoryLabel(Category category) {
        return category == Category.TEXTURES ? Lang.tr("Textures", "\u30c6\u30af\u30b9\u30c1\u30e3") : Lang.tr("Other files", "\u305d\u306e\u4ed6");
    }

    private List<PackImage> matching(List<PackImage> files, boolean images) {
        // Locale.ROOT keeps the lower-casing independent of the user's locale. A file matches on
        // either its name or its type tag.
        String needle = filter.trim().toLowerCase(Locale.ROOT);
        // With an empty filter the caller gets the session's own list, not a copy.
        if (needle.isEmpty()) return files;
        List<PackImage> result = new ArrayList<>();
        for (PackImage file : files) {
            if (file.fileName().toLowerCase(Locale.ROOT).contains(needle)
                    || ImageEntryList.FileRow.tagFor(file, images).toLowerCase(Locale.ROOT).contains(needle)) {
                result.add(file);
            }
        }
        return result;
    }

    private void setAllFiltered(boolean enabled) {
        if (session == null) return;
        beginChange();
        // The result is copied before addAll, because with no filter matching() returns the
        // session's images list itself.
        List<PackImage> targets = new ArrayList<>(matching(session.images(), true));
        targets.addAll(matching(session.others(), false));
        for (PackImage file : targets) {
            if (enabled) disabled.remove(file.id().toString());
            else disabled.add(file.id().toString());
        }
        endChange();
    }

    public PackImageSession session() {
        return session;
    }

    public boolean isEnabled(PackImage image) {
        return !disabled.contains(image.id().toString());
    }

    // True if it is currently set to on
    public boolean isEnabledId(class_2960 id) {
        return !disabled.contains(id.toString());
    }

    // Open a child screen, keeping the session and scroll position for the way back.
    private void handOff(class_437 child) {
        // The scroll is saved and the session kept only when this screen is the one being left.
        // When a child chains to the next child, the values saved on the first hand-off stay in
        // place.
        if (field_22787.field_1755 == this) {
            keepSessionOnRemove = true;
            savedScroll = list == null ? -1 : list.method_44387();
        }
        field_22787.method_1507(child);
    }

    // Yellow: turned off while an enabled file refers to it, but a fallback still provides it.
    private boolean isYellow(PackImage file) {
        // Only a disabled file can be yellow. An error (isError) needs the opposite fallback
        // result, so a file is never both yellow and an error.
        if (session == null || !disabled.contains(file.id().toString())) return false;
        boolean referencedByOn = false;
        for (class_2960 ref : session.referencersOfNow(file.id())) {
            if (isEnabledId(ref)) {
                referencedByOn = true;
                break;
            }
        }
        if (!referencedByOn) return false;
        // Only yellow while a fallback provider exists
        return session.hasFallbackProvider(file);
    }

    // Collect every yellow file in the pack.
    private void recomputeWarnings() {
        if (session == null) {
            currentWarnings = List.of();
            return;
        }
        List<PackImage> warnings = new ArrayList<>();
        for (PackImage file : session.images()) {
            if (isYellow(file)) warnings.add(file);
        }
        for (PackImage file : session.others()) {
            if (isYellow(file)) warnings.add(file);
        }
        currentWarnings = warnings;
    }

    private void updateWarnButton() {
        if (warnButton == null) return;
        int errs = currentErrorFiles().size();
        int warns = currentWarnings.size();
        // The button is visible only when there is at least one error or warning.
        warnButton.field_22764 = errs + warns > 0;
        warnButton.method_25355(class_2561.method_43470(Lang.fmt("Issues %1$d", "\u554f\u984c %1$d\u4ef6", errs + warns)));
    }

    // Flip auto-fix; turning it on resolves every warning right away.
    private void toggleAutoFix() {
        RpsConfig.setAutoFix(!RpsConfig.autoFix());
        // The setting is read back after the flip, so the resolve runs only when auto-fix is now
        // on.
        if (RpsConfig.autoFix()) resolveAllWarnings();
    }

    // Turn these files on, then resolve every remaining warning across the pack.
    public void fixAll(List<PackImage> files) {
        if (session == null || files.isEmpty()) return;
        for (PackImage file : files) disabled.remove(file.id().toString());
        resolveAllWarnings();
    }

    // Fixpoint: while any yellow file remains, turn every yellow file back on.
    private void resolveAllWarnings() {
        if (session == null) return;
        recomputeWarnings();
        int guard = 0;
        // Each pass re-enables at least one disabled file, because every warning is a disabled
        // file. So the loop ends after at most disabled.size() passes; 4096 is an extra cap.
        while (!currentWarnings.isEmpty() && guard++ < 4096) {
            for (PackImage file : new ArrayList<>(currentWarnings)) {
                disabled.remove(file.id().toString());
            }
            recomputeWarnings();
        }
        updateWarnButton();
        refreshList();
    }

    // Record the yellow set before a change; endChange refreshes the screen after it.
    private void beginChange() {
        recomputeWarnings();
        Set<class_2960> before = new HashSet<>();
        for (PackImage f : currentWarnings) before.add(f.id());
        yellowBefore = before;
    }

    private void endChange() {
        recomputeWarnings();
        // Warnings that the change begun by beginChange added are listed in the toast.
        if (yellowBefore != null) {
            List<PackImage> fresh = new ArrayList<>();
            for (PackImage f : currentWarnings) if (!yellowBefore.contains(f.id())) fresh.add(f);
            yellowBefore = null;
            if (!fresh.isEmpty()) {
                toastFiles = fresh;
                toastUntil = System.currentTimeMillis() + TOAST_MS;
            }
        }
        updateWarnButton();
        refreshList();
    }

    /** How long the new-warnings toast shows. */
    private static final long TOAST_MS = 8000;

    private boolean toastActive() {
        return toastUntil > System.currentTimeMillis() && !liveToastFiles().isEmpty();
    }

    // Toast files that are still yellow.
    private List<PackImage> liveToastFiles() {
        List<PackImage> live = new ArrayList<>();
        for (PackImage file : toastFiles) {
            if (isYellow(file)) live.add(file);
        }
        return live;
    }

    // Reset asks for confirmation first.
    public void openConfirmReset() {
        handOff(new ConfirmResetScreen(this));
    }

    /** Single resolution page holding every warning and error, reached from the Issues button. */
    public void openIssues() {
        if (session == null) return;
        List<PackImage> errs = currentErrorFiles();
        recomputeWarnings();
        List<PackImage> warns = new ArrayList<>(currentWarnings);
        // When there is nothing to list, no screen opens.
        if (errs.isEmpty() && warns.isEmpty()) return;
        handOff(new IssueListScreen(this, errs, warns));
    }

    public void performReset() {
        beginChange();
        disabled.clear();
        endChange();
        // The confirm screen is in front here. Re-showing this screen re-runs method_25426, which
        // restores the scroll saved by handOff.
        field_22787.method_1507(this);
    }

    public void performSetAll(boolean enabled) {
        setAllFiltered(enabled);
        field_22787.method_1507(this);
    }

    public void openBreakdown(List<PackImage> files, boolean recentOnly) {
        if (session == null) return;
        List<PackImage> live = new ArrayList<>();
        for (PackImage file : files) if (isYellow(file)) live.add(file);
        if (live.isEmpty()) return;
        handOff(new WarningBreakdownScreen(this, session, live, recentOnly));
    }

    public void toggle(PackImage file) {
        // Auto-fix OFF: flip only this file, no cascade prompts; queue the issue
        // flow (error -> warning -> decide). Cancel reverts just this toggle.
        if (!RpsConfig.autoFix()) {
            // The snapshot is taken before the flip, so issueFlowRevert restores exactly the state
            // before this click.
            chainSnapshot = new HashSet<>(disabled);
            String key = file.id().toString();
            // remove() returns true when the file was off, so true means the click turns it on.
            boolean on = disabled.remove(key);
            if (!on) disabled.add(key);
            lastToggleTurningOn = on;
            endChange();
            openIssueFlow();
            return;
        }
        // The whole cascade is one change, with a single snapshot to undo.
        chainSnapshot = new HashSet<>(disabled);
        String key = file.id().toString();
        boolean turningOn = disabled.remove(key);     // true = turning on, false = turning off
        if (!turningOn) disabled.add(key);
        lastToggleTurningOn = turningOn;
        queueRelatedPrompts(file, turningOn);
        showNextPrompt();
    }

    // After a toggle, open the errors page if there are any, else the warnings page.
    private void openIssueFlow() {
        List<PackImage> errs = currentErrorFiles();
        if (!errs.isEmpty()) {
            handOff(new IssueListScreen(this, errs, true, true, lastToggleTurningOn, true));
            return;
        }
        List<PackImage> warns = new ArrayList<>(currentWarnings);
        if (!warns.isEmpty()) {
            handOff(new IssueListScreen(this, warns, false, true, lastToggleTurningOn, true));
        }
        // No issues: nothing opens; the toggle already applied.
    }

    // After errors are resolved we return here: if warnings remain, show their page;
    // else finalize.
    public void issueFlowNext(boolean fromErrors) {
        // Only the errors page moves on to a warnings page. Coming from the warnings page goes
        // straight to finalizing.
        if (fromErrors) {
            recomputeWarnings();
            List<PackImage> warns = new ArrayList<>(currentWarnings);
            if (!warns.isEmpty()) {
                handOff(new IssueListScreen(this, warns, false, true, lastToggleTurningOn, false));
                return;
            }
        }
        endChange();
        returnFromChild();
    }

    // Cancel: drop the single triggering toggle and revert to the pre-toggle state.
    public void issueFlowRevert() {
        disabled.clear();
        disabled.addAll(chainSnapshot);
        recomputeWarnings();
        updateWarnButton();
        refreshList();
        returnFromChild();
    }

    public void fixIssues(List<PackImage> errors) {
        if (session == null || errors.isEmpty()) return;
        // The prompt queue and promptSeen are reused here as a breadth-first worklist. promptSeen
        // lets each referencer be queued at most once, so the loop ends. 100000 is an extra cap.
        promptSeen.clear();
        promptQueue.clear();
        // Each erroring file is OFF; force OFF every ON file that references it, and
        // their referencers in turn.
        for (PackImage f : errors) seedReferencerFixes(f);
        int guard = 0;
        while (!promptQueue.isEmpty() && guard++ < 100000) {
            PromptEntry entry = promptQueue.poll();
            String k = entry.target().id().toString();
            // The file may already have been forced off by an earlier entry in this same walk.
            if (disabled.contains(k)) continue;     // already OFF, nothing to do
            disabled.add(k);                        // force OFF
            seedReferencerFixes(entry.target());    // and force OFF what referenced it
        }
        promptSeen.clear();
        recomputeWarnings();
        updateWarnButton();
        refreshList();
    }

    // Queue a force-OFF (a turn-off fix) for every currently-ON file that references target.
    private void seedReferencerFixes(PackImage target) {
        for (class_2960 ref : session.referencersOf(target.id())) {
            // Only referencers that are on, and only the first time each one is seen in the
            // current chain.
            if (!disabled.contains(ref.toString()) && promptSeen.add(ref)) {
                // An id with no matching file is skipped.
                PackImage f = session.byId(ref);
                if (f != null) promptQueue.add(new PromptEntry(f, false));
            }
        }
    }

    // Error: turned off with no fallback provider, while an enabled file still refers to it.
    private boolean isError(PackImage file) {
        if (session == null || !disabled.contains(file.id().toString())
                || session.hasFallbackProvider(file)) return false;
        for (class_2960 ref : session.referencersOfNow(file.id())) {
            if (isEnabledId(ref)) return true;
        }
        return false;
    }

    private List<PackImage> currentErrorFiles() {
        List<PackImage> out = new ArrayList<>();
        if (session == null) return out;
        for (PackImage f : session.images()) if (isError(f)) out.add(f);
        for (PackImage f : session.others()) if (isError(f)) out.add(f);
        return out;
    }

    // True once a file has neither an error nor a warning.
    public boolean isResolved(PackImage file) {
        return !isError(file) && !isYellow(file);
    }

    // Queue cascade prompts. Turning off: every ON file that references this one.
    // Turning on: every OFF file this one references. Without auto-fix, files that a
    // fallback provider covers are skipped.
    private void queueRelatedPrompts(PackImage file, boolean turningOn) {
        // promptSeen removes duplicates across the whole chain. It is cleared only when the chain
        // ends or is cancelled, so in a reference cycle each file is asked about at most once.
        if (session == null) return;
        boolean auto = RpsConfig.autoFix();
        if (!turningOn) {
            // Without auto-fix, a fallback still provides this file, so nothing needs asking.
            if (!auto && session.hasFallbackProvider(file)) return;
            for (class_2960 ref : session.referencersOf(file.id())) {
                if (!disabled.contains(ref.toString()) && promptSeen.add(ref)) {
                    PackImage target = session.byId(ref);
                    if (target != null) promptQueue.add(new PromptEntry(target, false));
                }
            }
        } else {
            for (class_2960 ref : session.referencesOf(file.id())) {
                if (disabled.contains(ref.toString()) && promptSeen.add(ref)) {
                    PackImage target = session.byId(ref);
                    if (target != null) {
                        // Without auto-fix, skip targets a fallback already provides.
                        if (!auto && session.hasFallbackProvider(target)) continue;
                        promptQueue.add(new PromptEntry(target, true));
                    }
                }
            }
        }
    }

    private void showNextPrompt() {
        // Walk the queue, skipping entries already in their intended state. Without
        // auto-fix, ask about the next entry; with it, apply each entry directly and
        // queue its own cascade, then finalize.
        while (!promptQueue.isEmpty()) {
            PromptEntry entry = promptQueue.poll();
            boolean targetOff = disabled.contains(entry.target().id().toString());
            // An entry still needs applying only when the target is off and the entry turns it on,
            // or the target is on and the entry turns it off. Otherwise an earlier answer already
            // set it.
            if (targetOff != entry.turningOn()) continue;
            if (!RpsConfig.autoFix()) {
                // Manual mode: ask the user.
                handOff(new RelatedFilePromptScreen(this, entry.target(), promptQueue.size(), entry.turningOn()));
                // The walk pauses here. promptAnswer or promptAnswerAll continue it when the user
                // answers.
                return;
            }
            String k = entry.target().id().toString();
            if (entry.turningOn()) disabled.remove(k); else disabled.add(k);
            queueRelatedPrompts(entry.target(), entry.turningOn());
        }
        promptSeen.clear();
        endChange();
        // When the walk finished without opening a prompt, this screen is still in front and is
        // not set again.
        if (field_22787.field_1755 != this) field_22787.method_1507(this);
    }

    public void openRelatedFiles(PackImage file) {
        if (session == null) return;
        List<PackImage> related = new ArrayList<>();
        for (class_2960 id : session.relatedTo(file.id())) {
            PackImage target = session.byId(id);
            if (target != null) related.add(target);
        }
        if (related.isEmpty()) return;
        // Related files are ordered by path so the list stays the same between openings.
        related.sort((a, b) -> a.path().compareTo(b.path()));
        handOff(new RelatedFilesScreen(this, file, related));
    }

    // Close the sub-view and show the overview again, focused on the target.
    public void jumpToRelated(PackImage target) {
        // The filter is cleared, and the category forced open below, so that focusFile can find
        // the target row when method_25426 runs.
        filter = "";                 // the target may not match the search
        pendingFocus = target.id();
        // The category is chosen only by the ".png" suffix of the path.
        expandedCategories.add(target.path().endsWith(".png") ? Category.TEXTURES : Category.OTHERS);
        field_22787.method_1507(this);
    }

    public void returnFromChild() {
        field_22787.method_1507(this);
    }

    // Remember which file the cursor is over, for the hover preview.
    public void setHoverPreview(PackImage file) {
        hoverPreview = file;
    }

    public void openPreview(PackImage file) {
        previewFile = file;
    }

    // File to enlarge: the right-clicked one, else the hovered one.
    private PackImage activePreview() {
        return previewFile != null ? previewFile : hoverPreview;
    }

    // Draw the enlarged image centered on a card, with the file name and, for a clicked
    // preview, a Back button.
    private void renderPreviewOverlay(class_332 g) {
        PackImage file = activePreview();
        if (file == null || session == null) return;
        // This dims the whole screen, including the list and buttons underneath.
        g.method_25294(0, 0, field_22789, field_22790, 0xE6101018);
        class_2960 tex = session.previewTexture(file);
        int drawW = 0;
        int drawH = 0;
        int cx = field_22789 / 2;
        int nameY = field_22790 / 2;
        if (tex != null) {
            int iw = session.previewWidth(file), ih = session.previewHeight(file);
            int maxW = field_22789 * 3 / 5, maxH = field_22790 / 2;
            // The image is scaled up or down to fit 3/5 of the width and 1/2 of the height,
            // keeping its aspect ratio. On a 640x360 screen a 16x16 image gets s = min(384/16,
            // 180/16) = 11.25 and is drawn at 180x180.
            float s = Math.min(maxW / (float) iw, maxH / (float) ih);
            // Each side is at least 1 px, even for a very thin image.
            drawW = Math.max(1, (int) (iw * s));
            drawH = Math.max(1, (int) (ih * s));
            cx = (field_22789 - drawW) / 2;
            nameY = (field_22790 - drawH) / 2 - 18;
            // Padded card behind the image/name block, at least as wide as the Back button area.
            int halfW = 52;
            // The card reaches at least 52 px either side of the center, plus 12 px padding, so a
            // narrow image still leaves room for the name and the Back button.
            int cardL = Math.min(cx, field_22789 / 2 - halfW) - 12;
            int cardR = Math.max(cx + drawW, field_22789 / 2 + halfW) + 12;
            int cardT = nameY - 12;
            // A clicked preview needs room for the Back button (44 px); a hover preview only needs
            // room for the name (20 px).
            int cardB = nameY + drawH + (previewFile != null ? 44 : 20);
            g.method_25294(cardL - 2, cardT - 2, cardR + 2, cardB + 2, 0xFFB0B0B0);   // border
            g.method_25294(cardL, cardT, cardR, cardB, 0xFF141420);                   // card fill
            // Frame behind the image.
            g.method_25294(cx - 3, nameY - 3, cx + drawW + 3, nameY + drawH + 3, 0xFFCFCFCF);
            g.method_25294(cx - 2, nameY - 2, cx + drawW + 2, nameY + drawH + 2, 0xFF1A1A1A);
            // Scale the whole image into the draw rect.
            g.method_25302(class_10799.field_56883, tex, cx, nameY, 0, 0, drawW, drawH, iw, ih, iw, ih);
        } else {
            g.method_25300(field_22793, "?", field_22789 / 2, field_22790 / 2, COLOR_TEXT);
        }
        g.method_25300(field_22793, file.fileName(), field_22789 / 2, nameY + drawH + 4, COLOR_TEXT);
        if (previewFile != null) {
            // Centered Back button beneath the file name, so the image stays unobstructed.
            previewBackW = 90; previewBackH = 20;
            previewBackX = field_22789 / 2 - previewBackW / 2;
            previewBackY = nameY + drawH + 16;
            g.method_25294(previewBackX - 1, previewBackY - 1, previewBackX + previewBackW + 1, previewBackY + previewBackH + 1, 0xFF8CF0A8);
            g.method_25294(previewBackX, previewBackY, previewBackX + previewBackW, previewBackY + previewBackH, 0xFF2E8B4E);
            // With previewBackH 20 and 8 px text, (20 - 8) / 2 puts the label 6 px below the
            // button's top edge.
            g.method_25300(field_22793, Lang.str("Back", "\u623b\u308b"), field_22789 / 2, previewBackY + (previewBackH - 8) / 2, COLOR_TEXT);
        }
    }


    // Answer one cascade prompt: apply it if chosen, queue its own cascade, then move on.
    public void promptAnswer(PackImage target, boolean fix, boolean turningOn) {
        if (fix) {
            String k = target.id().toString();
            // Set.remove and Set.add return true only when the set really changed. A file that is
            // already in the target state therefore starts no cascade.
            boolean changed = turningOn ? disabled.remove(k) : disabled.add(k);
            // Only queue related files when this click actually changed the set.
            if (changed) queueRelatedPrompts(target, turningOn);
        }
        showNextPrompt();
    }

    // "Yes to all": apply, then apply the same intended state to every related file in the chain.
    public void promptAnswerAll(PackImage target, boolean turningOn) {
        String k = target.id().toString();
        // This applies the same rule as promptAnswer, then drains the rest of the queue without
        // asking. Entries that are already in their intended state are still skipped.
        boolean changed = turningOn ? disabled.remove(k) : disabled.add(k);
        if (changed) queueRelatedPrompts(target, turningOn);
        while (!promptQueue.isEmpty()) {
            PromptEntry entry = promptQueue.poll();
            // Skip entries already in their intended state.
            boolean targetOff = disabled.contains(entry.target().id().toString());
            if (targetOff != entry.turningOn()) continue;
            String ek = entry.target().id().toString();
            if (entry.turningOn()) disabled.remove(ek); else disabled.add(ek);
            queueRelatedPrompts(entry.target(), entry.turningOn());
        }
        promptSeen.clear();
        endChange();
        returnFromChild();
    }

    // ESC / close: revert the whole triggering toggle chain and go back.
    public void promptCancel() {
        // This restores the state from before the triggering toggle, undoing every answer already
        // applied in this chain.
        disabled.clear();
        disabled.addAll(chainSnapshot);
        promptQueue.clear();
        promptSeen.clear();
        yellowBefore = null;
        recomputeWarnings();
        updateWarnButton();
        field_22787.method_1507(this);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // This is cleared first, so the preview shows only while some row reports a hover during
        // this frame.
        hoverPreview = null;        // re-set by whichever image row is under the cursor this frame
        // animate category headers in sync with the accordion tween, and rebuild once more on the
        // first frame after it, so the headers settle at their final height.
        if (headersSettling) {
            headersSettling = headersAnimating();
            refreshList();
        }
        // While an image preview is open, suppress hover for the whole screen (including the
        // bottom-left auto-fix button) by passing an off-screen cursor.
        int hx = previewFile != null ? -1 : mouseX, hy = previewFile != null ? -1 : mouseY;
        super.method_25394(graphics, hx, hy, delta);

        // Auto-fix toggle, bottom-left. The box is filled when ON.
        boolean on = RpsConfig.autoFix();
        int box = 14, pad = 6;
        // The rectangle is recorded here and read by method_25402 on the next click, so the hit
        // area follows the current window height and label width.
        autoFixX = pad; autoFixY = field_22790 - 22;
        int bx = autoFixX, by = autoFixY;
        String label = Lang.str("Auto-fix", "\u81ea\u52d5\u4fee\u6b63");
        // The clickable width covers the box, the 5 px gap and the label text.
        autoFixW = box + 5 + field_22793.method_1727(label); autoFixH = box;
        int border = on ? 0xFF66C8F0 : 0xFFAAAAAA;
        graphics.method_25294(bx, by, bx + box, by + 1, border);
        graphics.method_25294(bx, by + box - 1, bx + box, by + box, border);
        graphics.method_25294(bx, by, bx + 1, by + box, border);
        graphics.method_25294(bx + box - 1, by, bx + box, by + box, border);
        if (on) {
            // Filled box, inset by 4px on each side.
            graphics.method_25294(bx + 4, by + 4, bx + box - 4, by + box - 4, 0xFF66C8F0);
        }
        // (14 - 8) / 2 = 3 centers the 8 px text vertically on the 14 px box.
        graphics.method_25303(this.field_22793, label, bx + box + 5, by + (box - 8) / 2, on ? 0xFF66C8F0 : COLOR_SUBTITLE);

        graphics.method_27534(this.field_22793, pack.method_14457(), field_22789 / 2, 6, COLOR_TEXT);

        int totalImgs = session == null ? 0 : session.images().size();
        int totalOthers = session == null ? 0 : session.others().size();
        // The on count is the total minus this category's disabled files. Disabled ids that match
        // no file in the session do not lower the count.
        int enabledImgs = totalImgs
                - (int) (session == null ? 0 : session.images().stream().filter(f -> disabled.contains(f.id().toString())).count());
        int enabledOthers = totalOthers
                - (int) (session == null ? 0 : session.others().stream().filter(f -> disabled.contains(f.id().toString())).count());
        // Summary text: on/total counts. Warning and error are shown in the bottom-right button,
        // not duplicated here.
        String txt = Lang.fmt("Textures %1$d/%2$d on   Other %3$d/%4$d on", "\u30c6\u30af\u30b9\u30c1\u30e3 \u6709\u52b9 %1$d/%2$d   \u305d\u306e\u4ed6 \u6709\u52b9 %3$d/%4$d", enabledImgs, totalImgs, enabledOthers, totalOthers);
        graphics.method_27534(this.field_22793, class_2561.method_43470(txt), field_22789 / 2, 46, COLOR_SUBTITLE);

        boolean searching = !filter.trim().isEmpty();
        if (session == null) {
            graphics.method_27534(this.field_22793,
                    Lang.tr("This pack could not be read.", "\u3053\u306e\u30ea\u30bd\u30fc\u30b9\u30d1\u30c3\u30af\u3092\u8aad\u307f\u8fbc\u3081\u307e\u305b\u3093\u3067\u3057\u305f\u3002"),
                    field_22789 / 2, field_22790 / 2, 0xFFFF5555);
        } else if (totalImgs + totalOthers == 0) {
            graphics.method_27534(this.field_22793,
                    Lang.tr("This pack contains no files.", "\u3053\u306e\u30ea\u30bd\u30fc\u30b9\u30d1\u30c3\u30af\u306b\u30d5\u30a1\u30a4\u30eb\u306f\u3042\u308a\u307e\u305b\u3093\u3002"),
                    field_22789 / 2, field_22790 / 2, COLOR_SUBTITLE);
        } else if (searching && matching(session.images(), true).isEmpty()
                && matching(session.others(), false).isEmpty()) {
            graphics.method_27534(this.field_22793,
                    Lang.tr("No files match your search.", "\u691c\u7d22\u306b\u4e00\u81f4\u3059\u308b\u30d5\u30a1\u30a4\u30eb\u304c\u3042\u308a\u307e\u305b\u3093\u3002"),
                    field_22789 / 2, field_22790 / 2, COLOR_SUBTITLE);
        }

        if (toastActive()) {
            // Right-aligned just above the Issues button; the rectangle is read by method_25402.
            String toast = Lang.fmt("\u26a0 %1$d new warning(s) (click)", "\u26a0 \u65b0\u3057\u3044\u8b66\u544a %1$d\u4ef6 (\u30af\u30ea\u30c3\u30af)", liveToastFiles().size());
            toastWidth = field_22793.method_1727(toast) + 8;
            toastX = field_22789 - toastWidth - 5;
            toastY = field_22790 - 42;
            graphics.method_25294(toastX - 1, toastY - 1, toastX + toastWidth + 1, toastY + 15, 0xFFFFC94D);
            graphics.method_25294(toastX, toastY, toastX + toastWidth, toastY + 14, 0xFF3A3020);
            graphics.method_25303(this.field_22793, toast, toastX + 4, toastY + 3, 0xFFFFC94D);
        }

        // Enlarged image preview, drawn over the whole screen.
        renderPreviewOverlay(graphics);
    }

    @Override
    public void method_25419() {
        // Esc only closes the preview. A second press closes the screen.
        if (previewFile != null) { previewFile = null; return; }    // Esc closes the preview first
        // When nothing changed, the screen closes without saving and without a reload.
        boolean changed = !disabled.equals(originalDisabled);
        if (changed) {
            // Save the changed overrides; the resource reload below applies them.
            RpsConfig.setDisabledFor(pack.method_14463(), disabled);
            RpsConfig.save();
        }
        // The parent is shown before method_1521 runs, and this triggers method_25432, which
        // closes the session.
        field_22787.method_1507(parent);
        if (changed) field_22787.method_1521();
    }

    @Override
    public void method_25432() {
        // The flag is consumed here, so the next removal that is not a hand-off closes the
        // session.
        if (keepSessionOnRemove) {
            keepSessionOnRemove = false;
            return;
        }
        if (session != null) {
            session.close();
            session = null;
        }
    }
}
