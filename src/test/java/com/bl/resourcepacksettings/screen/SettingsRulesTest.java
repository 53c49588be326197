package com.bl.resourcepacksettings.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bl.resourcepacksettings.InGame;
import com.bl.resourcepacksettings.PackImageSession.PackImage;
import com.bl.resourcepacksettings.RpsConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5375;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The consistency rules of the settings screen, run inside the launched game on a pack "x" built
 * in the game dir: rt:t.png (no other provider) used by model a, which model b uses; the game's
 * stone.png used by model stone.json (also the game's), which blockstate rock uses; the game's
 * dirt.png used by model pebble; rt:loose.png used by nothing.
 */
public class SettingsRulesTest {
    static final Map<String, String> IDS = Map.of("t", "rt:textures/block/t.png", "a", "rt:models/block/a.json",
            "b", "rt:models/block/b.json", "loose", "rt:textures/block/loose.png",
            "stone", "minecraft:textures/block/stone.png", "stoneM", "minecraft:models/block/stone.json",
            "rock", "minecraft:blockstates/rock.json", "d", "minecraft:textures/block/dirt.png",
            "p", "minecraft:models/block/pebble.json");
    static final Map<String, String> FILES = Map.of("rt/textures/block/t.png", "",
            "rt/models/block/a.json", "{\"textures\":{\"all\":\"rt:block/t\"}}",
            "rt/models/block/b.json", "{\"parent\":\"rt:block/a\"}", "rt/textures/block/loose.png", "",
            "minecraft/textures/block/stone.png", "",
            "minecraft/models/block/stone.json", "{\"textures\":{\"all\":\"block/stone\"}}",
            "minecraft/blockstates/rock.json", "{\"variants\":{\"\":{\"model\":\"minecraft:models/block/stone.json\"}}}",
            "minecraft/textures/block/dirt.png", "", "minecraft/models/block/pebble.json", "{\"textures\":{\"all\":\"block/dirt\"}}");

    @TempDir
    Path gameDir;

    void run(String method) throws Throwable {
        for (Map.Entry<String, String> e : FILES.entrySet()) {
            Path p = gameDir.resolve("x/assets").resolve(e.getKey());
            Files.createDirectories(p.getParent());
            Files.writeString(p, e.getValue());
        }
        InGame.run(gameDir, SettingsRulesTest.class, method);
    }

    // ---- in-game helpers ----

    static class_310 mc() {
        return class_310.method_1551();
    }

    /** Opens pack "x" (or the example pack when off is null) with the given files off. */
    static PackImageSettingsScreen open(String off) {
        return off == null ? ListScreensTest.open("file/example_pack")
                : ListScreensTest.open("file/x", ids(off).toArray(new String[0]));
    }

    static List<String> ids(String keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys.split(" ")) if (!k.isEmpty()) out.add(IDS.get(k));
        return out;
    }

    static PackImage f(PackImageSettingsScreen s, String key) {
        return s.session().byId(class_2960.method_60654(IDS.get(key)));
    }

    /** Exactly these files of pack x are off. */
    static void off(PackImageSettingsScreen s, String keys) {
        TreeSet<String> actual = new TreeSet<>();
        for (String k : IDS.keySet()) if (!s.isEnabled(f(s, k))) actual.add(k);
        TreeSet<String> expected = new TreeSet<>(List.of(keys.split(" ")));
        expected.remove("");
        assertEquals(expected, actual);
    }

    /** The strings of a frame drawn now. */
    static String text(Function<String, String> w) {
        w.apply("screen");
        return w.apply("text");
    }

    // ---- tests ----

    @Test
    void autoFixCascadesTransitivelyEvenOverFallbacks() throws Throwable {
        run("cascadeWithAutoFix");
    }

    public static void cascadeWithAutoFix(Function<String, String> w) {
        PackImageSettingsScreen s = open("");
        s.toggle(f(s, "t"));
        off(s, "a b t");            // b uses t only through a
        assertSame(s, mc().field_1755);
        s.toggle(f(s, "b"));
        off(s, "");                 // b on turns a on, a turns t on
        s.toggle(f(s, "stone"));
        off(s, "rock stone stoneM"); // another pack provides stone.png: auto-fix cascades anyway
        s.toggle(f(s, "rock"));
        off(s, "");
    }

    @Test
    void withoutAutoFixToggleFlipsOneFileAndOpensErrorsThenWarnings() throws Throwable {
        run("issueFlow");
    }

    public static void issueFlow(Function<String, String> w) {
        RpsConfig.setAutoFix(false);
        PackImageSettingsScreen s = open("d");
        s.toggle(f(s, "t"));
        off(s, "d t");
        assertInstanceOf(IssueListScreen.class, mc().field_1755);
        String text = text(w);
        assertTrue(text.contains("Errors - consider also turning related files OFF"), text);
        assertTrue(text.contains("textures/block/t.png") && !text.contains("dirt"), text);
        s.issueFlowRevert();        // Cancel: back to the state before this toggle, not to all on
        off(s, "d");
        assertSame(s, mc().field_1755);

        s.toggle(f(s, "t"));
        s.issueFlowNext(true);      // errors skipped: the warnings page follows
        text = text(w);
        assertTrue(text.contains("Warnings - consider also turning related files OFF"), text);
        assertTrue(text.contains("textures/block/dirt.png") && !text.contains("block/t.png"), text);
        s.issueFlowNext(false);
        assertSame(s, mc().field_1755);
        off(s, "d t");
        s.toggle(f(s, "t"));        // no error left: the warnings page comes first
        off(s, "d");
        assertTrue(text(w).contains("Warnings - consider also turning related files ON"));
    }

    @Test
    void withoutAutoFixCascadeSkipsFilesAnotherPackProvidesAndCancelUndoes() throws Throwable {
        run("fallbackRule");
    }

    public static void fallbackRule(Function<String, String> w) {
        RpsConfig.setAutoFix(false);
        PackImageSettingsScreen s = open("d p a t");
        s.promptAnswer(f(s, "p"), true, true);       // pebble on: the game still has dirt.png
        off(s, "a d t");
        assertSame(s, mc().field_1755);
        s.promptAnswer(f(s, "a"), true, true);       // a on: nothing else has t.png, so it asks
        assertInstanceOf(RelatedFilePromptScreen.class, mc().field_1755);
        assertTrue(text(w).contains("textures/block/t.png"));
        s.promptAnswer(f(s, "t"), true, true);
        off(s, "d");
        assertSame(s, mc().field_1755);

        s.toggle(f(s, "loose"));
        s.promptAnswer(f(s, "stone"), true, false);  // stone.png off: the game still has it
        off(s, "d loose stone");
        assertSame(s, mc().field_1755);
        s.promptAnswer(f(s, "a"), true, false);      // a off: b uses it, nothing else provides it
        assertInstanceOf(RelatedFilePromptScreen.class, mc().field_1755);
        assertTrue(text(w).contains("models/block/b.json"));
        s.promptCancel();                            // undoes everything since the toggle
        off(s, "d");
        assertSame(s, mc().field_1755);
    }

    @Test
    void offFileUsedByOnFileIsWarningWithOtherProviderErrorWithout() throws Throwable {
        run("yellowVersusError");
    }

    public static void yellowVersusError(Function<String, String> w) {
        PackImageSettingsScreen s = open("stone t loose d p");
        assertFalse(s.isResolved(f(s, "stone")));
        assertFalse(s.isResolved(f(s, "t")));
        assertTrue(s.isResolved(f(s, "loose")));      // used by nothing
        assertTrue(s.isResolved(f(s, "d")));          // its user is off too
        assertTrue(s.isResolved(f(s, "stoneM")));     // on
        s.openIssues();
        String text = text(w);
        int errors = text.indexOf("Errors (1)"), t = text.indexOf("textures/block/t.png");
        int warnings = text.indexOf("Warnings (1)"), stone = text.indexOf("textures/block/stone.png");
        assertTrue(errors >= 0 && errors < t && t < warnings && warnings < stone, text);
    }

    @Test
    void fixIssuesTurnsOffEveryOnFileUsingTheErrorTransitively() throws Throwable {
        run("fixIssuesWalk");
    }

    public static void fixIssuesWalk(Function<String, String> w) {
        PackImageSettingsScreen s = open("t stone");
        s.fixIssues(List.of(f(s, "t")));
        off(s, "a b stone t");      // stone's users are left alone
        assertTrue(s.isResolved(f(s, "t")));
        assertFalse(s.isResolved(f(s, "stone")));
    }

    @Test
    void resolvingWarningsReenablesEveryWarnedFileUntilNoneIsLeft() throws Throwable {
        run("resolveAllWarnings");
    }

    public static void resolveAllWarnings(Function<String, String> w) {
        RpsConfig.setAutoFix(false);
        // stoneM and d are warned; stone.png becomes warned once stoneM is on; t is an error
        PackImageSettingsScreen s = open("stoneM stone d t");
        s.fixAll(List.of(f(s, "d")));
        off(s, "t");
        s = open("stoneM stone d t");
        w.apply("screen");
        w.apply("click 10 343");    // the Auto-fix box
        assertTrue(RpsConfig.autoFix());
        off(s, "t");
    }

    @Test
    void doneSavesAndReloadsOnlyWhenSomethingChanged() throws Throwable {
        run("doneSavesOnlyChanges");
    }

    public static void doneSavesOnlyChanges(Function<String, String> w) throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("resourcepacksettings.json");
        Object resources = mc().method_1478();
        PackImageSettingsScreen s = open(null);
        PackImage stick = s.session().byId(class_2960.method_60654("minecraft:textures/item/stick.png"));
        s.toggle(stick);
        s.toggle(stick);            // back as it was: nothing changed
        s.method_25419();
        assertInstanceOf(class_5375.class, mc().field_1755);
        assertFalse(Files.exists(file));
        assertSame(resources, mc().method_1478());

        s = open(null);
        s.toggle(stick);
        s.method_25419();
        assertInstanceOf(class_5375.class, mc().field_1755);
        assertTrue(Files.readString(file).contains("\"minecraft:textures/item/stick.png\""));
        assertNotSame(resources, mc().method_1478());
    }

    @Test
    void turnAllOffAndResetToastOnlyNewWarnings() throws Throwable {
        run("newWarningsToast");
    }

    public static void newWarningsToast(Function<String, String> w) {
        PackImageSettingsScreen s = open("d");     // dirt.png: a warning from before
        s.searchFor("stone");
        turnAllOff(w);
        off(s, "d stone stoneM");
        String text = text(w);
        assertTrue(text.contains("\u26a0 1 new warning(s) (click)"), text);
        s.openConfirmReset();
        s.performReset();
        off(s, "");
        assertFalse(text(w).contains("new warning"));  // the toast's files are no longer warned
        s.openBreakdown(List.of(f(s, "stoneM")), true);  // nor does their breakdown open
        assertSame(s, mc().field_1755);

        turnAllOff(w);
        w.apply("wait 300");
        w.apply("click 630 320");                  // the toast
        assertInstanceOf(WarningBreakdownScreen.class, mc().field_1755);
        text = text(w);
        assertTrue(text.contains("Warnings from this change") && text.contains("stone.json (1)"), text);
    }

    static void turnAllOff(Function<String, String> w) {
        w.apply("wait 300");                       // clicks right after a return are dropped
        w.apply("click 320 318");                  // Turn all off
        w.apply("wait 300");
        w.apply("click 400 210");                  // Confirm
    }
}
